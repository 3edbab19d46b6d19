// Stand-in for Google Mobile Ads' AdMobAdapter (com.google.android.gms:play-services-ads): only the class that names the AdMob network's extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
