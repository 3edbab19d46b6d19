/*
 * Hosts the background image setting screen: it sets the activity layout, then puts a new
 * BackgroundImageSettingFragment into the imageSelectOptionFragment container with one committed
 * transaction.
 */
package com.selnozo.galsalia.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnozo.galsalia.R;

import app.timer.BaseActivity;

public final class ImageGridActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        BackgroundImageSettingFragment bgFragment = new BackgroundImageSettingFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ftxn = fm.beginTransaction();
        // replace drops any fragment already in the container before adding this one.
        ftxn.replace(R.id.imageSelectOptionFragment,bgFragment);
        ftxn.commit();
    }
}
