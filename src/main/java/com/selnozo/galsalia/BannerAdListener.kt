/*
 * After a banner loads successfully, it gives the fragment's ad container the card background, but
 * only on API levels up to P.
 */
package com.selnozo.galsalia

import android.os.Build
import com.google.android.gms.ads.AdListener
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment

class BannerAdListener(private val fragment: TimerDisplayFragment) : AdListener() {

    override fun onAdLoaded() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            fragment.binding.adContainer?.setBackgroundResource(R.drawable.card_background)
        super.onAdLoaded()
    }
}
