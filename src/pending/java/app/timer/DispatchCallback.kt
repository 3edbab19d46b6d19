package app.timer

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.firestore.FirestoreRegistrar

/**
 * One object serves many callback interfaces. Where their methods overlap, `kind` picks the
 * behaviour.
 */
internal class DispatchCallback(@JvmField val kind: Int) : s3.d_2, s3.i_2,
    r0.k_2, q1.d_2, k3.z_2, W3.d_2, OnCompleteListener<Any>, q1.f_2,
    u3.k_2, F4.n_2 {

    /**
     * Kind 5 accepts only text that parses as an Int. For example, "12" gives true, while "1.5"
     * and null (which becomes "null") give false. Every other kind marks the timer-end preference
     * as decided and accepts.
     */
    override fun a(value: Any?): Boolean {
        if (kind == 5) {
            return value.toString().toIntOrNull() != null
        }
        Preferences.putBooleanPref("PREF_KEY_SHOW_TIMER_END_PREF_DECIDED", true)
        return true
    }

    /**
     * Kinds 9 to 11 pick TransportRegistrar factories. Every other kind falls through to
     * Firestore.
     */
    override fun i(container: E3.a_2): Any {
        when (kind) {
            9 -> return TransportRegistrar.c(container)
            10 -> return TransportRegistrar.b(container)
            11 -> return TransportRegistrar.a(container)
        }
        return FirestoreRegistrar.a(container)
    }

    /**
     * The launch time is stored whether the task succeeded or failed.
     */
    override fun onComplete(task: Task<Any>) {
        Preferences.saveLong(
            System.currentTimeMillis(),
            "PREF_KEY_LAST_IN_APP_REVIEW_LAUNCH_TIME"
        )
    }

    override fun b(e: Exception) {}

    override fun onConsentFormLoadFailure(error: s3.h_2) {}

    override fun onConsentInfoUpdateFailure(error: s3.h_2) {}

    /**
     * Kind 7 returns UTF-8 bytes. Every other kind casts to v4.p_2, so any other input throws
     * ClassCastException.
     */
    override fun apply(value: Any?): Any {
        return when (kind) {
            7 -> {
                val payload = value as f4.O0
                g4.a_2.a.g(payload).toByteArray(charset("UTF-8"))
            }
            else -> {
                val input = value as v4.p_2
                x4.v_2(input)
            }
        }
    }

    override fun get(): Any {
        // This always throws.
        throw IllegalStateException()
    }

    companion object {
        @JvmStatic
        fun logBillingResult(billingResult: i1.d_2) {
            billingResult.c
        }
    }
}
