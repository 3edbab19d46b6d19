/*
 * Covers the parrot grid, the random-parrot picker and unlocking locked parrots with points, under
 * Robolectric. Tests open the grid activity from the main screen's menu, find grid items by parrot
 * type, and tap them. They then check the timer rows through the timer DAO, the registry's
 * isEnabled flags, the stored point count and the latest dialog. Every launch waits until the
 * parrot rows are seeded, because the grid and unlocks read them.
 */
package com.selnozo.galsalia

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.timer.ParrotRegistry
import app.timer.ParrotSchedule
import app.ui2.ParrotGridAdapter
import app.ui2.ParrotListFragment
import app.ui2.ParrotGridFragment
import app.ui2.ParrotPickerDialogFragment
import com.selnozo.galsalia.ui.ParrotVerticalListViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ParrotsTest {
    /**
     * A getter, so each use reads App.database as it is at that moment.
     */
    private val dao get() = App.database.timerDao()

    private fun launch() = AppLauncher.launch().also { AppLauncher.waitFor { App.database.parrotDao().getAll().size == ParrotRegistry.parrots.size } }

    /**
     * Builds the activity from the intent the menu item starts; single fails unless the grid
     * fragment is its only fragment.
     */
    private fun openGrid(main: GalsaLiaMainActivity): ParrotGridFragment {
        val grid = Robolectric.buildActivity(ParrotListViewActivity::class.java, AppLauncher.menu(main.mainFragment, R.id.menu_parrots)).setup().get()
        return grid.supportFragmentManager.fragments.single() as ParrotGridFragment
    }

    /**
     * The scroll and idle let the RecyclerView bind the item; the !! fails if it is still not laid
     * out.
     */
    private fun row(list: RecyclerView, pos: Int): View {
        list.scrollToPosition(pos)
        AppLauncher.idle()
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * An unknown type gives position −1, and row then fails.
     */
    private fun tap(grid: ParrotGridFragment, type: String): View {
        val list = grid.binding!!.recyclerView as RecyclerView
        val view = row(list, (list.adapter as ParrotGridAdapter).items.indexOfFirst { it.type == type })
        view.performClick()
        AppLauncher.idle()
        return view
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogText(id: Int) = dialog().findViewById<TextView>(id)!!.text.toString()

    @Test
    fun randomParrotDialogSavesCandidatesAndAppliesToAllTimers() {
        val main = launch().get()
        AppLauncher.menu(main.mainFragment, R.id.menu_add_timer)
        // The menu adds a second timer; the wait holds until its row exists.
        AppLauncher.waitFor { dao.getAll().size == 2 }
        val grid = openGrid(main)
        fun picker(): ParrotPickerDialogFragment {
            (grid.binding!!.btnClose as ImageView).performClick()
            AppLauncher.idle()
            return grid.requireActivity().supportFragmentManager.findFragmentByTag("randomParrotDialogFragment") as ParrotPickerDialogFragment
        }
        var p = picker()
        p.binding!!.button2.performClick()
        // button2 started the list activity for a result; its intent is captured so the result can
        // be sent back.
        val request = shadowOf(grid.requireActivity()).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(ParrotVerticalListViewActivity::class.java, request.intent).setup().get()
        val choices = chooser.supportFragmentManager.fragments.single() as ParrotListFragment
        // Tapping these three entries changes the selection, and the label then counts 2 parrots.
        for (type in listOf("mame", "sekisei", "kozakura")) row(choices.binding!!.recycler, choices.parrots.indexOfFirst { it.type == type }).performClick()
        choices.binding!!.button3.performClick()
        // The chooser's result code and intent are handed back to the grid activity as if the
        // chooser had finished.
        shadowOf(grid.requireActivity()).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals("2 parrots", p.binding!!.button2.text.toString())
        // Spinner position 3 is saved as a change frequency of 3,600,000 ms.
        p.binding!!.spinner.setSelection(3)
        p.binding!!.button3.performClick()
        AppLauncher.idle()
        fun saved(i: Int) = dao.getAll()[i].run { listOf(isRandomParrot, randomParrotCandidates, parrotChangeFrequency) }
        assertEquals(listOf(true, listOf("okame", "botan"), 3600000L), saved(0))
        // Only the selected first timer takes the settings; the second is still not random.
        assertFalse(dao.getAll()[1].isRandomParrot)
        assertTrue((grid.binding!!.checkBox as CheckBox).isChecked)
        p = picker()
        assertEquals("2 parrots", p.binding!!.button2.text.toString())
        // button1 applies the same settings to every timer after confirmation, so both rows end up
        // equal.
        p.binding!!.button1.performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        assertEquals(saved(0), saved(1))
    }

    @Test
    fun dueChangeShowsAnotherCandidate() {
        val main = launch().get()
        val timer = dao.getAll()[0]
        val page = main.findViewById<GalsaLiaView>(R.id.parrotView)!!
        timer.isRandomParrot = true
        timer.randomParrotCandidates = listOf("okame", "botan")
        timer.parrotType = "okame"
        timer.parrotChangeFrequency = 3600000L
        // The last change was one minute ago and the frequency is one hour, so no change is due
        // and okame is shown.
        timer.lastRamdomChangedDate = System.currentTimeMillis() - 60000L
        dao.update(timer)
        AppLauncher.waitFor { page.parrot === ParrotRegistry.getParrotByType("okame").resources }
        // Two hours ago is more than one hour, so a change is due and the other candidate, botan,
        // is shown and saved.
        timer.lastRamdomChangedDate = System.currentTimeMillis() - 2 * 3600000L
        dao.update(timer)
        AppLauncher.waitFor { page.parrot === ParrotRegistry.getParrotByType("botan").resources }
        assertEquals("botan", dao.getAll()[0].parrotType)
    }

    @Test
    fun gridShowsEveryParrotOnceAndSetsTheTimersParrot() {
        // Set before the launch, so the launch's timer uses okame as its parrot.
        PreferenceManager.getDefaultSharedPreferences(App.context!!).edit().putString("prefs_key_parrot_face", "okame").commit()
        val main = launch().get()
        val grid = openGrid(main)
        val types = ((grid.binding!!.recyclerView as RecyclerView).adapter as ParrotGridAdapter).items.map { it.type }
        assertEquals(ParrotRegistry.parrots.map { it.name }.sorted(), types.sorted())
        // Scrolled down, recycled items mark only the timer's parrot as selected.
        val list = grid.binding!!.recyclerView as RecyclerView
        // Six scrolls of 100 px; after each one, every bound child is selected exactly when its
        // type is okame.
        repeat(6) {
            list.scrollBy(0, 100)
            AppLauncher.idle()
            for (i in 0 until list.childCount) list.getChildAt(i).let { assertEquals(types[list.getChildAdapterPosition(it)] == "okame", it.isSelected) }
        }
        // Tapping sazanami shows its progress view and a dialog, which is dismissed before the
        // next tap.
        assertEquals(View.VISIBLE, tap(grid, "sazanami").findViewById<View>(R.id.discreteProgress)!!.visibility)
        dialog().dismiss()
        tap(grid, "botan")
        // Tapping a parrot saves it as the first timer's parrot and finishes the grid activity.
        AppLauncher.waitFor { dao.getAll()[0].parrotType == "botan" }
        assertTrue(grid.requireActivity().isFinishing)
    }

    @Test
    fun lockedParrotUnlocksWithLongPressPoints() {
        val main = launch().get()
        // 1 minute 30 seconds is 90 seconds, and the long press on reset adds 90 points.
        main.mainFragment.selectedTimer!!.setTimeHms(0, 1, 30)
        main.mainFragment.binding.resetButton.performLongClick()
        assertEquals("Point Added: 90", ShadowToast.getTextOfLatestToast())
        dao.update(dao.getAll()[0].apply { randomParrotCandidates = listOf("mame", "sazanami") })
        val grid = openGrid(main)
        tap(grid, "sazanami")
        // The unlock lowers the stored count to 88.
        assertEquals(88, ParrotSchedule.getStoredCount())
        assertTrue(ParrotRegistry.getParrotByType("sazanami").isEnabled)
        assertEquals(main.getString(ParrotRegistry.getParrotByType("sazanami").stringResId), dialogText(R.id.parrot_dialog_name))
        // The candidates set before the unlock are unchanged by it.
        assertEquals(listOf("mame", "sazanami"), dao.getAll()[0].randomParrotCandidates)
    }

    @Test
    fun lockedParrotWithoutPointsSendsToPremiumAndStaysLocked() {
        val grid = openGrid(launch().get())
        tap(grid, "akikusa")
        assertEquals(grid.getString(R.string.dialog_title_not_enough_keys), dialogText(R.id.alertTitle))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        // OK on the not-enough-keys dialog starts the billing activity. Running it here checks
        // that opening it unlocks nothing.
        val premium = shadowOf(grid.requireActivity()).nextStartedActivity
        assertEquals(InAppBillingActivity::class.java.name, premium.component!!.className)
        Robolectric.buildActivity(InAppBillingActivity::class.java, premium).setup()
        AppLauncher.idle()
        assertFalse(ParrotRegistry.getParrotByType("akikusa").isEnabled)
        assertEquals(0L, App.database.parrotDao().getAll().first { it.type == "akikusa" }.enabledDate)
    }

    @Test
    fun enoughPointsOnResumeUnlockARandomParrot() {
        val controller = launch()
        // With one point, five parrots are enabled after the resume.
        ParrotSchedule.addAmount(1)
        controller.pause().resume()
        AppLauncher.idle()
        assertEquals(5, ParrotRegistry.parrots.count { it.isEnabled })
        ParrotSchedule.addAmount(2)
        controller.pause().resume()
        AppLauncher.idle()
        // Points go from 1 to 3, one more parrot is unlocked and 1 point is left, so this unlock
        // took 2.
        assertEquals(6, ParrotRegistry.parrots.count { it.isEnabled })
        assertEquals(1, ParrotSchedule.getStoredCount())
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.parrot_dialog_select)!!.visibility)
    }
}
