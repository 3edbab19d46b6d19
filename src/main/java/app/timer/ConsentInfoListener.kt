package app.timer

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import util.PaddingUtils

class ConsentInfoListener(@JvmField val activity: FragmentActivity) : UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // The form is shown only when the status is 2. Under any other status it stays loaded but
        // hidden.
        if (TimerNotifier.consentInfo!!.consentStatus == 2) {
            form.show(activity, ConsentFormShower(activity))
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        if (TimerNotifier.consentInfo!!.isConsentFormAvailable) {
            // This reloads the form with a fresh listener. A successful load comes back into
            // onConsentFormLoadSuccess, which shows the form only under status 2.
            UserMessagingPlatform.loadConsentForm(activity, ConsentInfoListener(activity), DispatchCallback(1))
        }
        if (TimerNotifier.consentInfo!!.consentStatus == 1) {
            // The "apoijedlllsljjek" flag makes this branch run once per install.
            if (!TimerNotifier.getBooleanPref("apoijedlllsljjek", false)) {
                if (TimerNotifier.getBooleanRes(2131886409, true)) {
                    TimerNotifier.putBooleanRes(2131886409, true)
                }
                TimerNotifier.putBooleanPref("apoijedlllsljjek", true)
            }
        } else if (TimerNotifier.consentInfo!!.consentStatus == 3
            && !TimerNotifier.getBooleanPref("fpoijeplkj;aldk", false)
        ) {
            // This copies the consent result into the resource preference once. The
            // "fpoijeplkj;aldk" flag guards it.
            if (PaddingUtils.hasConsent()) {
                TimerNotifier.putBooleanRes(2131886409, true)
            } else {
                TimerNotifier.putBooleanRes(2131886409, false)
            }
            TimerNotifier.putBooleanPref("fpoijeplkj;aldk", true)
        }
    }
}
