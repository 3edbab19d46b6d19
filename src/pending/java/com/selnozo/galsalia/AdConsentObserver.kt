package com.selnozo.galsalia

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.Observer
import app.timer.ConsentInfoListener
import app.timer.DispatchCallback
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import com.google.android.gms.internal.consent_sdk.zza
import developer.FeatureFlags

/**
 * 同意状態の通知を受け取ったら、バナー広告を読み込む。
 *
 * - 最初の通知で Observer を解除し、一度だけ処理する。
 * - インストールから一定期間内は広告を表示しない。
 * - 同意設定が無効なら非パーソナライズ広告をリクエストする。
 */
class AdConsentObserver(private val activity: TimerDisplayFragment, private val adSize: F1.h_2) : Observer<Boolean?> {

    override fun onChanged(t: Boolean?) {
        val timerActivity = activity
        // Removed before any work, so later status changes never load the banner again.
        timerActivity.statusLiveData.removeObserver(this)

        val packageInfo = TimerNotifier.getAppContext().packageManager
            .getPackageInfo(TimerNotifier.getAppContext().packageName, PackageManager.GET_META_DATA)
        // No ads are shown within this interval after install.
        val noAdDebug = TimerNotifier.getLongPref(604800000L, "PREF_KEY_NO_AD_INTERVAL_DEBUG")

        val ownerActivity = timerActivity.requireActivity()

        // Developer mode setup (the condition is always false)
        if (1 == 0) {
            FeatureFlags.enabled = true
            FeatureFlags.debugMode = TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
            r0.w_2.a(App.context!!.applicationContext).getString("foiuhrwg2408kjndhw", null)?.let {
                if (FeatureFlags.isValid(it)) {
                    FeatureFlags.debugMode = true
                    FeatureFlags.activate()
                }
            }
        }

        // Consent info update (the condition is always false)
        if (1 == 0 || 0 != 0) {
            val timers = TimerNotifier.getAllTimers()
            val isExecutingTimer = timers.isNotEmpty() && timers.any { it.isFiring }
            // Skip the consent update while a timer is firing.
            if (!isExecutingTimer) {
                // Request consent info when remote config forces it, or for users who installed an older version.
                if (Q4.c_2.b().a("show_cmp_for_old_user") ||
                    (!TimerNotifier.getBooleanRes(R.string.pref_measurement_consent, false) &&
                    TimerNotifier.getIntPref(39, "PREF_KEY_FIRST_INSTALLED_VERSION") >= 23)) {
                    val debugSettingsBuilder = E.d_2(ownerActivity)
                    debugSettingsBuilder.b = 1
                    (debugSettingsBuilder.c as ArrayList<String>).add("YOUR_TEST_DEVICE_ID")
                    val configuration = debugSettingsBuilder.c()
                    val paramsBuilder = k5.e_2()
                    paramsBuilder.b = configuration
                    val params = s3.g(paramsBuilder)
                    val consentInformation = zza.zza(ownerActivity).zzb()
                    TimerNotifier.consentManager = consentInformation
                    consentInformation?.requestConsentInfoUpdate(ownerActivity, params,
                        ConsentInfoListener(ownerActivity),
                        DispatchCallback(0),
                    )
                }
            }
        }

        // For example, with the default 604800000 ms (seven days), an install three days old
        // returns here and gets no ad view.
        if (System.currentTimeMillis() - packageInfo.firstInstallTime < noAdDebug) return

        var adView = timerActivity.adView
        // The ad view is created and attached once, then reused on later calls.
        if (adView == null) {
            adView = F1.i_2(timerActivity.requireActivity())
            adView.setAdSize(adSize)
            adView.id = R.id.ad_view
            adView.setAdUnitId("YOUR_AD_UNIT_ID")
            // If binding.r is null, the view is stored but never attached.
            timerActivity.binding.r?.addView(adView)
            timerActivity.adView = adView
        }

        val b = e1.f_2(4)
        // Apply non-personalized ad request if not agreed
        if (!TimerNotifier.getBooleanPref(timerActivity.getString(R.string.pref_measurement_consent), false)) {
            val extras = Bundle()
            extras.putString("npa", "1")
            b.j(extras)
        }
        // The listener is set before the request, so the load callback reaches it.
        adView.setAdListener(BannerAdListener(timerActivity))
        adView.a(F1.g(b))
    }
}
