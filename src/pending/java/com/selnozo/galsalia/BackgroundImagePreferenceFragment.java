package com.selnozo.galsalia;

import androidx.fragment.app.C_2;
import androidx.preference.Preference;

import app.timer.ImagePickerCallback;

import preference.PreferenceFragmentBase;

import java.io.File;

public final class BackgroundImagePreferenceFragment extends PreferenceFragmentBase {
    /**
     * Assigned as a field initializer, so it exists from construction.
     */
    public final androidx.fragment.app.o_2 pickImageLauncher = (androidx.fragment.app.o_2) this.X(new ImagePickerCallback(this, 0), new C_2(1));

    @Override
    public final void N() {
        N_3 = true;
        String pickImageResource = y(2131886135);
        this.Y().setTitle(pickImageResource);
    }

    @Override
    public final void onCreatePreferences() {
        String ImageResource;
        File filesDir = this.a0().getFilesDir();
        // Creates the image folder up front. If it already exists, mkdirs changes nothing, and its
        // result is ignored.
        File imagesDir = new File(filesDir, "ex_images");
        imagesDir.mkdirs();
        int xmlResource = 2132082693;
        this.addPreferencesFromResource(xmlResource);
        ImageResource = this.y(2131886417);
        Preference preference = this.findPreference(ImageResource);
        // Each preference gets its own callback mode. A key missing from the inflated XML is
        // skipped.
        if (preference != null) {
            preference.f = new ImagePickerCallback(this, 1);
        }

        ImageResource = this.y(2131886416);
        preference = this.findPreference(ImageResource);
        if (preference != null) {
            preference.f = new ImagePickerCallback(this, 2);
        }
    }
}
