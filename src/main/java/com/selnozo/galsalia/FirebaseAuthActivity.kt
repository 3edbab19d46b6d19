/*
 * Lets a user sign in with a Google account through Firebase and then back up or restore their
 * unlocked parrots and stored amount in the Firestore document "users/<uid>". onCreate binds the
 * layout, signs out of both Firebase and Google, and wires the two buttons to separate result
 * launchers. handleActivityResult turns a Google sign-in result into a Firebase credential and
 * hands completion to SignInCompleteListener. uploadBackup, loadUserData and restoreBackup each
 * report back through listener objects that take this activity and a numeric code. The progress
 * indicator in viewBinding is shared state, and every error path hides it.
 */
package com.selnozo.galsalia

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import binding.ToolbarBinding
import app.timer.VerifyCommandTask
import callbacks.SignInFailedTask
import callbacks.SignInCompleteListener
import callbacks.TaskSuccessListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import databinding.ActivityFirebaseAuthBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.license.FeatureFlags
import app.galsalia.support.ParrotUtils
import app.timer.ActivityResultHandler
import app.timer.BaseActivity
import timer.DialogActionListener
import app.timer.FirebaseResultHandler
import app.timer.ParrotRegistry
import app.timer.TimerNotifier
import app.timer.ParrotSchedule
import app.timer.DisableParrotJob
import app.timer.ResultHandler
import app.timer.SignInDialogClickListener
import app.timer.EnableParrotJob
import java.util.LinkedHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Both Firestore writes and the read are asynchronous, so results come back through
 * TaskSuccessListener, FirebaseResultHandler, ResultHandler and ActivityResultHandler rather than
 * through return values.
 */
class FirebaseAuthActivity : BaseActivity() {
    /**
     * This is the field name of the restore-history array. It is written empty by uploadBackup,
     * and restoreBackup reads it and appends to it.
     */
    val downloadedAtKey = "downloadedAt"
    /**
     * These are the only two request codes handleActivityResult accepts. A result carrying any
     * other code just hides the progress indicator.
     */
    val signInRequestCode = 9898
    val reauthRequestCode = 6000
    val logTag = "FirebaseAuthAct"

    /**
     * This is assigned in onCreate. Calling handleActivityResult before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var auth: FirebaseAuth

    /**
     * Stays null until onCreate finds every required view. hideProgress dereferences it with !!,
     * so any error path reached before binding throws a NullPointerException.
     */
    var viewBinding: ActivityFirebaseAuthBinding? = null

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun hideProgress() {
        viewBinding!!.progressIndicator.hide()
    }

    /**
     * err is a string resource and e is a numeric code shown to the user; info is appended only
     * when it is non-empty. For example, err with e=12 and an empty info shows "<text> (e=12)".
     */
    fun showErrorDialog(err: Int, e: Int, info: String) {
        hideProgress()

        // A dialog is shown only when the activity is at least STARTED. Otherwise a long Toast on
        // the application context carries the same resource text, without the code or the info.
        if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle(R.string.timer_advise_title)
            builder.setMessage(TimerNotifier.getAppContext().getString(err) + " (e=$e)" + if (info.isEmpty()) "" else "\n info :$info")
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        } else {
            Toast.makeText(TimerNotifier.getAppContext(), err, Toast.LENGTH_LONG).show()
        }

