/*
 * On a grid tap, stores the chosen background in the TimerNotifier preferences and closes the
 * hosting activity.
 */
package app.ui2

import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import app.timer.BackgroundInfo
import app.timer.TimerNotifier
import com.selnozo.galsalia.ui.BackgroundImageSettingFragment

class BackgroundItemClickListener(private val gridView: GridView, private val fragment: BackgroundImageSettingFragment) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var backgroundImage = gridView.adapter.getItem(position) as BackgroundInfo
        // Source type 0 is written before the picked backgroundId. If the fragment has no
        // activity, the finish call is skipped.
        TimerNotifier.putInt(0, "PREF_KEY_BACKGROUND_IMAGE_SOURCE_TYPE")
        TimerNotifier.putInt(backgroundImage.backgroundId, "PREF_KEY_BACKGROUND_IMAGE_SOURCE_ID")

        fragment.activity?.finish()
    }
}
