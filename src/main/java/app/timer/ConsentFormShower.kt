package app.timer

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import util.PaddingUtils

class ConsentFormShower(@JvmField val activity: FragmentActivity) : ConsentForm.OnConsentFormDismissedListener {
    /**
     * Only status 3 records the consent result. The form is then requested again either way.
     */
    override fun onConsentFormDismissed(formError: FormError?) {
        if (TimerNotifier.consentInfo!!.consentStatus == 3) {
            if (PaddingUtils.hasConsent()) {
                TimerNotifier.putBooleanRes(2131886409, true)
            } else {
                TimerNotifier.putBooleanRes(2131886409, false)
            }
        }
        UserMessagingPlatform.loadConsentForm(activity, ConsentInfoListener(activity), DispatchCallback(1))
    }
}
