package com.selnozo.galsalia

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.timer.ParrotRegistry
import app.timer.ParrotSchedule
import app.ui2.ParrotListAdapter2
import app.ui2.ParrotListFragment2
import app.ui2.ParrotPickerDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class ParrotsTest {
    private fun openGrid(): ParrotListViewActivity {
        val main = AppLauncher.launch().get()
        AppLauncher.waitFor { App.database.parrotDao().getAll().size == ParrotRegistry.parrots.size }
        main.mainFragment.binding.menuButton.performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_parrots))
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(ParrotListViewActivity::class.java, intent).setup().get()
    }

    private fun grid(a: ParrotListViewActivity) =
        a.supportFragmentManager.fragments.first { it is ParrotListFragment2 } as ParrotListFragment2

    private fun click(a: ParrotListViewActivity, type: String) {
        val recycler = grid(a).binding!!.recyclerView as RecyclerView
        val adapter = recycler.adapter as ParrotListAdapter2
        val pos = adapter.items.indexOfFirst { it.type == type }
        recycler.scrollToPosition(pos)
        AppLauncher.idle()
        recycler.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        AppLauncher.idle()
    }

    @Test
    fun explore() {
        val a = openGrid()
        val adapter = (grid(a).binding!!.recyclerView as RecyclerView).adapter as ParrotListAdapter2
        println("GRID " + adapter.items.map { it.type })
        click(a, "okame")
        AppLauncher.waitFor { App.database.timerDao().getAll()[0].parrotType == "okame" }
        println("finishing " + a.isFinishing)
    }

    @Test
    fun exploreLocked() {
        val a = openGrid()
        click(a, "sazanami")
        val d = ShadowDialog.getLatestDialog()
        println("DIALOG " + d)
        ParrotSchedule.addAmount(2)
        click(a, "sazanami")
        println("POINTS " + ParrotSchedule.getStoredCount() + " " + ParrotRegistry.getParrotByType("sazanami").isEnabled)
        println("DIALOG2 " + ShadowDialog.getLatestDialog() + " " + a.supportFragmentManager.fragments)
        println("TIMERS " + App.database.timerDao().getAll().map { it.randomParrotCandidates })
    }

    @Test
    fun explorePicker() {
        val a = openGrid()
        (grid(a).binding!!.btnClose as ImageView).performClick()
        AppLauncher.idle()
        val picker = a.supportFragmentManager.findFragmentByTag("randomParrotDialogFragment") as ParrotPickerDialogFragment
        println("PICKER " + picker.selectedTimes + " " + picker.binding!!.button2.text)
        picker.binding!!.button2.performClick()
        val intent = shadowOf(a).nextStartedActivityForResult
        println("LIST INTENT " + intent.intent + " " + intent.requestCode)
    }
}
