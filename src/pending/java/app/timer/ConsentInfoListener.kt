package app.timer

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.consent_sdk.zza
import util.PaddingUtils

class ConsentInfoListener(@JvmField val activity: FragmentActivity) : s3.e_2, s3.j {
    override fun onConsentFormLoadSuccess(form: s3.c_2) {
        // The form is shown only when the status is 2. Under any other status it stays loaded but
        // hidden.
        if (Preferences.consentInfo!!.consentStatus == 2) {
            form.show(activity, ConsentFormShower(activity))
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        if (Preferences.consentInfo!!.isConsentFormAvailable) {
            // This reloads the form with a fresh listener. A successful load comes back into
            // onConsentFormLoadSuccess, which shows the form only under status 2.
            zza.zza(activity).zzc().zzb(ConsentInfoListener(activity), DispatchCallback(1))
        }
        if (Preferences.consentInfo!!.consentStatus == 1) {
            // The "apoijedlllsljjek" flag makes this branch run once per install.
            if (!Preferences.getBooleanPref("apoijedlllsljjek", false)) {
                if (Preferences.getBooleanRes(2131886409, true)) {
                    Preferences.putBooleanRes(2131886409, true)
                }
                Preferences.putBooleanPref("apoijedlllsljjek", true)
            }
        } else if (Preferences.consentInfo!!.consentStatus == 3
            && !Preferences.getBooleanPref("fpoijeplkj;aldk", false)
        ) {
            // This copies the consent result into the resource preference once. The
            // "fpoijeplkj;aldk" flag guards it.
            if (PaddingUtils.hasConsent()) {
                Preferences.putBooleanRes(2131886409, true)
            } else {
                Preferences.putBooleanRes(2131886409, false)
            }
            Preferences.putBooleanPref("fpoijeplkj;aldk", true)
        }
    }
}
