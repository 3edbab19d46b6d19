package com.selnozo.galsalia

import android.widget.EditText
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import app.ui2.FragmentItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class TimersTest {
    private fun menu(fragment: GalsaLiaMainActivity.TimerDisplayFragment, itemId: Int) {
        fragment.binding.menuButton.performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    private fun edit(v: android.view.View): EditText? = v as? EditText
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }

    @Test
    fun addSwipeRenameDelete() {
        val activity = AppLauncher.launch().get()
        val fragment = activity.mainFragment
        val adapter = fragment.binding.timerList.adapter as FragmentItemAdapter
        AppLauncher.waitFor { adapter.itemCount == 1 }
        menu(fragment, R.id.menu_add_timer)
        AppLauncher.waitFor { adapter.itemCount == 2 }
        val second = App.database.timerDao().getAll()[1].uid
        fragment.binding.timerList.currentItem = 1
        AppLauncher.idle()
        assertEquals(second, fragment.selectedTimerId)
        menu(fragment, R.id.menu_rename_timer)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        edit(dialog.window!!.decorView)!!.setText("Tea")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppLauncher.waitFor { App.database.timerDao().findById(second)!!.label == "Tea" }
        assertEquals("Tea", fragment.binding.timerTitle.text.toString())
        menu(fragment, R.id.menu_remove_timer)
        AppLauncher.waitFor { adapter.itemCount == 1 }
        assertEquals(null, App.database.timerDao().findById(second))
    }
}
