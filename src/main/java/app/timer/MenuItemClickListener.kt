/*
 * Handles the popup menu of the timer display fragment. Each item leads to adding, removing or
 * renaming a timer, opening the parrot list for the selected timer, or opening settings.
 */
package app.timer

import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu

import com.selnozo.galsalia.App
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.ParrotListViewActivity
import com.selnozo.galsalia.R
import com.selnozo.galsalia.TimerRemover
import com.selnozo.galsalia.NewTimerSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MenuItemClickListener(
    @JvmField val owner: GalsaLiaMainActivity.TimerDisplayFragment,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The cast assumes the fragment is hosted by GalsaLiaMainActivity, and requireActivity
        // throws if the fragment is detached.
        val activity = owner.requireActivity() as GalsaLiaMainActivity
        when (item.itemId) {
            // The timer list flow then updates the pages. The removal stays on the main thread: it
            // stops the timer, whose listeners (the pages) must be called there.
            R.id.menu_add_timer -> App.appScope.launch(Dispatchers.IO) { NewTimerSaver(activity).save() }
            R.id.menu_remove_timer -> TimerRemover(activity).remove()
            R.id.menu_rename_timer -> owner.showRenameDialog()
            R.id.menu_parrots -> {
                val intent = Intent(activity, ParrotListViewActivity::class.java)
                // With no selected timer, -1 is sent under the key TARGER_TIMER_ID.
                intent.putExtra("TARGER_TIMER_ID", owner.selectedTimerId ?: -1L)
                activity.startActivity(intent)
            }
            R.id.menu_settings -> activity.startActivity(Intent(activity, com.selnozo.galsalia.PreferenceActivity::class.java))
        }
        // Returns true for every item, unknown ids included, so each click counts as handled.
        return true
    }
}
