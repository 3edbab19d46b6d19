package com.selnozo.galsalia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import app.billing.BillingManager
import app.timer.TimerController
import com.selnozo.galsalia.room.AppDatabase
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu

/** Starts the app as the launcher does, with the state of a freshly started process. */
object AppLauncher {
    fun launch(): ActivityController<GalsaLiaMainActivity> {
        AppDatabase.instance = null
        TimerController.cache.clear()
        BillingManager.instance = null
        // Unlock states are cached per parrot and the licence flags once per process.
        app.timer.ParrotRegistry.parrots.forEach { it.cachedResult = null }
        app.license.FeatureFlags.initialized = false
        app.license.FeatureFlags.unlocked = false
        // A value posted as an earlier test ended was dropped with the main looper's queue, but a static
        // LiveData still holds it as pending and would post no other: nothing is pending in a new process.
        val notSet = androidx.lifecycle.LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        val pending = androidx.lifecycle.LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        listOf(TimerController.timerListData, app.timer.ParrotSchedule.updates).forEach { pending.set(it, notSet) }
        // The timer repository (App.lazyRepository) is built once per process on the database of that time.
        val lazy = App.lazyRepository
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, app.timer.LazyProvider(2))
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        val intent = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.selnozo.galsalia")
        val controller = Robolectric.buildActivity(GalsaLiaMainActivity::class.java, intent).setup()
        waitFor { App.database.timerDao().getAll().isNotEmpty() }
        return controller
    }

    /** The main screen's menu button, then the item [id]; returns the screen that it started, if any. */
    fun menu(fragment: GalsaLiaMainActivity.TimerDisplayFragment, id: Int): Intent? {
        fragment.binding.menuButton.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
        idle()
        return shadowOf(fragment.requireActivity()).nextStartedActivity
    }

    /** Opens Settings from [main]'s menu and taps the entry titled [title]; returns the screen that it started. */
    fun settingsEntry(main: GalsaLiaMainActivity, title: Int): Intent {
        val settings = Robolectric.buildActivity(PreferenceActivity::class.java, menu(main.mainFragment, R.id.menu_settings)).setup().get()
        settingsEntries(settings).first { it.title == settings.getString(title) }.performClick()
        return shadowOf(settings).nextStartedActivity
    }

    /** Every entry of the Settings screen [settings], out of their categories. */
    fun settingsEntries(settings: PreferenceActivity): List<Preference> {
        fun all(g: PreferenceGroup): List<Preference> = (0 until g.preferenceCount).map { g.getPreference(it) }.flatMap { if (it is PreferenceGroup) all(it) else listOf(it) }
        return all(settings.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().first().preferenceScreen)
    }

    /** The first view of [type] in [view]'s tree. */
    fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds (background jobs included), or fails after ~5 s. */
    fun waitFor(condition: () -> Boolean) {
        repeat(250) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met")
    }
}
