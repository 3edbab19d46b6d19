/*
 * Opens an external link and closes itself without ever showing a layout. It decodes one of two
 * Base64 strings into a URL, depending on whether the device's UI mode type is television. It then
 * sends an ACTION_VIEW intent in a new task.
 */
package com.selnozo.galsalia.ui;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import app.timer.BaseActivity;

public final class AboutOpenSourceLiscenseActivity extends BaseActivity {
    public final static int defaultFlag = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Despite the variable name, this holds the UI mode type, which is compared against the
        // television type.
        int currentNightMode = ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();

        String urlHash;

        if (Configuration.UI_MODE_TYPE_TELEVISION == currentNightMode) {
            urlHash = new String(Base64.decode("aHR0cHM6Ly9zdHJhbm5pa21vZHoubWUv", Base64.DEFAULT));
        } else {
            urlHash = new String(Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT));
        }

        Uri uri = Uri.parse(urlHash);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no app can handle the link, the exception is ignored so that finish still runs and
        // the activity closes either way.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        finish();

    }
}
