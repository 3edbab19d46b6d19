/*
 * One callback object serves several APIs, and kind changes only how preference changes are
 * handled. It validates or marks a preference, stores when a completed task finished, ignores
 * consent failures and passes purchase acknowledgements to logBillingResult.
 */
package app.timer

import androidx.preference.Preference
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class DispatchCallback(@JvmField val kind: Int) : UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    Preference.OnPreferenceChangeListener, OnCompleteListener<Void>, AcknowledgePurchaseResponseListener {

    override fun onPreferenceChange(preference: Preference, value: Any?): Boolean {
        if (kind == 5) {
            // Kind 5 accepts only values whose text parses as an Int. "15" is accepted, while
            // "1.5", "abc" or a null value (text "null") are rejected and so not saved.
            return value.toString().toIntOrNull() != null
        }
        // Any other kind accepts every value and records that the user has decided this
        // preference.
        TimerNotifier.putBooleanPref("PREF_KEY_SHOW_TIMER_END_PREF_DECIDED", true)
        return true
    }

    override fun onComplete(task: Task<Void>) {
        TimerNotifier.saveLong(
            System.currentTimeMillis(),
            "PREF_KEY_LAST_IN_APP_REVIEW_LAUNCH_TIME"
        )
    }

    override fun onConsentFormLoadFailure(error: FormError) {}

    override fun onConsentInfoUpdateFailure(error: FormError) {}

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        logBillingResult(billingResult)
    }

    companion object {
        @JvmStatic
        fun logBillingResult(billingResult: BillingResult) {
            billingResult.debugMessage
        }
    }
}
