/*
 * Compound view that shows a parrot image and, optionally, a countdown text placed over a region
 * of that image. The constructor reads margin and text attributes, inflates view_galsalia and
 * prepares a blink animator. setParrot sets the image and calls layoutTextOverImage, which maps
 * the text region from the asset's pixel frame onto the displayed image and resizes the
 * AutoFitTextView. refreshTimer reads the remaining time from the TimerController given to
 * setTimerManager, which must be set first, and starts or stops the blink according to its running
 * and paused state. The spin and flip sets are loaded here, and resetParrot cancels the spin and
 * eases the parrot back.
 */
package com.selnozo.galsalia;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anim.BlinkUpdateListener;

import app.timer.GalsaLiaLayoutListener;
import app.timer.StyleableAttrs;
import app.timer.TimerController;
import app.timer.TimerNotifier;
import app.timer.TimerViewData;

public class GalsaLiaView extends FrameLayout {

    /**
     * Start value of the blink animator, and the repeat count for the reset animations, where zero
     * means play once.
     */
    public static final int INITIAL_VALUE = 0;

    public ValueAnimator blinkAnimator;
    public final AutoFitTextView timerText;
    public final AnimatorSet spinAnimator;
    public final AnimatorSet flipAnimator;
    /**
     * Read from attribute index 2, default true; decides whether the text is placed over the image
     * or hidden.
     */
    public boolean showText = true;

    public TimerViewData parrot;
    /**
     * Source of the remaining text and of the running and paused state for refreshTimer; null
     * until setTimerManager is called.
     */
    public TimerController timerManager;
    /**
     * Set by setParrot so that the next layoutTextOverImage recomputes even when the image size
     * has not changed.
     */
    public boolean parrotChanged;
    public int lastImageWidth;  //remember for when layout intervenes

    // -1 keeps the margin from the layout file
    public float rightMarginOverride = -1;
    public float leftMarginOverride = -1;
    public final int textColor;

    // last position the text was placed at over the image
    public final Point textPosition = new Point();

    /**
     * Paired with lastImageWidth for the same size check in layoutTextOverImage.
     */
    public int lastImageHeight = 0;

