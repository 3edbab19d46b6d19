// Generated-style view binding for res/layout/fragment_main.xml (the main screen's TimerDisplayFragment).
package com.selnozo.galsalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selnozo.galsalia.R;

public final class FragmentMainBinding implements ViewBinding {
    /**
     * The inflated fragment_main root, cast to FrameLayout in bind. It stays private and is handed
     * out only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * Bound from R.id.ad_container. Like every field here, it is final and is set once by the
     * private constructor.
     */
    @NonNull
    public final FrameLayout adContainer;
    /**
     * adjustDown1 to adjustDown5 come from R.id.adjust_down_1 to R.id.adjust_down_5, with the same
     * digit in the field and in the id.
     */
    @NonNull
    public final ImageButton adjustDown1;
    @NonNull
    public final ImageButton adjustDown2;
    @NonNull
    public final ImageButton adjustDown3;
    @NonNull
    public final ImageButton adjustDown4;
    @NonNull
    public final ImageButton adjustDown5;
    /**
     * adjustUp1 to adjustUp5 pair with R.id.adjust_up_1 to R.id.adjust_up_5 in the same way.
     */
    @NonNull
    public final ImageButton adjustUp1;
    @NonNull
    public final ImageButton adjustUp2;
    @NonNull
    public final ImageButton adjustUp3;
    @NonNull
    public final ImageButton adjustUp4;
    @NonNull
    public final ImageButton adjustUp5;
    @NonNull
    public final LinearLayout backLayout;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final LinearLayout controls;
    @NonNull
    public final LinearLayout frontLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout incomingView;
    /**
     * The tests press this button and then pick an item from the latest popup menu to reach other
     * screens.
     */
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final LinearLayout outgoingView;
    @NonNull
    public final LinearLayout panelContent;
    @NonNull
    public final ImageButton panelHandle;
    @NonNull
    public final TextView resetButton;
    /**
     * snoozeButton and stopButton are TextViews, not Buttons. The snooze and stop coroutines turn
     * isClickable off and back on to block taps for 100 ms or 500 ms.
     */
    @NonNull
    public final TextView snoozeButton;
    @NonNull
    public final SwitchCompat soundSwitch;
    @NonNull
    public final TextView startButton;
    @NonNull
    public final TextView stopButton;
    /**
     * A ViewPager2. SnoozeAndSwitchCoroutine reads its adapter as FragmentItemAdapter and sets
     * currentItem to move to another timer's page.
     */
    @NonNull
    public final ViewPager2 timerList;
    /**
     * Its id is written R.id.timerText in camel case, unlike the other ids. A missing-view message
     * therefore names it timerText.
     */
    @NonNull
    public final TextView timerText;
    @NonNull
    public final TextView timerTitle;
    @NonNull
    public final SeekBar volumeBar;
    @NonNull
    public final ImageView volumeIcon;

