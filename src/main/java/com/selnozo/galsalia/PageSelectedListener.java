/*
 * Keeps the fragment in step with the pager. On each selected page it refreshes the timer UI and
 * the bottom margin, then shows that page's timer label in the title view.
 */
package com.selnozo.galsalia;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.prefs.TimerPref;

public final class PageSelectedListener extends ViewPager2.OnPageChangeCallback {
    public final GalsaLiaMainActivity.TimerDisplayFragment fragment;

    public PageSelectedListener(GalsaLiaMainActivity.TimerDisplayFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onPageSelected(int index) {
        // Negative indexes are ignored.
        if (index < 0) return;
        String label = null;
        fragment.refreshTimerUi();
        fragment.updateBottomMargin();
        List shownTimers = fragment.shownTimers;
        if (shownTimers != null) {
            // The index must be within shownTimers, or get throws. A null entry leaves the label
            // null.
            TimerPref pref = (TimerPref) shownTimers.get(index);
            if (pref != null) label = pref.label;
        }
        TextView titleView = fragment.titleView;
        if (titleView != null) {
            // A null label, from a missing list or a missing entry, clears the title text.
            titleView.setText(label);
        }
    }
}
