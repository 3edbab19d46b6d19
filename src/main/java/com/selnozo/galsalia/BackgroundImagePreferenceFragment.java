/*
 * Settings screen for the background image. It inflates its preferences from XML and wires the
 * preset and file entries to ImagePickerCallback handlers. A content-picker launcher is kept as a
 * field, and the activity title is reset on each resume.
 */
package com.selnozo.galsalia;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.timer.ImagePickerCallback;

import java.io.File;

public final class BackgroundImagePreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Registered in a field initializer so it exists before the fragment is created, as the result
     * API requires; GetContent takes a MIME type string when launched.
     */
    public final ActivityResultLauncher<String> pickImageLauncher = this.registerForActivityResult(new ActivityResultContracts.GetContent(), new ImagePickerCallback(this, 0));

    @Override
    public final void onResume() {
        super.onResume();
        this.requireActivity().setTitle(getString(R.string.background_image_title));
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        String key;
        File filesDir = this.requireContext().getFilesDir();
        // Makes sure the ex_images folder under the app's files exists; a folder that is already
        // there is left as is.
        File imagesDir = new File(filesDir, "ex_images");
        imagesDir.mkdirs();
        this.addPreferencesFromResource(R.xml.background_image_preferences);
        key = this.getString(R.string.pref_key_background_from_preset);
        Preference preference = this.findPreference(key);
        // findPreference returns null when the key is absent from the XML, so each listener is
        // attached only if its preference is found.
        if (preference != null) {
            preference.setOnPreferenceClickListener(new ImagePickerCallback(this, 1));
        }

        key = this.getString(R.string.pref_key_background_from_file);
        preference = this.findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(new ImagePickerCallback(this, 2));
        }
    }
}
