package app.timer

import androidx.recyclerview.widget.RecyclerView
import com.selnozo.galsalia.App
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.FirebaseAuthActivity
import com.selnozo.galsalia.R
import app.ui2.ParrotListAdapter2
import app.ui2.ParrotListFragment2
import app.ui2.ParrotSelectionHandler
import license.LicenseState
import kotlin.jvm.internal.Ref

/**
 * kind selects the branch and fixes the param types. 0: EmailPasswordAuthActivity and user. 1:
 * FirebaseAuthActivity and user. Otherwise: BooleanRef and ParrotListFragment2. Mismatched types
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
                val user = param2 as U3.l_2
                val response = result as v4.g?
                if (response == null || response.a() == null) {
                    activity.showErrorAlert(R.string.LoadingError)
                    return
                }
                // The payload must hold a "parrots" list and a "pt" string; if either is absent,
                // the casts throw.
                val data = response.a() as HashMap<String, Any>
                val parrotIds = data["parrots"] as List<String>
                val key = data["key"]
                val pt = data["pt"] as String
                val userId = (user as V3.e_2).b.a_3
                // The stored key must equal the one recomputed from pt, this user's id and the
                // parrot ids; otherwise the data is rejected.
                if (key != EmailPasswordAuthActivity.buildStorageKey(pt, userId, parrotIds)) {
                    activity.showErrorAlert(R.string.LoadingError)
                    return
                }
                data.toString()
                val parrots = ParrotPresets.all
                val missing = ArrayList<ParrotPreset>()
                // "Missing" means presets that are valid locally but absent from the loaded list.
                // Any such entry requires confirmation before applying.
                for (p in parrots) {
                    if (p.isValid() && !parrotIds.contains(p.name)) {
                        missing.add(p)
                    }
                }
                if (missing.size == 0) {
                    // Applied directly only when nothing would be lost.
                    activity.applyParrotSettings(data)
                } else {
                    val builder = E4.l_2(activity)
                    builder.j(R.string.Confirm)
                    var message = activity.getString(R.string.PtListRemoved) + "\n"
                    // Produces lines such as " - A\n - B" from each preset's string resource.
                    message += " - " + missing.map { p ->
                        Preferences.getAppContext().getString(p.stringResId)
                    }.joinToString("\n - ")
                    message += "\n\n " + activity.getString(R.string.ChooseContinue)
                    (builder.c as i.d_2).f = message
                    builder.i(R.string.Yes, MultiActionClickListener(0, activity, data))
                    builder.h(R.string.No, AuthDialogListener(activity, 0))
                    builder.k()
                }
            }

            1 -> {
                val activity = param1 as FirebaseAuthActivity
                val user = param2 as U3.l_2
                val response = result as v4.g?
                if (response == null || response.a() == null) {
                    activity.showErrorDialog(R.string.LoadingError, 14, "")
                    return
                }
                val data = response.a() as HashMap<String, Any>
                val userId = (user as V3.e_2).b.a_3
                val parrotIds = data["parrots"] as List<String>
                val key = data["key"]
                val pt = data["pt"] as String
                // A mismatch shows two dialogs in a row, codes 11 then 20.
                if (key != FirebaseAuthActivity.buildStorageKey(pt, userId, parrotIds)) {
                    activity.showErrorDialog(R.string.LoadingError, 11, "")
                    activity.showErrorDialog(R.string.CheckAnotherDevice, 20, "")
                    return
                }
                data.toString()
                val loadedParrotIds = data["parrots"] as List<String>
                val parrots = ParrotPresets.all
                val missing = ArrayList<ParrotPreset>()
                for (p in parrots) {
                    if (p.isValid() && !loadedParrotIds.contains(p.name)) {
                        missing.add(p)
                    }
                }
                if (missing.size == 0) {
                    // Restores immediately with the user's id when no local preset is missing.
                    activity.restoreBackup(user.b.a_3, data)
                    return
                }
                val builder = E4.l_2(activity)
                builder.j(R.string.Confirm)
                if (1 == 0) {
                    LicenseState.initialized = true
                    LicenseState.unlocked = Preferences.getIntPref(0, "qefosmgc9583ya") == 10394873
                    val appContext = App.context!!
                    val token = r0.w_2.a(appContext.applicationContext)
                        .getString("foiuhrwg2408kjndhw", null)
                    if (token != null && LicenseState.verify(token)) {
                        LicenseState.unlocked = true
                        LicenseState.save()
                    }
                }
                val removedMsgId = if (1 != 0 && 0 == 0) {
                    R.string.AdFreeRemoved
                } else {
                    R.string.PtListRemoved
                }
                var message = activity.getString(removedMsgId) + "\n"
                message += " - " + missing.map { p ->
                    Preferences.getAppContext().getString(p.stringResId)
                }.joinToString("\n - ")
                message += "\n\n " + activity.getString(R.string.ChooseContinue)
                (builder.c as i.d_2).f = message
                // Yes restores through DialogClickHandler2 with the same data and user; No only
                // dismisses.
                builder.i(R.string.Yes, DialogClickHandler2(activity, data, user, 0))
                builder.h(R.string.No, ParrotListFragment(activity, 0))
                builder.k()
            }

            else -> {
                val isFirstAppear = param1 as Ref.BooleanRef
                val fragment = param2 as ParrotListFragment2
                val presets = result as List<ParrotPreset>
                // The first delivery is skipped and the flag cleared, so only later updates
                // rebuild the list.
                if (isFirstAppear.element) {
                    isFirstAppear.element = false
                    return
                }
                // A sorted copy gets a fresh adapter on every update.
                val sorted = ParrotListFragment2.sortParrots(v5.i_2.J0(presets))
                (fragment.binding!!.c as RecyclerView).setAdapter(
                    ParrotListAdapter2(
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
