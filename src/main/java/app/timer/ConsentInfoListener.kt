package app.timer

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import util.PaddingUtils
import com.selnozo.galsalia.R

class ConsentInfoListener(@JvmField val activity: FragmentActivity) : UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // The form is shown only when the status is REQUIRED. Under any other status it stays
        // loaded but hidden.
        if (TimerNotifier.consentInfo!!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, ConsentFormShower(activity))
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        if (TimerNotifier.consentInfo!!.isConsentFormAvailable) {
            // This reloads the form with a fresh listener. A successful load comes back into
            // onConsentFormLoadSuccess, which shows the form only under status REQUIRED.
            UserMessagingPlatform.loadConsentForm(activity, ConsentInfoListener(activity), DispatchCallback(1))
        }
        if (TimerNotifier.consentInfo!!.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            // The "apoijedlllsljjek" flag makes this branch run once per install.
            if (!TimerNotifier.getBooleanPref("apoijedlllsljjek", false)) {
                if (TimerNotifier.getBooleanRes(R.string.pref_measurement_consent, true)) {
                    TimerNotifier.putBooleanRes(R.string.pref_measurement_consent, true)
                }
                TimerNotifier.putBooleanPref("apoijedlllsljjek", true)
            }
        } else if (TimerNotifier.consentInfo!!.consentStatus == ConsentInformation.ConsentStatus.OBTAINED
            && !TimerNotifier.getBooleanPref("fpoijeplkj;aldk", false)
        ) {
            // This copies the consent result into the resource preference once. The
            // "fpoijeplkj;aldk" flag guards it.
            if (PaddingUtils.hasConsent()) {
                TimerNotifier.putBooleanRes(R.string.pref_measurement_consent, true)
            } else {
                TimerNotifier.putBooleanRes(R.string.pref_measurement_consent, false)
            }
            TimerNotifier.putBooleanPref("fpoijeplkj;aldk", true)
        }
    }
}
