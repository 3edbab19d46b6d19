/*
 * Lets a user sign in to Firebase, either with the email and password buttons or by handing a
 * Google sign-in result over as a Firebase credential, and then back up or restore a list of
 * parrot presets in a Firestore document at users/{uid}. onCreate must run first, because it finds
 * the views and assigns auth, which every later method uses. loadParrotsFromCloud reads the
 * document and passes it to a ResultHandler. applyParrotSettings switches the tagged parrots to
 * match a restored map. uploadParrotSettings writes the current list. Both paths report back
 * through the alert helpers, which also hide the progress indicator.
 */
package com.selnozo.galsalia

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import app.timer.AuthClickListener
import app.timer.AuthResultListener
import app.timer.BaseActivity
import app.timer.HiddenFeatureLongClickHandler
import app.timer.ParrotSchedule
import app.timer.ParrotListHandler
import app.timer.ParrotRegistry
import app.timer.ParrotPreset
import app.timer.TimerNotifier
import app.timer.DisableParrotJob
import app.timer.ResultHandler
import app.timer.EnableParrotJob
import databinding.AuthViews
import callbacks.SignInCompleteListener
import callbacks.TaskSuccessListener
import app.galsalia.support.ParrotUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.HashMap

class EmailPasswordAuthActivity : BaseActivity() {
    lateinit var auth: FirebaseAuth
    /**
     * Stays null until onCreate has found every view, so hideProgress and the listeners must not
     * run before then.
     */
    var views: AuthViews? = null
    /**
     * Only these two request codes are handled; any other code, or any result other than
     * RESULT_OK, just hides the progress indicator.
     */
    val signInRequestCode = 9898
    val reauthRequestCode = 6000

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && (requestCode == signInRequestCode || requestCode == reauthRequestCode)) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the Google sign-in failed, and the catch
                // below reports its status code.
                val account = task.getResult(ApiException::class.java)
                val idToken = account?.idToken
                // Only the ID token is passed; the access token argument is null.
                val credential = GoogleAuthProvider.getCredential(idToken, null)
                // Passing the activity scopes the completion listener to it, so the Task API drops
                // the listener when the activity stops.
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, SignInCompleteListener(this, requestCode, 2))
            } catch (error: ApiException) {
                val statusCode = error.statusCode
                val builder = MaterialAlertDialogBuilder(this)
                builder.setTitle(R.string.dialog_title_error)
                val messageId = R.string.auth_unknown_error
                // The status code is appended on a new line, for example status 10 shows as the
                // error text followed by "code=10".
                builder.setMessage(getString(messageId) + "\ncode=" + statusCode)
                builder.show()
                hideProgress()
            }
        } else {
            hideProgress()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent and not attached; the root is cast to ConstraintLayout below
        // before it becomes the content view.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_email_password, null, false)
        // Each lookup records its id first so a missing view can be reported by name
        var missingId = R.id.email_sign_in_button
        val signInButton = ViewBindings.findChildViewById<Button>(view, R.id.email_sign_in_button)
        if (signInButton != null) {
            missingId = R.id.email_reset_button
            val resetButton = ViewBindings.findChildViewById<Button>(view, R.id.email_reset_button)
            if (resetButton != null) {
                missingId = R.id.email_register_button
                val registerButton = ViewBindings.findChildViewById<Button>(view, R.id.email_register_button)
                if (registerButton != null) {
                    missingId = R.id.field_email
                    val emailField = ViewBindings.findChildViewById<EditText>(view, R.id.field_email)
                    if (emailField != null) {
                        missingId = R.id.field_password
                        val passwordField = ViewBindings.findChildViewById<EditText>(view, R.id.field_password)
                        if (passwordField != null) {
                            missingId = R.id.progress_indicator
                            val progressIndicator =
                                ViewBindings.findChildViewById<LinearProgressIndicator>(view, R.id.progress_indicator)
                            if (progressIndicator != null) {
                                // If the layout root is not a ConstraintLayout, this cast throws.
                                val layout = view as ConstraintLayout
                                val authViews = AuthViews()
                                authViews.signInButton = signInButton
                                authViews.resetButton = resetButton
                                authViews.registerButton = registerButton
                                authViews.emailField = emailField
                                authViews.passwordField = passwordField
                                authViews.progressIndicator = progressIndicator
                                views = authViews

                                setContentView(layout)
                                setTitle(R.string._because_you_had_disableped)

                                // The returned instance is not kept; the methods below fetch it
                                // again when they need it.
                                FirebaseFirestore.getInstance()
                                auth = FirebaseAuth.getInstance()

                                views!!.signInButton.setOnClickListener(AuthClickListener(this, 0))
                                views!!.registerButton.setOnClickListener(AuthClickListener(this, 1))
                                views!!.resetButton.setOnClickListener(AuthClickListener(this, 2))
                                views!!.resetButton.setOnLongClickListener(HiddenFeatureLongClickHandler(this, 2))
                                // The sign-in and register buttons are made visible only when this
                                // secure flag is true; otherwise they keep the visibility set in
                                // the layout.
                                if (TimerNotifier.getSecureBoolean("PREF_KEY_foijeksladjkel")) {
                                    views!!.signInButton.visibility = View.VISIBLE
                                    views!!.registerButton.visibility = View.VISIBLE
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. missingId then names the first view that was not
        // found, for example field_password when every view before it was found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    public override fun onPause() {
        // Signing out on both pause and resume means no Firebase session carries over when the
        // user leaves this screen and comes back.
        auth.signOut()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        auth.signOut()
    }

    fun hideProgress() {
        views!!.progressIndicator.hide()
    }

    fun loadParrotsFromCloud(user: FirebaseUser) {
        // Success is routed through TaskSuccessListener with code 17 into a ResultHandler bound to
        // this user; failure goes to AuthResultListener with code 0.
        val task = FirebaseFirestore.getInstance().collection("users").document(user.uid).get()
        val handler = ResultHandler(0, this, user)
        task.addOnSuccessListener(
            TaskSuccessListener(
                handler,
                17
            )
        ).addOnFailureListener(AuthResultListener(this, 0))
    }

    fun applyParrotSettings(settings: HashMap<String, Any>) {
        // If "parrots" is missing or is not a list, this cast throws before any parrot is changed.
        val parrotNames = settings["parrots"] as List<String>
        val removing = ParrotRegistry.unlockedParrots
        val iterator: Iterator<*> = removing.iterator()
        var element: Any?

        while (iterator.hasNext()) {
            element = iterator.next()
            val parrot = element as ParrotPreset
            // First pass: every unlocked parrot that has a tag is switched off by clearing its
            // secure flag, running DisableParrotJob on this thread until it finishes, and clearing
            // cachedResult. Parrots without a tag are left alone.
            if (parrot.hasTag()) {
                TimerNotifier.putSecureBoolean(parrot.tag, false)
                runBlocking(block = DisableParrotJob(parrot, null) as suspend CoroutineScope.() -> Unit)
                parrot.cachedResult = false
            }
        }

        val nameIterator: Iterator<*> = parrotNames.iterator()

        // Second pass: only tagged parrots named in the backup are switched back on. The net
        // result is that a tagged parrot ends up enabled exactly when the restored list names it.
        while (nameIterator.hasNext()) {
            element = nameIterator.next()
            val parrot: ParrotPreset = ParrotRegistry.getParrotByType(element as String)
            if (parrot.hasTag()) {
                if (!parrot.hasTag()) {
                    throw RuntimeException("Enabling not secret parrot ")
                }

                TimerNotifier.putSecureBoolean(parrot.tag, true)
                runBlocking(block = EnableParrotJob(parrot, null) as suspend CoroutineScope.() -> Unit)
                parrot.cachedResult = true
            }
        }

        // commit writes this preference synchronously, before the amount is added.
        TimerNotifier.getPreferences(true)!!.edit().putInt("fdpio308ijasd", 0).commit()
        // The added amount is capped at one below the current interval. For example, pt "50" with
        // an interval of 20 adds 19, and pt "5" adds 5. A pt value that is not an integer makes
        // toInt throw.
        ParrotSchedule.addAmount(
            Math.min(
                settings["pt"].toString().toInt(),
                ParrotSchedule.getCurrentInterval() - 1
            )
        )
        // showMessageAlert also hides the progress indicator.
        showMessageAlert(R.string.restored_successfully)
    }

    fun uploadParrotSettings(user: FirebaseUser) {
        val firestore = FirebaseFirestore.getInstance()

        // Secret parrots are only uploaded when they are valid
        val names = ParrotRegistry.parrots
            .filter { !it.hasTag() || it.isValid() }
            .map { it.name }

        // The key is built from the same filtered names, with prefix "0", so it matches the list
        // stored under "parrots".
        val key = buildStorageKey("0", user.uid, names)
        // arrayUnion stores each name once. "pt" is written as the string "0", which
        // applyParrotSettings parses back to 0. "storedAt" uses the device clock, while
        // "timestamp" is filled in by the server.
        val data = hashMapOf(
            "v" to 1,
            "storedAt" to Timestamp(Date()),
            "parrots" to FieldValue.arrayUnion(*names.toTypedArray()),
            "pt" to "0",
            "key" to key,
            "type" to "mail",
            "timestamp" to FieldValue.serverTimestamp()
        )

        // set without merge options replaces the whole document. Success goes to ParrotListHandler
        // through TaskSuccessListener with code 18, and failure goes to AuthResultListener with
        // code 4.
        firestore.collection("users").document(user.uid).set(data)
            .addOnSuccessListener(
                TaskSuccessListener(
                    ParrotListHandler(this, 0),
                    18
                )
            ).addOnFailureListener(AuthResultListener(this, 4))
    }

    fun showErrorAlert(message: Int) {
        hideProgress()
        // A dialog is shown only while the activity is resumed; otherwise the message falls back
        // to a Toast on the application context.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle(R.string.generic_error)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        } else {
            Toast.makeText(TimerNotifier.getAppContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    fun showMessageAlert(message: Int) {
        hideProgress()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val builder = MaterialAlertDialogBuilder(this)
            // Same flow as showErrorAlert, but with an advisory title instead of the error title.
            builder.setTitle(R.string.timer_advise_title)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        } else {
            Toast.makeText(TimerNotifier.getAppContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

        // Hashes the joined parrot list together with the prefix, the user id and a fixed suffix
        @JvmStatic
        fun buildStorageKey(prefix: String, uid: String, parrots: List<String>): String {
            // Sorting and then reversing gives descending order, joined with ", ", so the key does
            // not depend on the input order. For example, ["b","a","c"] becomes "c, b, a".
            val parrotString = parrots.sorted().reversed().joinToString()
            // For the list above with prefix "0", this gives "c, b, a0" followed by the uid and
            // then "pref_key_parrot".
            val combined = String.format(
                "%s%s%s%s",
                parrotString,
                prefix,
                uid,
                "pref_key_parrot"
            )
            return ParrotUtils.sha256Hex(combined)
        }
    }
}