        // Every call is also recorded to Crashlytics, whichever way the message was shown.
        FirebaseCrashlytics.getInstance().recordException(
            Exception(
                "FirebaseAuth error=" + getString(err) + " code:$e additionalInfo:$info"
            )
        )
    }

    fun showErrorMessage(err: Int) {
        hideProgress()
        // This uses the stricter RESUMED threshold, unlike showErrorDialog. A merely STARTED
        // activity therefore gets a Toast here.
        if (lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) >= 0) {
            val ab = MaterialAlertDialogBuilder(this)
            ab.setTitle(R.string.timer_advise_title)
            ab.setMessage(err)
            ab.setPositiveButton(android.R.string.ok, null)
            ab.show()
            return
        }
        Toast.makeText(TimerNotifier.getAppContext(), err, Toast.LENGTH_LONG).show()
    }

    fun uploadBackup(user: FirebaseUser) {

        val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

        // Secret parrots are only stored once they are unlocked
        val parrots: List<String> = ParrotRegistry.parrots
            .filter { !(it.hasTag() && !it.isValid()) }
            .map { it.name }

        // The same string goes into the hash key and into the "pt" field, so every input of the
        // key is also stored in the document.
        val pt = ParrotSchedule.getStoredCount().toString()

        val key = buildStorageKey(pt, user.uid, parrots)

        val backup = hashMapOf<String, Any>(
            "v" to 1,
            "storedAt" to FieldValue.serverTimestamp(),
            "parrots" to FieldValue.arrayUnion(*parrots.toTypedArray()),
            "pt" to pt,
            "key" to key,
            "type" to "base",
            downloadedAtKey to FieldValue.arrayUnion(),  // Timestamp配列として初期化
            "timestamp" to FieldValue.serverTimestamp()
        )

        // set() without merge replaces the whole user document. Any earlier restore history and
        // lastDownloadAt are therefore dropped, and the history becomes an empty array.
        firestore.collection("users").document(user.uid).set(backup)
            .addOnSuccessListener(TaskSuccessListener(FirebaseResultHandler(this, 1), 19))
            .addOnFailureListener(ActivityResultHandler(this, 1))
    }

    /**
     * Status is read as text. When the extra is missing, status stays empty and the method falls
     * through to the delayed failure task.
     */
    fun handleSignInResult(result: ActivityResult) {
        var status = ""
        val intent: Intent? = result.data
        intent?.extras?.get("googleSignInStatus")?.toString()?.also { status = it }
        // Only a status containing this code gets the hint dialog, and only while STARTED. Its OK
        // button goes to DialogActionListener with mode 1, and Cancel just closes it.
        if ((status.contains("12500"))) {
            if (lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
                val builder = MaterialAlertDialogBuilder(this)
                builder.setTitle(R.string.timer_advise_title)
                builder.setMessage(TimerNotifier.getAppContext().getString(R.string.timer_login_error_hint))
                builder.setPositiveButton(android.R.string.ok, DialogActionListener(this, 1))
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
                hideProgress()
            }
        } else {
            // All other statuses, including an empty one, run SignInFailedTask on the main thread
            // after 500 ms, with the status string passed along.
            Handler(Looper.getMainLooper())
                .postDelayed(SignInFailedTask(21, this, status), 500)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && (requestCode == signInRequestCode || requestCode == reauthRequestCode)) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
                val token: String? = account?.idToken
                // The credential is built from the Google ID token alone, with no access token.
                val credential = GoogleAuthProvider.getCredential(token, null)
                // The activity-scoped overload ties the listener to this activity's lifecycle. The
                // original request code is forwarded so the listener can tell a link from a
                // reauth.
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(
                        this,
                        SignInCompleteListener(this, requestCode, 3)
                    )
            } catch (e2: ApiException) {

                // getResult throws ApiException when Google sign-in failed. The dialog then shows
                // the numeric status code beneath the not-found message and stops the progress
                // indicator.
                val builder = MaterialAlertDialogBuilder(this)
                val statusCode = e2.statusCode

                builder.setTitle(R.string.timer_login_code_notfound)
                val msg: String =
                    getString(R.string.timer_login_error_notfound) +
                            "\n" +
                            "code=" + statusCode
                builder.setMessage(msg)
                builder.show()

                hideProgress()
            }
        } else {
            hideProgress()
        }
    }

    /**
     * This reads the signed-in user's document. The snapshot goes to ResultHandler with code 1 on
     * success, and a failure goes to ActivityResultHandler with code 2.
     */
    fun loadUserData(user: FirebaseUser) {
        val docRef =
            FirebaseFirestore.getInstance().collection("users").document(user.uid)

        val ref = ResultHandler(1, this, user)
        docRef.get().addOnSuccessListener(TaskSuccessListener(ref, 20))
            .addOnFailureListener(ActivityResultHandler(this, 2))
    }

    /**
     * The steps run in a fixed order: rate-limit check, clear tagged parrots, enable the backup's
     * tagged parrots, reset a preference, add points, write the history back, then hand encrypted
     * values to a background thread. Returning at the rate limit skips every later step.
     */
    @Suppress("UNCHECKED_CAST")
    fun restoreBackup(docId: String, data: HashMap<String, Any>) {
        // 全履歴をミリ秒に変換して日付降順
        val downloadedAtList: List<Long> =
            // The latest restore is kept in lastDownloadAt until the next one moves it over.
            ((data[downloadedAtKey] as List<Timestamp>) + listOfNotNull(data["lastDownloadAt"] as Timestamp?)).map { timestamp ->
                timestamp.toDate().time
            }.sortedByDescending { it }

        // 3回目以内&1時間以内ならブロック
        if (downloadedAtList.size >= 3 && System.currentTimeMillis() - downloadedAtList[2] < 1 * 60 * 60 * 1000) {
            // The list is newest first, so index 2 is the third-most-recent restore. For example,
            // restores at 10:00, 10:20 and 10:40 checked at 10:50 give 50 minutes, which is under
            // an hour, so the restore is blocked.
            showErrorDialog(R.string.timer_login_limit_time, 12, "")
            return
        }

        val parrots: List<String> = data["parrots"] as List<String>

        // Every tagged parrot unlocked on this device is locked first. The device then ends up
        // with exactly the backup's tagged set, not a union with the local one. runBlocking waits
        // for each job before moving on.
        for (timerResourceInfo in ParrotRegistry.unlockedParrots) {
            if (timerResourceInfo.hasTag()) {
                TimerNotifier.putSecureBoolean(timerResourceInfo.tag, false)
                runBlocking(
                    block = DisableParrotJob(
                        timerResourceInfo,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
                timerResourceInfo.cachedResult = false
            }
        }

        // Only tagged entries from the backup are re-enabled. Untagged names are looked up but
        // left alone.
        for (name in parrots) {
            val parrot = ParrotRegistry.getParrotByType(name)
            if (parrot.hasTag()) {
                if (!parrot.hasTag()) {
                    throw RuntimeException("Enabling not secret parrot ")
                }
                TimerNotifier.putSecureBoolean(parrot.tag, true)
                runBlocking(block = EnableParrotJob(parrot, null) as suspend CoroutineScope.() -> Unit)
                parrot.cachedResult = true
            }
        }

        // commit() writes synchronously, so the reset is stored before the point update below.
        val editor = TimerNotifier.getPreferences(true)!!.edit()
        editor.putInt("fdpio308ijasd", 0)
        editor.commit()

        // The restored amount is capped at five below the current interval and floored at zero.
        // With pt "30" and an interval of 20, min(30, 15) gives 15 added; with an interval of 3,
        // min(30, -2) gives -2, which max turns into 0. A non-numeric "pt" throws
        // NumberFormatException.
        ParrotSchedule.addAmount(
            max(
                0,
                min(
                    data["pt"].toString().toInt(),
                    ParrotSchedule.getCurrentInterval() - 5
                )
            )
        )

        // This is the same list object held in data. Appending the previous lastDownloadAt here
        // moves it into the history before the field is replaced with a new server timestamp.
        val downloadedAt = data[downloadedAtKey] as MutableList<Timestamp>
        if (data["lastDownloadAt"] != null) {
            downloadedAt.add(data["lastDownloadAt"] as Timestamp)
        }

        // The copy keeps every other backup field, including parrots, pt and key, as stored. Only
        // the history and the two timestamps are replaced.
        val dataWithLatestDownloadedAt = LinkedHashMap<String, Any>(data)
        dataWithLatestDownloadedAt[downloadedAtKey] = FieldValue.arrayUnion(*downloadedAt.toTypedArray())
        dataWithLatestDownloadedAt["timestamp"] = FieldValue.serverTimestamp()
        dataWithLatestDownloadedAt["lastDownloadAt"] = FieldValue.serverTimestamp()

        val docRef = FirebaseFirestore.getInstance().collection("users").document(docId)

        // Success goes to FirebaseResultHandler with mode 0 and failure to ActivityResultHandler
        // with code 3. The steps below run without waiting for this write.
        docRef.set(dataWithLatestDownloadedAt)
            .addOnSuccessListener(
                TaskSuccessListener(
                    FirebaseResultHandler(this, 0),
                    21
                )
            ).addOnFailureListener(ActivityResultHandler(this, 3))

        val parrotString: String = (data["parrots"] as List<String>).joinToString(",")

        val contentValues = ContentValues()
        // The key is the first 16 characters of the Base64 text, read as UTF-8, giving 16 bytes.
        // substring throws if the encoded text is shorter than 16 characters.
        val enc: ByteArray =
            Base64.encodeToString(TimerNotifier.getEncodedBytes(), 0).substring(0, 16).toByteArray(
                Charsets.UTF_8
            )
        // Only the first eight characters of the document id are encrypted. A shorter id throws
        // StringIndexOutOfBoundsException.
        contentValues.put("data1", FeatureFlags.encrypt(docId.substring(0, 8), enc))
        contentValues.put("data2", FeatureFlags.encrypt(parrotString, enc))

        // The encrypted values are handed to VerifyCommandTask on a new thread, so the UI thread
        // does not wait for it.
        Thread(VerifyCommandTask(contentValues, 19)).start()
    }

    /**
     * missingId is advanced before each lookup, so the exception at the end names the first
     * required view that is absent. text_view is checked for presence but not kept in the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = LayoutInflater.from(this).inflate(R.layout.activity_firebase_auth, null, false)
        // Bind the layout's child views; the first one that is missing gets reported
        var missingId = R.id.app_bar
        val appBarView = ViewBindings.findChildViewById<View>(view, R.id.app_bar)
        if (appBarView != null) {
            val appBar = ToolbarBinding.bind(appBarView)
            missingId = R.id.button_create
            val createButton = ViewBindings.findChildViewById<Button>(view, R.id.button_create)
            if (createButton != null) {
                missingId = R.id.button_link
                val linkButton = ViewBindings.findChildViewById<Button>(view, R.id.button_link)
                if (linkButton != null) {
                    missingId = R.id.progress_indicator
                    val progressIndicator =
                        ViewBindings.findChildViewById<LinearProgressIndicator>(view, R.id.progress_indicator)
                    if (progressIndicator != null) {
                        missingId = R.id.text_view
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.text_view) != null) {
                            val layout = view as ConstraintLayout
                            viewBinding = ActivityFirebaseAuthBinding(
                                layout,
                                appBar,
                                createButton,
                                linkButton,
                                progressIndicator
                            )

                            // setContentView must come before setSupportActionBar, because the
                            // toolbar has to be in the window.
                            setContentView(layout)

                            setSupportActionBar(viewBinding!!.appBar.toolbar)

                            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

                            setTitle(R.string.timer_auth_title)

                            FirebaseFirestore.getInstance()
                            auth = FirebaseAuth.getInstance()
                            // Signing out of Firebase and the Google client on each creation means
                            // no earlier session carries over into the chooser.
                            auth.signOut()

                            // Google Sign-In 設定
                            val gso = GoogleSignInOptions.Builder(
                                GoogleSignInOptions.DEFAULT_SIGN_IN
                            )
                                .requestIdToken(getString(R.string.default_web_client_id))
                                .build()

                            GoogleSignIn.getClient(this, gso).signOut()

                            // Launchers must be registered before the activity is STARTED, which
                            // onCreate satisfies. The link and create flows report to
                            // ActivityResultHandler with codes 0 and 4.
                            val authResultLinkLauncher = registerForActivityResult(
                                ActivityResultContracts.StartActivityForResult(),
                                ActivityResultHandler(this, 0)
                            )

                            val authResultCreateLauncher = registerForActivityResult(
                                ActivityResultContracts.StartActivityForResult(),
                                ActivityResultHandler(this, 4)
                            )

                            // Both buttons share the same sign-in options and differ only in their
                            // launcher and the mode passed to SignInDialogClickListener, 0 for
                            // link and 1 for create.
                            viewBinding!!.linkButton.setOnClickListener(
                                SignInDialogClickListener(
                                    this,
                                    gso,
                                    authResultLinkLauncher,
                                    0
                                )
                            )

                            viewBinding!!.createButton.setOnClickListener(
                                SignInDialogClickListener(
                                    this,
                                    gso,
                                    authResultCreateLauncher,
                                    1
                                )
                            )
                            return
                        }
                    }
                }
            }
        }
        // This is reached only when one of the nested lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * The result depends on the parrot set but not on its order, because the names are sorted
         * first.
         */
        @JvmStatic
        fun buildStorageKey(pt: String, uid: String, strings: List<String>): String {
            // Sorting and then reversing gives descending order, and joinToString uses ", " as the
            // separator. For example, ["b","a","c"] becomes "c, b, a".
            val joined: String = strings
                .sorted()
                .reversed()
                .joinToString()

            // pt, uid and the fixed suffix are appended with no separator. The combined string is
            // passed to ParrotUtils.sha256Hex, and its result is returned as the key.
            val raw =
                joined + pt + uid + "pref_key_parrot"

            return ParrotUtils.sha256Hex(raw)
        }
    }
}