    /**
     * Private, so bind (called directly or through inflate) is the only way to build one. Every
     * view reaching it has already passed a null check.
     */
    private FragmentMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull ImageButton adjustDown1, @NonNull ImageButton adjustDown2, @NonNull ImageButton adjustDown3,
            @NonNull ImageButton adjustDown4, @NonNull ImageButton adjustDown5, @NonNull ImageButton adjustUp1,
            @NonNull ImageButton adjustUp2, @NonNull ImageButton adjustUp3, @NonNull ImageButton adjustUp4,
            @NonNull ImageButton adjustUp5, @NonNull LinearLayout backLayout, @NonNull ImageView backgroundImage,
            @NonNull LinearLayout controls, @NonNull LinearLayout frontLayout, @NonNull ImageView iconImage,
            @NonNull LinearLayout incomingView, @NonNull ImageButton menuButton, @NonNull LinearLayout outgoingView,
            @NonNull LinearLayout panelContent, @NonNull ImageButton panelHandle, @NonNull TextView resetButton,
            @NonNull TextView snoozeButton, @NonNull SwitchCompat soundSwitch, @NonNull TextView startButton,
            @NonNull TextView stopButton, @NonNull ViewPager2 timerList, @NonNull TextView timerText,
            @NonNull TextView timerTitle, @NonNull SeekBar volumeBar, @NonNull ImageView volumeIcon) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adjustDown1 = adjustDown1;
        this.adjustDown2 = adjustDown2;
        this.adjustDown3 = adjustDown3;
        this.adjustDown4 = adjustDown4;
        this.adjustDown5 = adjustDown5;
        this.adjustUp1 = adjustUp1;
        this.adjustUp2 = adjustUp2;
        this.adjustUp3 = adjustUp3;
        this.adjustUp4 = adjustUp4;
        this.adjustUp5 = adjustUp5;
        this.backLayout = backLayout;
        this.backgroundImage = backgroundImage;
        this.controls = controls;
        this.frontLayout = frontLayout;
        this.iconImage = iconImage;
        this.incomingView = incomingView;
        this.menuButton = menuButton;
        this.outgoingView = outgoingView;
        this.panelContent = panelContent;
        this.panelHandle = panelHandle;
        this.resetButton = resetButton;
        this.snoozeButton = snoozeButton;
        this.soundSwitch = soundSwitch;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.timerList = timerList;
        this.timerText = timerText;
        this.timerTitle = timerTitle;
        this.volumeBar = volumeBar;
        this.volumeIcon = volumeIcon;
    }

    /**
     * Returns the same view that bind received, typed as FrameLayout rather than View.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_main and then binds it. Any view missing from the layout surfaces here as
     * the exception thrown by bind.
     */
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps inflate returning the layout's own root, which bind needs. parent still
        // supplies the root's layout params.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        // The root is added by hand. When attachToParent is true, parent must not be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the add, so a missing view throws with the root already attached to
        // parent.
        return bind(root);
    }

    /**
     * Looks up all 31 child views in a fixed order and returns a binding only when every one is
     * found. Otherwise it throws NullPointerException naming the first missing id in that order;
     * later ids are not checked.
     */
    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block, so after a break it still holds the id whose lookup
        // came back null.
        int id;
        // Each failed lookup runs break missingId. That skips the rest of the block and the
        // return, and lands on the throw below.
        missingId: {
            id = R.id.ad_container;
            // findChildViewById searches the views beneath rootView. Its generic result is
            // assigned straight to the field type, so a view of another type throws
            // ClassCastException here rather than failing the null check.
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) break missingId;
            id = R.id.adjust_down_1;
            ImageButton adjustDown1 = ViewBindings.findChildViewById(rootView, id);
            if (adjustDown1 == null) break missingId;
            id = R.id.adjust_down_2;
            ImageButton adjustDown2 = ViewBindings.findChildViewById(rootView, id);
            if (adjustDown2 == null) break missingId;
            id = R.id.adjust_down_3;
            ImageButton adjustDown3 = ViewBindings.findChildViewById(rootView, id);
            if (adjustDown3 == null) break missingId;
            id = R.id.adjust_down_4;
            ImageButton adjustDown4 = ViewBindings.findChildViewById(rootView, id);
            if (adjustDown4 == null) break missingId;
            id = R.id.adjust_down_5;
            ImageButton adjustDown5 = ViewBindings.findChildViewById(rootView, id);
            if (adjustDown5 == null) break missingId;
            id = R.id.adjust_up_1;
            ImageButton adjustUp1 = ViewBindings.findChildViewById(rootView, id);
            if (adjustUp1 == null) break missingId;
            id = R.id.adjust_up_2;
            ImageButton adjustUp2 = ViewBindings.findChildViewById(rootView, id);
            if (adjustUp2 == null) break missingId;
            id = R.id.adjust_up_3;
            ImageButton adjustUp3 = ViewBindings.findChildViewById(rootView, id);
            if (adjustUp3 == null) break missingId;
            id = R.id.adjust_up_4;
            ImageButton adjustUp4 = ViewBindings.findChildViewById(rootView, id);
            if (adjustUp4 == null) break missingId;
            id = R.id.adjust_up_5;
            ImageButton adjustUp5 = ViewBindings.findChildViewById(rootView, id);
            if (adjustUp5 == null) break missingId;
            id = R.id.back_layout;
            LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
            if (backLayout == null) break missingId;
            id = R.id.background_image;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) break missingId;
            id = R.id.controls;
            LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
            if (controls == null) break missingId;
            id = R.id.front_layout;
            LinearLayout frontLayout = ViewBindings.findChildViewById(rootView, id);
            if (frontLayout == null) break missingId;
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) break missingId;
            id = R.id.incoming_view;
            LinearLayout incomingView = ViewBindings.findChildViewById(rootView, id);
            if (incomingView == null) break missingId;
            id = R.id.menu_button;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) break missingId;
            id = R.id.outgoing_view;
            LinearLayout outgoingView = ViewBindings.findChildViewById(rootView, id);
            if (outgoingView == null) break missingId;
            id = R.id.panel_content;
            LinearLayout panelContent = ViewBindings.findChildViewById(rootView, id);
            if (panelContent == null) break missingId;
            id = R.id.panel_handle;
            ImageButton panelHandle = ViewBindings.findChildViewById(rootView, id);
            if (panelHandle == null) break missingId;
            id = R.id.reset_button;
            TextView resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) break missingId;
            id = R.id.snooze_button;
            TextView snoozeButton = ViewBindings.findChildViewById(rootView, id);
            if (snoozeButton == null) break missingId;
            // If this view is absent, id still equals R.id.sound_switch at the break. The thrown
            // message then ends with id/sound_switch.
            id = R.id.sound_switch;
            SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
            if (soundSwitch == null) break missingId;
            id = R.id.start_button;
            TextView startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) break missingId;
            id = R.id.stop_button;
            TextView stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) break missingId;
            id = R.id.timer_list;
            ViewPager2 timerList = ViewBindings.findChildViewById(rootView, id);
            if (timerList == null) break missingId;
            id = R.id.timerText;
            TextView timerText = ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) break missingId;
            id = R.id.timer_title;
            TextView timerTitle = ViewBindings.findChildViewById(rootView, id);
            if (timerTitle == null) break missingId;
            id = R.id.volume_bar;
            SeekBar volumeBar = ViewBindings.findChildViewById(rootView, id);
            if (volumeBar == null) break missingId;
            id = R.id.volume_icon;
            ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
            if (volumeIcon == null) break missingId;
            // Assumes the layout root is a FrameLayout. Any other root type throws
            // ClassCastException here, even after every lookup has succeeded.
            return new FragmentMainBinding((FrameLayout) rootView, adContainer, adjustDown1, adjustDown2,
                    adjustDown3, adjustDown4, adjustDown5, adjustUp1, adjustUp2, adjustUp3, adjustUp4, adjustUp5,
                    backLayout, backgroundImage, controls, frontLayout, iconImage, incomingView, menuButton,
                    outgoingView, panelContent, panelHandle, resetButton, snoozeButton, soundSwitch, startButton,
                    stopButton, timerList, timerText, timerTitle, volumeBar, volumeIcon);
        }
        // getResourceName turns the int id into its package:type/entry name for the message. This
        // runs only after a lookup has failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
