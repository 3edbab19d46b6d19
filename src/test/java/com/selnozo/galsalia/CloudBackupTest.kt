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
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {
    private fun dialogText(): String {
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        return d.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    private fun ok() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private fun setUnlocked(name: String, on: Boolean) {
        val p = ParrotRegistry.getParrotByType(name)
        TimerNotifier.putSecureBoolean(p.tag, on)
        p.cachedResult = null
    }

    @Test
    fun explore() {
        val server = UnlockServerStandIn()
        System.setProperty(HttpPoster.URL_PROPERTY, server.url)
        AppLauncher.launch()
        setUnlocked("kiwi", true)
        ParrotSchedule.addAmount(7)
        val c = Robolectric.buildActivity(FirebaseAuthActivity::class.java).setup()
        val a = c.get()
        a.viewBinding!!.createButton.performClick()
        println("DIALOG1: " + dialogText())
        ok()
        AppLauncher.idle()
        val started = shadowOf(a).nextStartedActivityForResult
        println("STARTED: " + started?.intent + " " + started?.requestCode)
        val account = GoogleSignInAccount.zab("{\"tokenId\":\"tok-1\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"x\"}")
        val data = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
        AppLauncher.idle()
        println("DIALOG2: " + dialogText())
        println("AUTH: " + a.auth.currentUser?.uid)
        val doc = FirebaseFirestore.getInstance().collection("users").document(a.auth.currentUser!!.uid).get().result.data
        println("DOC: $doc")
        setUnlocked("kiwi", false)
        a.viewBinding!!.linkButton.performClick()
        println("DIALOG3: " + dialogText())
        ok()
        AppLauncher.idle()
        println("DIALOG4: " + dialogText())
        println("KIWI: " + TimerNotifier.getSecureBoolean(ParrotRegistry.getParrotByType("kiwi").tag) + " pts " + ParrotSchedule.getStoredCount())

        val e = Robolectric.buildActivity(EmailPasswordAuthActivity::class.java).setup().get()
        val v = e.views!!
        v.emailField.setText("enable#upload")
        v.resetButton.performLongClick()
        println("VIS: " + v.signInButton.visibility)
        v.emailField.setText("a@b.c"); v.passwordField.setText("pw123456")
        v.signInButton.performClick()
        AppLauncher.idle()
        println("EUSER: " + e.auth.currentUser?.uid)
        v.resetButton.performClick()
        println("EDIALOG1: " + dialogText())
        ok()
        AppLauncher.idle()
        println("EDIALOG2: " + dialogText())
        setUnlocked("kiwi", false)
        e.auth.signOut()
        v.registerButton.performClick()
        println("EDIALOG3: " + dialogText())
        ok()
        AppLauncher.idle()
        println("EDIALOG4: " + dialogText())
        println("KIWI: " + TimerNotifier.getSecureBoolean(ParrotRegistry.getParrotByType("kiwi").tag) + " pts " + ParrotSchedule.getStoredCount())
        assertTrue(true)
        server.close()
    }
}
