package app.timer

import android.view.MenuItem
import android.widget.PopupMenu

import com.selnozo.galsalia.GalsaLiaMainActivity

internal class MenuItemClickListener(
    @JvmField val owner: GalsaLiaMainActivity.TimerDisplayFragment,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning true marks every item as consumed.
        return true
    }
}
