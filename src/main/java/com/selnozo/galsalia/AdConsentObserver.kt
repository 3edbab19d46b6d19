/*
 * Loads a banner ad once, on the first value that the fragment's statusLiveData delivers. It
 * detaches itself, reads the install time and a no-ad interval from preferences, and stops early
 * while the app is younger than that interval. Otherwise it reuses the fragment's AdView, or
 * creates, sizes and attaches one and keeps it on the fragment. It then loads a request, marked
 * non-personalized when the measurement consent preference is off, with BannerAdListener receiving
 * the load callbacks. Two guarded blocks hold the feature flag setup and the UMP consent info
 * request.
 */
package com.selnozo.galsalia

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import app.timer.ConsentInfoListener
import app.timer.DispatchCallback
import app.timer.TimerNotifier
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import app.license.FeatureFlags
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * 同意状態の通知を受け取ったら、バナー広告を読み込む。
 *
 * - 最初の通知で Observer を解除し、一度だけ処理する。
 * - インストールから一定期間内は広告を表示しない。
 * - 同意設定が無効なら非パーソナライズ広告をリクエストする。
 */
class AdConsentObserver(private val fragment: TimerDisplayFragment, private val adSize: AdSize) : Observer<Boolean?> {

    override fun onChanged(value: Boolean?) {
        // Removing the observer first makes the handler run once per registration; the value is
        // never read, so null, true and false all take the same path.
        fragment.statusLiveData.removeObserver(this)

        // Only firstInstallTime is used from this, in the install-age check further down.
        val packageInfo = TimerNotifier.getAppContext().packageManager
            .getPackageInfo(TimerNotifier.getAppContext().packageName, PackageManager.GET_META_DATA)
        // No ads are shown within this interval after install.
        val noAdInterval = TimerNotifier.getLongPref(604800000L, "PREF_KEY_NO_AD_INTERVAL_DEBUG")

        // requireActivity throws if the fragment is detached; the activity serves as the context
        // for the consent settings and requests.
        val ownerActivity = fragment.requireActivity()

        // Developer mode setup (the condition is always false)
        if (1 == 0) {
            FeatureFlags.initialized = true
            // unlocked becomes true only when the stored int pref equals the fixed value; a stored
            // key string that passes isValidKey also unlocks it and persists it through save.
            FeatureFlags.unlocked = TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
            PreferenceManager.getDefaultSharedPreferences(App.context!!.applicationContext).getString("foiuhrwg2408kjndhw", null)?.let {
                if (FeatureFlags.isValidKey(it)) {
                    FeatureFlags.unlocked = true
                    FeatureFlags.save()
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
                if (FirebaseRemoteConfig.getInstance().getBoolean("show_cmp_for_old_user") ||
                    (!TimerNotifier.getBooleanRes(R.string.pref_measurement_consent, false) &&
                    TimerNotifier.getIntPref(39, "PREF_KEY_FIRST_INSTALLED_VERSION") >= 23)) {
                    // Debug settings force the EEA geography for the listed hashed test device.
                    val debugSettingsBuilder = ConsentDebugSettings.Builder(ownerActivity)
                    debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    debugSettingsBuilder.addTestDeviceHashedId("YOUR_TEST_DEVICE_ID")
                    val configuration = debugSettingsBuilder.build()
                    val paramsBuilder = ConsentRequestParameters.Builder()
                    paramsBuilder.setConsentDebugSettings(configuration)
                    val params = paramsBuilder.build()
                    val consentInformation = UserMessagingPlatform.getConsentInformation(ownerActivity)
                    // The consent information is stored on TimerNotifier before the update request
                    // is sent.
                    TimerNotifier.consentInfo = consentInformation
                    // The safe call skips the request when no consent information is returned.
                    consentInformation?.requestConsentInfoUpdate(ownerActivity, params,
                        ConsentInfoListener(ownerActivity),
                        DispatchCallback(0),
                    )
                }
            }
        }

        // Example: 1000 ms since install with a 5000 ms interval returns here, before any AdView
        // is created or any ad is requested.
        if (System.currentTimeMillis() - packageInfo.firstInstallTime < noAdInterval) return

        // Reusing the stored view keeps repeated runs from adding a second AdView to the
        // container.
        var adView = fragment.adView
        if (adView == null) {
            adView = AdView(fragment.requireActivity())
            adView.setAdSize(adSize)
            adView.id = R.id.ad_view
            adView.setAdUnitId("YOUR_AD_UNIT_ID")
            // If binding.adContainer is null, the view is stored but never attached.
            fragment.binding.adContainer?.addView(adView)
            fragment.adView = adView
        }

        val requestBuilder = AdRequest.Builder()
        // Apply non-personalized ad request if not agreed
        if (!TimerNotifier.getBooleanPref(fragment.getString(R.string.pref_measurement_consent), false)) {
            // The extras bundle with npa set to 1 is attached for AdMobAdapter and marks the
            // request as non-personalized.
            val extras = Bundle()
            extras.putString("npa", "1")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        // The listener is set before loadAd so that the load callbacks reach BannerAdListener.
        adView.setAdListener(BannerAdListener(fragment))
        adView.loadAd(requestBuilder.build())
    }
}
