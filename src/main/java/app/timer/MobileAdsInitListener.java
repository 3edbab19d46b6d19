/*
 * Reacts to the Mobile Ads SDK finishing its start-up. onInitializationComplete fills a list of
 * device id strings, wraps the list in a RequestConfiguration and hands it to MobileAds, then
 * signals the held fragment through its statusLiveData. The fragment given to the constructor is
 * the only state, and the InitializationStatus passed in is never read.
 */
package app.timer;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.selnozo.galsalia.GalsaLiaMainActivity;

import java.util.ArrayList;

/**
 * When Mobile Ads has initialised, builds a request configuration from a fixed test-device id
 * list and installs it with MobileAds.setRequestConfiguration.
 */
public final class MobileAdsInitListener implements OnInitializationCompleteListener {
    /**
     * Set once by the constructor and used only for the signal at the end of
     * onInitializationComplete.
     */
    public final GalsaLiaMainActivity.TimerDisplayFragment fragment;

    public MobileAdsInitListener(GalsaLiaMainActivity.TimerDisplayFragment timerDisplayFragment) {
        this.fragment = timerDisplayFragment;
    }

    /**
     * Called back by the SDK once initialization ends; the status argument is ignored, so the same
     * configuration is installed whatever it reports.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // A new list is built on every call, filled in a fixed order, and passed whole to the
        // builder.
        ArrayList<String> ids = new ArrayList<>();
        ids.add("B3EEABB8EE11C2BE770B684D95219ECB");
        ids.add("0146BF4F0800B01C");
        ids.add("037b4b8521521860");
        ids.add("be3c4cbc");
        ids.add("682CF90F1DBBFFF9BF5CBBE87C3D7991");
        ids.add("2D067E967C0A2C229200BFD52A7A24D9");
        ids.add("05E9C0701C8F2E845C89CBBB6941AEFF");
        ids.add("FBEA58FF6DA1F4AB2D92B6A96AB647F5");
        ids.add("938FB532D82E229027A1E6F0D2491E56");
        ids.add("A1D4E40E85465FB27AA34B44FAFE0632");
        ids.add("1EB66EF54A24C42033871E4C12F09859");
        ids.add("6BFAE4359B61842BB61ED1D75962A4EF");
        ids.add("F91CDA0D8E6B23AA62A8C09F420F8788");
        ids.add("922A39E277285CFFB4D94A33CE146853");
        ids.add("20C68196FE799124EC092DF0D3C87494");
        ids.add("9177EFA4FAA4D8DF7553FD88833A52B6");
        ids.add("569001587A3CB2DB08B6547E1D5EE044");
        ids.add("320E6825C91080A3B5290015A519D4C3");
        ids.add("C5AD985E5E364D1249730650E034C292");
        ids.add("20C68196FE799124EC092DF0D3C87494");
        ids.add("396B31A7CF5FFF0A13BE3CE06B348419");
        ids.add("1EB66EF54A24C42033871E4C12F09859");
        ids.add("9993173882CF13CD5559BF13448D07EE");
        ids.add("7194A8C507244485F33992EC35E59376");
        ids.add("92CE1B203BBC1262971B6B3CB26B5063");
        ids.add("AD3B51A9F541727346A24F9AD8D5950B");
        ids.add("D1CE4F2D4665364388CCED5D45E5D9C6");
        ids.add("71DC764C0E51876C07CB73E7DB1963F6");
        ids.add("F3380A34155E0A9C4CA002C13FE9E74C");
        ids.add("1C634402A526338F9000503E8DD18D0B");
        // Only the test-device ids are set on the builder, so every other request setting keeps
        // the builder's default.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(ids).build();
        // The SDK applies this configuration globally, so it affects ad requests made after this
        // call.
        MobileAds.setRequestConfiguration(configuration);
        // Runs only after the new configuration is in place.
        this.fragment.statusLiveData.postValue(Boolean.TRUE);
    }
}
