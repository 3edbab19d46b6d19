/*
 * Every second, updates the fragment's bottom margin and reposts itself on the shared handler from
 * App.lazyHandler, so it repeats until it is removed from that handler.
 */
package com.selnozo.galsalia;

import android.os.Handler;

public final class TickRunnable implements Runnable {
    public final GalsaLiaMainActivity.TimerDisplayFragment fragment;

    public TickRunnable(GalsaLiaMainActivity.TimerDisplayFragment fragment) {this.fragment = fragment;}

    @Override
    public final void run() {
        this.fragment.updateBottomMargin();
        ((Handler) App.lazyHandler.getValue()).postDelayed(this, 1000L);
    }
}
