/*
 * Robolectric tests that drive the app through its real screens and check what it does with work
 * outside the UI: the unlock-code dialog and its HTTP post, the billing screen and its purchase
 * check, the ad banner, analytics events, the licence viewer and image sharing. Each test starts
 * the main activity through AppLauncher. It then reads results back from stored preferences, the
 * timer database, FeatureFlags and the events FirebaseAnalytics recorded. The events helper
 * filters those recorded pairs by name. tapParrot opens the parrot grid and clicks one tile, and
 * the tests that use it read the dialog or started activity that the click leaves behind.
 */
package com.selnozo.galsalia

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.license.FeatureFlags
import app.net.HttpPoster
import app.net.UnlockServerStandIn
import app.timer.ParrotRegistry
import app.timer.ParrotSchedule
import app.timer.TimerNotifier
import app.ui2.ParrotGridAdapter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnozo.galsalia.ui.AboutOpenSourceLiscenseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * Read through a getter, so each use asks Robolectric for the application of the running test
     * instead of holding one captured when the class was built.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Keeps the logged pairs whose first part equals name and returns their parameters in logging
     * order; the list is empty when no such event was logged.
     */
    private fun events(name: String) = FirebaseAnalytics.getInstance(ctx).loggedEvents.filter { it.first == name }.map { it.second }
    /**
     * The tests treat a stored 0 under this key as premium being off.
     */
    private fun premiumStored() = TimerNotifier.getIntPref(0, "qefosmgc9583ya")

    /** Opens the parrot grid from the menu and taps the parrot [type]. */
    private fun tapParrot(main: GalsaLiaMainActivity, type: String): ParrotListViewActivity {
        // Builds the grid from the intent that the main screen's parrots menu entry produces, so
        // it opens the way the app opens it.
        val grid = Robolectric.buildActivity(ParrotListViewActivity::class.java, AppLauncher.menu(main.mainFragment, R.id.menu_parrots)).setup().get()
        val list = grid.findViewById<RecyclerView>(R.id.parrot_list)!!
        // indexOfFirst gives -1 when no item has this type; the click below then fails on a null
        // view holder.
        val position = (list.adapter as ParrotGridAdapter).items.indexOfFirst { it.type == type }
        list.scrollToPosition(position)
        AppLauncher.idle()
        // RecyclerView only has holders for laid-out rows, so after the scroll a fixed 2000 by
        // 10000 layout makes sure the target position has one before
        // findViewHolderForAdapterPosition is called.
        list.measure(0, 0); list.layout(0, 0, 2000, 10000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Lets work posted by the click run, so the dialog or started activity is there when the
        // caller looks for it.
        AppLauncher.idle()
        return grid
    }

    @Test
    fun unlockCodeIsPostedToTheStandInWhichRefusesSoNothingUnlocks() {
        // use closes the server even when an assertion throws; its url goes under
        // HttpPoster.URL_PROPERTY and is cleared in finally, so no later test posts to it.
        UnlockServerStandIn().use { server ->
            System.setProperty(HttpPoster.URL_PROPERTY, server.url)
            try {
                // Fixes ANDROID_ID to a known value for this run.
                Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
                val fragment = AppLauncher.launch().get().mainFragment
                // Ten clicks followed by a long click on the reset button open the code dialog,
                // which is then read as the latest dialog.
                repeat(10) { fragment.binding.resetButton.performClick() }
                fragment.binding.resetButton.performLongClick()
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                AppLauncher.find(dialog.window!!.decorView, EditText::class.java)!!.setText("code-1234")
                // Count taken before submitting, so the equality below shows that the refused
                // answer added nothing.
                val points = ParrotSchedule.getStoredCount()
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // Waits until the server has answered once and no thread is still running code
                // from app.timer.VerifyCommandTask, so the checks see the state after the answer
                // was handled.
                AppLauncher.waitFor { server.answeredCount == 1 && Thread.getAllStackTraces().keys.none { t -> t.stackTrace.any { it.className == "app.timer.VerifyCommandTask" } } }
                // None of the unlock results may change: the flag, the stored int, the count, the
                // secure boolean and the enabled state of every unlocked parrot.
                assertFalse(FeatureFlags.unlocked)
                assertEquals(0, premiumStored())
                assertEquals(points, ParrotSchedule.getStoredCount())
                assertFalse(TimerNotifier.getSecureBoolean("PREF_KEY_foijeksladjkel"))
                assertTrue(ParrotRegistry.unlockedParrots.none { it.isEnabled })
            } finally {
                System.clearProperty(HttpPoster.URL_PROPERTY)
            }
        }
    }

    @Test
    fun premiumScreenFromNotEnoughKeysShowsUnpaidAndOffersRestoreAndSupportMail() {
        val main = AppLauncher.launch().get()
        // Tapping kibatan leaves the not-enough-keys dialog as the latest one; its positive button
        // starts InAppBillingActivity.
        val grid = tapParrot(main, "kibatan")
        val keysDialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        keysDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        val intent = shadowOf(grid).nextStartedActivity
        assertEquals(InAppBillingActivity::class.java.name, intent.component!!.className)
        val premium = Robolectric.buildActivity(InAppBillingActivity::class.java, intent).setup().get()
        // The status text is checked only after purchases has a value, so the screen has had its
        // billing answer.
        AppLauncher.waitFor { BillingManager.instance!!.purchases.value != null }
        assertEquals(ctx.getString(R.string.premium_inactive), premium.findViewById<TextView>(R.id.premium_status)!!.text.toString())
        assertFalse(FeatureFlags.unlocked)
        // A long click on restore opens a framework AlertDialog rather than the appcompat one used
        // elsewhere, hence the different cast.
        premium.findViewById<Button>(R.id.restore_button)!!.performLongClick()
        val restore = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
        // The positive button starts a chooser; the mail intent it wraps is its EXTRA_INTENT.
        val chooser = shadowOf(premium).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }

    @Test
    fun purchaseFromTheStandInIsRefusedByTheSignatureCheckSoPremiumStaysOff() {
        // Queues two purchases, one per product id, for the billing client; the list is reset to
        // empty in finally so other tests see none.
        BillingClient.setTestPurchases(listOf(
            Purchase("{\"productId\":\"pro_license\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl"),
            Purchase("{\"productId\":\"plus.base.month\",\"purchaseToken\":\"t2\"}", "")))
        try {
            AppLauncher.launch()
            // A non-zero value is stored first, so the wait below shows that the billing screen
            // cleared it to 0 rather than that it was never set.
            TimerNotifier.putInt(10394873, "qefosmgc9583ya")
            Robolectric.buildActivity(InAppBillingActivity::class.java).setup()
            AppLauncher.waitFor { premiumStored() == 0 }
            assertFalse(FeatureFlags.unlocked)
            // The purchases were rejected: no purchase_verified event was logged and the manager's
            // purchases value stays null.
            assertTrue(events("purchase_verified").isEmpty())
            assertNull(BillingManager.instance!!.purchases.value)
        } finally {
            BillingClient.setTestPurchases(emptyList())
        }
    }

    @Test
    fun bannerIsAddedOnlySevenDaysAfterInstall() {
        fun bannerAfterInstallAge(ageMillis: Long): AdView? {
            // Moves firstInstallTime back by ageMillis through the shadow package manager, so the
            // launch that follows sees an app installed that long ago.
            shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).firstInstallTime = System.currentTimeMillis() - ageMillis
            val fragment = AppLauncher.launch().get().mainFragment
            // The ad container is searched only after statusLiveData turns true and pending work
            // has run.
            AppLauncher.waitFor { fragment.statusLiveData.value == true }
            AppLauncher.idle()
            return AppLauncher.find(fragment.binding.adContainer, AdView::class.java)
        }
        // 86_400_000 ms is one day. At 6 days the container holds no AdView, and at 8 days it
        // holds one that has a single child.
        assertNull(bannerAfterInstallAge(6 * 86_400_000L))
        val banner = bannerAfterInstallAge(8 * 86_400_000L)
        assertNotNull(banner)
        assertEquals(1, banner!!.childCount)
    }

    @Test
    fun ringingTimerIsRecordedAsSelectContent() {
        // Allows exact alarms and gives every media file a 1000 ms duration, so scheduling the
        // timer and playing its sound can go ahead under Robolectric.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val fragment = AppLauncher.launch().get().mainFragment
        AppLauncher.waitFor { fragment.selectedTimer != null }
        val timer = fragment.selectedTimer!!
        // A one-second timer, so it rings soon after start.
        timer.setTimeHms(0, 0, 1)
        fragment.binding.startButton.performClick()
        AppLauncher.waitFor { events("select_content").any { it.getString("content_type") == "timer_ringing" } }
        val event = events("select_content").first { it.getString("content_type") == "timer_ringing" }
        // The event's item_id must equal the parrotType stored in this timer's database row.
        assertEquals(App.database.timerDao().findById(timer.timerId)!!.parrotType, event.getString("item_id"))
    }

    @Test
    fun dailySelectionIsLoggedOncePerDayAndAMissedAlarmAsRecoveryFailure() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppLauncher.launch()
        // The lambda re-reads the log on each call and keeps content_type values that start with
        // daily.
        val daily = { events("select_content").map { it.getString("content_type") }.filter { it!!.startsWith("daily") } }
        val before = daily().size
        // Saves a time two days back under this key; the next launch is expected to log the two
        // daily events.
        TimerNotifier.saveLong(System.currentTimeMillis() - 2 * 86_400_000L, "ldailyswefs")
        val row = App.database.timerDao().getAll()[0]
        // Puts the first timer's fire time one hour (3,600,000 ms) in the past, so that alarm
        // counts as missed.
        row.timeToFire = System.currentTimeMillis() - 3_600_000L
        App.database.timerDao().update(row)
        AppLauncher.launch()
        // Expects exactly two new daily events, parrot then background. It also expects a
        // timer_recovery_failed event whose time_diff_to_fire is at least the missed hour, after
        // which the row's timeToFire reads 0.
        AppLauncher.waitFor { daily().size == before + 2 && events("timer_recovery_failed").isNotEmpty() }
        assertEquals(listOf("daily_selected_parrot", "daily_selected_bg"), daily().drop(before))
        assertTrue(events("timer_recovery_failed").last().getLong("time_diff_to_fire") >= 3_600_000L)
        assertEquals(0L, App.database.timerDao().findById(row.uid)!!.timeToFire)
        // A third launch on the same day adds no daily event.
        AppLauncher.launch()
        assertEquals(before + 2, daily().size)
    }

    @Test
    fun licencesMenuEntryOpensTheViewerAndCloses() {
        // settingsEntry gives the intent that the licences entry starts; the about screen then
        // forwards to a VIEW intent with data and finishes itself.
        val open = AppLauncher.settingsEntry(AppLauncher.launch().get(), R.string.settings_open_source_licenses)
        val about = Robolectric.buildActivity(AboutOpenSourceLiscenseActivity::class.java, open).setup().get()
        val viewer = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertNotNull(viewer.data)
        assertTrue(about.isFinishing)
    }

    @Test
    fun sharingAnUnlockedParrotStartsAChooserWithTheImageFile() {
        val main = AppLauncher.launch().get()
        // Adds five to the stored count before the tap; the test then expects sazanami's dialog to
        // offer a share button.
        ParrotSchedule.addAmount(5)
        val grid = tapParrot(main, "sazanami")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.parrot_dialog_share)!!.performClick()
        val chooser = shadowOf(grid).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is shared through the app's provider authority, and the PNG written under
        // filesDir/shared_files must not be empty.
        assertEquals("content://com.selnozo.galsalia.provider/shared_files/shareimage.png", uri.toString())
        assertTrue(File(ctx.filesDir, "shared_files/shareimage.png").length() > 0)
    }
}