    public GalsaLiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getResources().getColor(R.color.galsalia_text, getContext().getTheme());
        spinAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(TimerNotifier.getAppContext(), R.animator.parrot_spin);
        flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(TimerNotifier.getAppContext(), R.animator.parrot_flip);
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, StyleableAttrs.tertiaryAttrs);
        showText = attrsArray.getBoolean(2, true);
        // Index 0 is the left margin and index 1 the right; getDimension gives pixels. The -1
        // default survives the int cast below, so the sign test skips it.
        leftMarginOverride = attrsArray.getDimension(0, -1);
        rightMarginOverride = attrsArray.getDimension(1, -1);
        attrsArray.recycle();
        // Must run before the findViewById calls, which look among the inflated children.
        inflate(context, R.layout.view_galsalia, this);
        int rightMargin = (int) rightMarginOverride;
        int leftMargin = (int) leftMarginOverride;
        FrameLayout gifFrame = this.findViewById(R.id.gifFrame);
        ViewGroup.MarginLayoutParams frameParams = (ViewGroup.MarginLayoutParams) gifFrame.getLayoutParams();
        // A zero override is applied; only negative values keep the layout file's margin.
        if (rightMargin >= 0) frameParams.rightMargin = rightMargin;
        if (leftMargin >= 0) frameParams.leftMargin = leftMargin;
        gifFrame.setLayoutParams(frameParams);
        ImageView gifImage = this.findViewById(R.id.ivGif);
        this.timerText = this.findViewById(R.id.timerText);
        // Repeats 0 to 2 forever, one second per cycle. The listener drives the blink. It is made
        // whether or not text shows, since setShowText may turn the text on later.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(INITIAL_VALUE, 2);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new BlinkUpdateListener(this, 2));
        this.blinkAnimator = valueAnimator;
        // Only when text is shown are the layout listener, the click listener for editing the time
        // and the monospace font installed; the text starts at zero milliseconds.
        if (showText) {
            ViewTreeObserver observer = gifImage.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new GalsaLiaLayoutListener(this, gifImage));
            timerText.setOnClickListener(new TimeEditClickListener(this, context));
            timerText.setIsMonospace(true);
            this.setText(0);
        } else {
            timerText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Depth-first search in child order that returns the first EditText found at any depth, or
     * null when there is none.
     */
    public static EditText findEditText(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup) {
                EditText nested = findEditText((ViewGroup) child);
                if (nested != null) {
                    return nested;
                }
                continue;
            }

            if (child instanceof EditText) {
                return (EditText) child;
            }
        }

        return null;
    }

    public final boolean isSpinning() {
        AnimatorSet spinAnimator = this.spinAnimator;
        // isStarted also covers an animator still in its start delay, which isRunning does not.
        return spinAnimator != null && (spinAnimator.isRunning() || spinAnimator.isStarted());
    }

    public final void resetParrot() {
        ObjectAnimator animator;
        FrameLayout parrotFrame = this.findViewById(R.id.gifFrame);
        // There is nothing to undo unless the spin is active or the gif frame is rotated.
        if (!this.isSpinning() && !(parrotFrame.getRotation() != 0.0F)) return;
        this.spinAnimator.cancel();
        // After cancelling the spin, eases the parrot image's rotation and y position back to zero
        // over 500 ms each, played once.
        parrotFrame = this.findViewById(R.id.parrotImage);
        animator = ObjectAnimator.ofFloat(parrotFrame, "rotation", new float[]{0.0F});
        animator.setRepeatCount(INITIAL_VALUE);
        animator.setDuration(500);
        animator.start();
        Resources res = this.getResources();
        res.getConfiguration();
        animator = ObjectAnimator.ofFloat(parrotFrame, "y", new float[]{0.0F});
        animator.setRepeatCount(INITIAL_VALUE);
        animator.setDuration(500);
        animator.start();
    }

    public final void layoutTextOverImage(ImageView attachImage) {
        TimerViewData parrotAssets = this.parrot;
        this.getWidth();
        this.getHeight();

        // Without asset data, or before this view has a width, there is no frame to map onto.
        if (parrotAssets == null) return;
        int relativeTextHeight = parrotAssets.textHeight;
        int relativeTextWidth = parrotAssets.textWidth;
        int yDisplacement = parrotAssets.textTop;
        int xDisplacement = parrotAssets.textLeft;

        if (this.getWidth() == 0) return;

        int imageWidth = attachImage.getWidth();
        int imageHeight = attachImage.getHeight();
        // Skips when the parrot is unchanged and the image has kept its size.
        if (!parrotChanged && imageWidth == lastImageWidth && imageHeight == lastImageHeight)
            return;
        parrotChanged = false;

        FrameLayout.LayoutParams textLayout = (FrameLayout.LayoutParams) this.timerText.getLayoutParams();
        float frameWidth = parrotAssets.imageWidth;
        float frameHeight = parrotAssets.imageHeight;
        float realizedWidth = imageWidth;
        float scaledRealizedWidth = realizedWidth * 1.0F;
        float realizedHeight = imageHeight;
        // Compares the displayed box's aspect ratio with the asset's. A box wider than the asset
        // means the image fits the height and is centred horizontally. Example: an asset of
        // 200x100 with text at left 50, top 20, size 80x30, shown in a 400x100 box, gives ratio 2,
        // scale 1, left margin (400-200)/2+50 = 150, top 20, size 80x30.
        if (scaledRealizedWidth / realizedHeight / (frameWidth * 1.0F / frameHeight) > 1.0F) {
            float scale = realizedHeight * 1.0F / frameHeight;
            float scaledWidth = frameWidth * scale;
            textLayout.leftMargin = (int) ((realizedWidth - scaledWidth) / 2.0F + xDisplacement * 1.0F / frameWidth * scaledWidth);
            textLayout.topMargin = (int) (yDisplacement * 1.0F / frameHeight * realizedHeight);
            textLayout.width = (int) (relativeTextWidth * scale);
            textLayout.height = (int) (relativeTextHeight * scale);
        } else {
            // In the width-fitted case the scale comes from the width, and the vertical letterbox
            // offset (realizedHeight - scaledHeight)/2 is added to the top margin.
            float scale = scaledRealizedWidth / frameWidth;
            textLayout.leftMargin = (int) (xDisplacement * 1.0F / frameWidth * realizedWidth);
            float scaledHeight = frameHeight * scale;
            textLayout.topMargin = (int) ((realizedHeight - scaledHeight) / 2.0F + yDisplacement * 1.0F / frameHeight * scaledHeight);
            textLayout.width = (int) (relativeTextWidth * scale);
            textLayout.height = (int) (relativeTextHeight * scale);
        }

        Point lastPosition = this.textPosition;
        // setLayoutParams, which requests a new layout, is called only when the margins moved;
        // width and height are written to the same params object.
        if (lastPosition == null || lastPosition.x != textLayout.leftMargin || lastPosition.y != textLayout.topMargin) {
            this.timerText.setLayoutParams(textLayout);
        }
        lastPosition.x = textLayout.leftMargin;
        lastPosition.y = textLayout.topMargin;
        // Refits the font to the new box and makes sure the text shows.
        this.timerText.fitText();
        this.timerText.setVisibility(VISIBLE);
        int color = getResources().getColor(R.color.galsalia_text, getContext().getTheme());
        this.timerText.setTextColor(color);
        // Stored last, so the size check above skips only after a full pass has completed.
        lastImageWidth = imageWidth;
        lastImageHeight = imageHeight;
    }


    public TextView getTextView() {
        return this.timerText;
    }


    /**
     * Synchronized on this view, so concurrent calls apply their text and blink changes one at a
     * time.
     */
    public final synchronized void refreshTimer() {
        AutoFitTextView textView = this.timerText;
        CharSequence text = this.timerManager.getRemainingText();
        textView.setText(text);
        textView.fitText();
        if (this.timerManager.isRunning()) {
            // While paused, the blink is started once and left running on later calls.
            if (this.timerManager.paused) {
                ValueAnimator valueAnimator = this.blinkAnimator;
                if (!valueAnimator.isRunning() && !valueAnimator.isStarted()) {
                    this.blinkAnimator.start();
                }
            } else {
                ValueAnimator valueAnimator = this.blinkAnimator;
                // On resuming, an active blink is cancelled and replaced with a fresh animator
                // built like the constructor's, so the next pause starts a new cycle.
                if (valueAnimator.isRunning() || valueAnimator.isStarted()) {
                    valueAnimator.cancel();
                    valueAnimator = ValueAnimator.ofInt(0, 2);
                    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    valueAnimator.setDuration(1000);
                    valueAnimator.addUpdateListener(new BlinkUpdateListener(this, 2));
                    this.blinkAnimator = valueAnimator;
                }

                // Visibility and colour are restored here and in the stopped case below, so the
                // text shows steadily whatever the blink last set.
                this.timerText.setVisibility(VISIBLE);
                this.timerText.setTextColor(getResources().getColor(R.color.galsalia_text, getContext().getTheme()));
            }
        } else {
            // When stopped, the blink is cancelled but the same animator is kept.
            ValueAnimator valueAnimator = this.blinkAnimator;
            if (valueAnimator.isRunning() || valueAnimator.isStarted()) {
                valueAnimator.cancel();
            }
            this.timerText.setVisibility(VISIBLE);
            this.timerText.setTextColor(getResources().getColor(R.color.galsalia_text, getContext().getTheme()));
        }

    }

    public void setParrot(TimerViewData parrot) {
        this.parrotChanged = true;
        this.parrot = parrot;
        ImageView gifImage = this.findViewById(R.id.ivGif);
        // On Android 9 (API 28) the image is drawn on a software layer.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            gifImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (showText) {
            // With text shown, the text image variant is used and the text gets a background
            // tinted in the parrot's colour in ADD mode. Without text, the plain image is used
            // with a transparent, untinted background.
            gifImage.setImageResource(parrot.textImageRes);
            getTextView().setBackground(getResources().getDrawable(R.drawable.galsalia_text_background, this.getContext().getTheme()));
            getTextView().setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_selected}},
                    new int[]{getResources().getColor(this.parrot.tintColorRes, this.getContext().getTheme())}
            ));
            getTextView().setBackgroundTintMode(PorterDuff.Mode.ADD);
        } else {
            gifImage.setImageResource(parrot.plainImageRes);
            getTextView().setBackgroundColor(getResources().getColor(android.R.color.transparent, this.getContext().getTheme()));
            getTextView().setBackgroundTintList(null);

        }

        // Positions the text right away; parrotChanged makes this recompute even if the image size
        // is unchanged.
        if (this.showText) {
            this.layoutTextOverImage(gifImage);
        }
    }

    /**
     * Hidden text is also given colour 0, which is fully transparent. Turning text on here does
     * not add the layout or click listeners, which the constructor installs only when text is
     * shown from the start.
     */
    public void setShowText(boolean show) {
        this.showText = show;
        if (this.timerText != null) {
            if (show) {
                this.timerText.setVisibility(VISIBLE);
                int color = getResources().getColor(R.color.galsalia_text, getContext().getTheme());
                this.timerText.setTextColor(color);
            } else {
                this.timerText.setVisibility(INVISIBLE);
                this.timerText.setTextColor(0);
            }

            this.timerText.fitText();
        }

    }

    /**
     * Formats the duration with TimerNotifier.formatDuration and refits the font to the new
     * string.
     */
    public void setText(long millis) {
        SpannableString formatted = TimerNotifier.formatDuration(millis);
        AutoFitTextView textView = this.timerText;
        textView.setText(formatted);
        textView.fitText();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The blink repeats forever: it ends with the view, and refreshTimer starts it again.
        blinkAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Must be called before refreshTimer, which reads this field without a null check.
     */
    public void setTimerManager(TimerController timerManager) {
        this.timerManager = timerManager;
    }
}
