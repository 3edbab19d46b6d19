/*
 * Runs cloud backup and restore end to end under Robolectric, for both the Google sign-in screen
 * and the email and password screen. Each test launches the main screen with HttpPoster pointed at
 * the server object's url. It sets unlocked parrots and points through TimerNotifier and
 * ParrotSchedule, then clicks the screen's buttons and confirms each AlertDialog in the order the
 * screen shows them. Results are checked in the Firestore users document keyed by the signed-in
 * uid, and in the secure unlock flags and the stored point count.
 */
package com.selnozo.galsalia

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.net.HttpPoster
import app.net.UnlockServerStandIn
import app.timer.ParrotRegistry
import app.timer.ParrotSchedule
import app.timer.TimerNotifier
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 15 and 16: cloud backup and restore of unlocked parrots and points. */
@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {
    /**
     * A new server object is made for each test instance, and it is closed again in stop after
     * every test.
     */
    private val server = UnlockServerStandIn()

    private lateinit var main: GalsaLiaMainActivity

    @Before
    fun launch() {
        // Set before the launch, so the app already sees the server's url when it starts.
        System.setProperty(HttpPoster.URL_PROPERTY, server.url)
        main = AppLauncher.launch().get()
    }

    @After
    fun stop() = server.close()

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * The !! fails the test at once if the latest dialog has no message view.
     */
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Idling after the click lets the work the click posted run before the next check reads the
     * screen.
     */
    private fun ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppLauncher.idle()
    }
    /**
     * Used for results that come back asynchronously: it waits until the latest dialog's message
     * equals the text.
     */
    private fun showsSoon(text: String) = AppLauncher.waitFor { message() == text }
    private fun unlocked(name: String) = TimerNotifier.getSecureBoolean(ParrotRegistry.getParrotByType(name).tag)
    /**
     * Clearing cachedResult makes the next unlock check read the flag just written instead of an
     * earlier cached answer.
     */
    private fun setUnlocked(vararg names: String, on: Boolean = true) = names.forEach {
        val p = ParrotRegistry.getParrotByType(it)
        TimerNotifier.putSecureBoolean(p.tag, on)
        p.cachedResult = null
    }
    private fun doc(uid: String) = FirebaseFirestore.getInstance().collection("users").document(uid)

    /** Answers the started Google sign-in as the sign-in host does. */
    private fun googleAnswers(a: Activity, token: String, code: Int = Activity.RESULT_OK, status: Status = Status.RESULT_SUCCESS) {
        // The request taken here is the sign-in activity that the create button started for a
        // result.
        val request = shadowOf(a).nextStartedActivityForResult
        val account = GoogleSignInAccount.zab("""{"tokenId":"$token","expirationTime":"9999999999","grantedScopes":[],"obfuscatedIdentifier":"$token"}""")
        // The account and status go back as the extras of the result, with RESULT_OK and a success
        // status unless a test passes others.
        shadowOf(a).receiveResult(request.intent, code, Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", status))
    }

    /** Opens the Google backup screen as a user does: main screen's menu, Settings, the backup entry. */
    private fun googleScreen() =
        Robolectric.buildActivity(FirebaseAuthActivity::class.java, AppLauncher.settingsEntry(main, R.string.settings_cloud_backup)).setup().get()

    /**
     * Upload order: the create click shows upload_message followed by login_text, OK starts
     * sign-in, the answer signs in, and backup_saved appears once the write is done.
     */
    private fun googleUpload(a: FirebaseAuthActivity, token: String) {
        a.viewBinding!!.createButton.performClick()
        assertEquals(str(R.string.upload_message) + str(R.string.login_text), message())
        ok()
        googleAnswers(a, token)
        showsSoon(str(R.string.backup_saved))
    }

    @Test
    fun googleAccountBacksUpAndRestoresParrotsAndPoints() {
        setUnlocked("kiwi", "uroko", "ruri")
        ParrotSchedule.addAmount(7)
        val a = googleScreen()
        googleUpload(a, "token-a")
        // The uid comes from the auth user that the Google answer signed in, so the upload must
        // have finished first.
        val stored = doc(a.auth.currentUser!!.uid).get().result.data!!
        // Points are stored as a string: 7 points are saved as "7".
        assertEquals("7", stored["pt"])
        assertTrue((stored["parrots"] as List<*>).containsAll(listOf("kiwi", "uroko", "ruri")))

        setUnlocked("uroko", on = false)
        // Undoes the 7 points added above, so only the restore can bring them back.
        ParrotSchedule.addAmount(-7)
        a.viewBinding!!.linkButton.performClick()
        assertEquals(str(R.string.cloud_load_message), message())
        ok()
        showsSoon(str(R.string.restored_successfully))
        // The restore brings back the parrot that was switched off, and the 7 points.
        assertTrue(unlocked("uroko"))
        assertEquals(7, ParrotSchedule.getStoredCount())
    }

    @Test
    fun emailAccountFromGoogleHintBacksUpAndRestores() {
        setUnlocked("kiwi")
        val g = googleScreen()
        g.viewBinding!!.createButton.performClick()
        ok()
        // A cancelled result with this status makes the screen show the hint dialog instead of
        // saving.
        googleAnswers(g, "token-b", Activity.RESULT_CANCELED, Status(12500))
        assertEquals(str(R.string.timer_login_error_hint), message())
        ok()
        // Walks the started activities until it reaches the email screen; first throws if none of
        // them is that screen.
        val opened = generateSequence { shadowOf(g).nextStartedActivity }.first { it.component?.className == EmailPasswordAuthActivity::class.java.name }
        val c = Robolectric.buildActivity(EmailPasswordAuthActivity::class.java, opened).setup()
        val v = c.get().views!!
        // The long press on the reset button is accepted only after this text is entered;
        // performLongClick returns true when it is handled.
        v.emailField.setText("enable#upload")
        assertTrue(v.resetButton.performLongClick())
        v.emailField.setText("ann@example.com")
        v.passwordField.setText("secret-1")
        v.signInButton.performClick()
        // After the long press, the reset button starts an upload for the signed-in email account.
        v.resetButton.performClick()
        ok()
        showsSoon(str(R.string.backup_saved))

        setUnlocked("kiwi", on = false)
        c.pause().resume()
        // On this screen the register button starts the restore.
        v.registerButton.performClick()
        assertEquals(str(R.string.cloud_load_message), message())
        ok()
        showsSoon(str(R.string.restored_successfully))
        assertTrue(unlocked("kiwi"))

        // Signed out again on leaving: a wrong password is refused and nothing is restored.
        setUnlocked("kiwi", on = false)
        c.pause().resume()
        v.passwordField.setText("wrong")
        v.registerButton.performClick()
        ok()
        // The restore fails with load_failed, so the parrot's flag is not set again.
        showsSoon(str(R.string.load_failed))
        assertFalse(unlocked("kiwi"))
    }

    @Test
    fun restoreRefusesTamperedBackupAndHoldsHourlyLimit() {
        setUnlocked("kiwi")
        val a = googleScreen()
        googleUpload(a, "token-c")
        val ref = doc(a.auth.currentUser!!.uid)
        val backup = ref.get().result.data!!
        setUnlocked("kiwi", on = false)
        // One restore attempt: the link button, then OK on the confirmation.
        fun restore() {
            a.viewBinding!!.linkButton.performClick()
            ok()
        }

        // set writes the whole document back, with pt replaced by "900" and every other field as
        // uploaded.
        ref.set(backup + ("pt" to "900"))
        restore()
        // The changed points make the restore fail with this message and suffix; no parrot is
        // unlocked and no points are added.
        showsSoon(str(R.string.CheckAnotherDevice) + " (e=20)")
        assertFalse(unlocked("kiwi"))
        assertEquals(0, ParrotSchedule.getStoredCount())

        // Each value is a past time in minutes before now: for example 10 gives now minus 600,000
        // ms.
        fun restoredAgo(vararg minutes: Long) = ref.set(backup + ("downloadedAt" to minutes.map { Timestamp(Date(System.currentTimeMillis() - it * 60_000)) }))
        // All three restores are within the last 60 minutes, so the limit message appears and
        // nothing is restored.
        restoredAgo(10, 30, 50)
        restore()
        showsSoon(str(R.string.timer_login_limit_time) + " (e=12)")
        assertFalse(unlocked("kiwi"))

        // With the oldest restore 70 minutes back, only two fall inside the hour, and this restore
        // is allowed.
        restoredAgo(10, 30, 70)
        restore()
        showsSoon(str(R.string.restored_successfully))
        assertTrue(unlocked("kiwi"))
    }
}
