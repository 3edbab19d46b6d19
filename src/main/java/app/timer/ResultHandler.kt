/*
 * Acts as a callback that receives an asynchronous result and branches on kind. For kinds 0 and 1
 * the result is a Firestore document. Its stored key is compared with one rebuilt from pt, the
 * user's uid and the saved parrots list, and a mismatch reports a loading error. If the keys
 * match, the data is applied at once, unless a locally valid registry preset is absent from the
 * saved list; then a confirmation dialog names those presets first. Other kinds take a ParrotPref
 * list and rebuild a ParrotGridFragment's adapter, ignoring the first delivery.
 */
package app.timer

import androidx.preference.PreferenceManager
import app.prefs.ParrotPref
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.selnozo.galsalia.App
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.FirebaseAuthActivity
import com.selnozo.galsalia.R
import app.ui2.ParrotGridAdapter
import app.ui2.ParrotGridFragment
import app.ui2.ParrotSelectionHandler
import app.license.FeatureFlags
import kotlin.jvm.internal.Ref
import timer.DialogActionListener

/**
 * kind selects the branch and fixes the param types. 0: EmailPasswordAuthActivity and user. 1:
 * FirebaseAuthActivity and user. Otherwise: BooleanRef and ParrotGridFragment. Mismatched types
 * throw ClassCastException.
 */
class ResultHandler(
    val kind: Int,
    val param1: Any,
    val param2: Any,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val activity = param1 as EmailPasswordAuthActivity
                val user = param2 as FirebaseUser
                // A null snapshot, or one whose data is null, counts as a loading error.
                val response = result as DocumentSnapshot?
                if (response == null || response.data == null) {
                    activity.showErrorAlert(R.string.LoadingError)
                    return
                }
                // Assumes parrots is a List<String> and pt is a String; if either is missing or
                // has another type, this throws. key may hold any value.
                val data = response.data as HashMap<String, Any>
                val parrotIds = data["parrots"] as List<String>
                val key = data["key"]
                val pt = data["pt"] as String
                val userId = user.uid
                // The stored key must equal the key rebuilt from pt, this user's uid and the
                // parrots list; otherwise the error alert is shown and nothing is applied.
                if (key != EmailPasswordAuthActivity.buildStorageKey(pt, userId, parrotIds)) {
                    activity.showErrorAlert(R.string.LoadingError)
                    return
                }
                val parrots = ParrotRegistry.parrots
                val missing = ArrayList<ParrotPreset>()
                // Collects presets that are valid locally but whose name is absent from the saved
                // list. Example: saved [a, b] with valid presets a, b and c gives missing [c].
                for (parrot in parrots) {
                    if (parrot.isValid() && !parrotIds.contains(parrot.name)) {
                        missing.add(parrot)
                    }
                }
                // If nothing is missing, the data is applied without asking.
                if (missing.size == 0) {
                    activity.applyParrotSettings(data)
                } else {
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(R.string.Confirm)
                    // Builds the message as a heading line, then one " - name" line per missing
                    // preset using each preset's string resource, then a blank line and the
                    // continue prompt.
                    var message = activity.getString(R.string.PtListRemoved) + "\n"
                    message += " - " + missing.map { parrot ->
                        TimerNotifier.getAppContext().getString(parrot.stringResId)
                    }.joinToString("\n - ")
                    message += "\n\n " + activity.getString(R.string.ChooseContinue)
                    builder.setMessage(message)
                    // Yes passes the same data to MultiActionClickListener; No goes to
                    // AuthDialogListener.
                    builder.setPositiveButton(R.string.Yes, MultiActionClickListener(0, activity, data))
                    builder.setNegativeButton(R.string.No, AuthDialogListener(activity, 0))
                    builder.show()
                }
            }

            1 -> {
                val activity = param1 as FirebaseAuthActivity
                val user = param2 as FirebaseUser
                val response = result as DocumentSnapshot?
                if (response == null || response.data == null) {
                    activity.showErrorDialog(R.string.LoadingError, 14, "")
                    return
                }
                val data = response.data as HashMap<String, Any>
                val userId = user.uid
                val parrotIds = data["parrots"] as List<String>
                val key = data["key"]
                val pt = data["pt"] as String
                if (key != FirebaseAuthActivity.buildStorageKey(pt, userId, parrotIds)) {
                    // On a key mismatch, two error dialogs are requested one after the other.
                    activity.showErrorDialog(R.string.LoadingError, 11, "")
                    activity.showErrorDialog(R.string.CheckAnotherDevice, 20, "")
                    return
                }
                // Reads the same parrots field again, so this list matches parrotIds.
                val loadedParrotIds = data["parrots"] as List<String>
                val parrots = ParrotRegistry.parrots
                val missing = ArrayList<ParrotPreset>()
                for (parrot in parrots) {
                    if (parrot.isValid() && !loadedParrotIds.contains(parrot.name)) {
                        missing.add(parrot)
                    }
                }
                if (missing.size == 0) {
                    // If nothing is missing, the backup is restored under the user's uid and the
                    // method returns before any dialog is built.
                    activity.restoreBackup(user.uid, data)
                    return
                }
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(R.string.Confirm)
                if (1 == 0) {
                    FeatureFlags.initialized = true
                    FeatureFlags.unlocked = TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
                    val appContext = App.context!!
                    val token = PreferenceManager.getDefaultSharedPreferences(appContext.applicationContext)
                        .getString("foiuhrwg2408kjndhw", null)
                    if (token != null && FeatureFlags.isValidKey(token)) {
                        FeatureFlags.unlocked = true
                        FeatureFlags.save()
                    }
                }
                val removedMsgId = if (1 != 0 && 0 == 0) {
                    R.string.AdFreeRemoved
                } else {
                    R.string.PtListRemoved
                }
                // The message has the same layout as in kind 0: a heading, one line per missing
                // preset, and the continue prompt.
                var message = activity.getString(removedMsgId) + "\n"
                message += " - " + missing.map { parrot ->
                    TimerNotifier.getAppContext().getString(parrot.stringResId)
                }.joinToString("\n - ")
                message += "\n\n " + activity.getString(R.string.ChooseContinue)
                builder.setMessage(message)
                // Yes restores through ConfirmDialogClickHandler with the same data and user; No only
                // hides the progress.
                builder.setPositiveButton(R.string.Yes, ConfirmDialogClickHandler(activity, data, user, 0))
                builder.setNegativeButton(R.string.No, DialogActionListener(activity, 0))
                builder.show()
            }

            else -> {
                // In this branch, param1 marks whether this is the first delivery and param2 is
                // the grid fragment whose list is rebuilt.
                val isFirstAppear = param1 as Ref.BooleanRef
                val fragment = param2 as ParrotGridFragment
                val presets = result as List<ParrotPref>
                // Example: the first call only sets the flag to false and returns; the second and
                // later calls rebuild the adapter.
                if (isFirstAppear.element) {
                    isFirstAppear.element = false
                    return
                }
                // Sorts a copy of the delivered list and installs a new adapter on each call;
                // binding!! throws if the fragment's binding is null.
                val sorted = ParrotGridFragment.sortParrots(ArrayList(presets))
                fragment.binding!!.recyclerView.setAdapter(
                    ParrotGridAdapter(
                        sorted,
                        ParrotSelectionHandler(
                            fragment,
                            0
                        )
                    )
                )
            }
        }
    }
}
