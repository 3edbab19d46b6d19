/*
 * Handles the consent form being closed: under status OBTAINED it stores whether
 * PaddingUtils.hasConsent() holds as the measurement-consent preference, then loads the form again
 * through ConsentInfoListener, which shows it only while consent is REQUIRED.
 */
package app.timer

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import util.PaddingUtils
import com.selnozo.galsalia.R

class ConsentFormShower(@JvmField val activity: FragmentActivity) : ConsentForm.OnConsentFormDismissedListener {
    /**
     * Only status OBTAINED records the consent result. The form is then requested again either way.
     */
    override fun onConsentFormDismissed(formError: FormError?) {
        // consentInfo must already be set, or the !! throws a NullPointerException.
        if (TimerNotifier.consentInfo!!.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            // Both branches write the same key, so the stored value is just the result of
            // hasConsent().
            if (PaddingUtils.hasConsent()) {
                TimerNotifier.putBooleanRes(R.string.pref_measurement_consent, true)
            } else {
                TimerNotifier.putBooleanRes(R.string.pref_measurement_consent, false)
            }
        }
        UserMessagingPlatform.loadConsentForm(activity, ConsentInfoListener(activity), DispatchCallback(1))
    }
}
