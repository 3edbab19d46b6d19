package app.timer

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.internal.consent_sdk.zza
import util.PaddingUtils

class ConsentFormShower(@JvmField val activity: FragmentActivity) : s3.b_2 {
    /**
     * Only status 3 records the consent result. The form is then requested again either way.
     */
    override fun a() {
        if (Preferences.consentInfo!!.consentStatus == 3) {
            if (PaddingUtils.hasConsent()) {
                Preferences.putBooleanRes(2131886409, true)
            } else {
                Preferences.putBooleanRes(2131886409, false)
            }
        }
        zza.zza(activity).zzc().zzb(ConsentInfoListener(activity), DispatchCallback(1))
    }
}
