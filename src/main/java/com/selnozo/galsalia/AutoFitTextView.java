/*
 * Sizes a text view's font so that its wrapped text fills the padded area as closely as possible.
 * fitText binary-searches a size between 5 and 300 px, measuring each candidate with StaticLayout,
 * then applies the result in pixels. onLayout calls it after every layout pass. The last height,
 * width and text are cached in public fields, so a repeat call with nothing changed returns at
 * once.
 */
package com.selnozo.galsalia;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.timer.TimerNotifier;

import app.util.UtilKt;

import androidx.appcompat.widget.AppCompatTextView;

/* Autofit version of a TextView */
public class AutoFitTextView extends AppCompatTextView {
    /**
     * Cache of the last fitted size and text; fitText skips work while all three match.
     */
    public int lastHeight;
    public int lastWidth;
    /**
     * Selects the monospace or default typeface for the measuring paint; set through
     * setIsMonospace.
     */
    public boolean isMonospace;
    public String lastText = "";

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Binary-searches the largest text size whose layout fits inside the padded view.
    public final void fitText() {
        CharSequence text;
        int viewWidth;
        int viewHeight;
        text = this.getText();
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();

        // Skips when nothing has changed since the last fit, or before the view has a size, since
        // a zero width or height leaves no area to fit.
        if ((this.lastHeight == viewHeight && this.lastWidth == viewWidth && this.lastText.equals(text.toString())) || (viewHeight == 0 || viewWidth == 0)) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(300.0f);
        int justifyWidth = 0;
        this.lastHeight = viewHeight;
        this.lastWidth = viewWidth;
        this.lastText = text.toString();

        // The first measurement is taken at 300 px and at the full view width, before the padding
        // and the typeface are applied.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, viewWidth);
        StaticLayout layout = builder.build();
        if (this.isMonospace) {
            textPaint.setTypeface(Typeface.MONOSPACE);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT);
        }

        // StaticLayout reports the width it was built with, so for candidates the width test
        // compares build widths and the height decides the fit.
        int elementWidth = layout.getWidth();
        int elementHeight = layout.getHeight();
        textPaint.setTextAlign(Paint.Align.CENTER);
        int topBottomPadding = getPaddingBottom() + getPaddingTop();
        int rightLeftPadding = getPaddingRight() + getPaddingLeft();

        float textSize = 300.0f;
        float high = 300.0f;
        float low = 5.0f;
        int thresh = 1;

        // A tolerance of half a dp: a size that fits with both dimensions within this distance of
        // the limits is accepted at once.
        float adjustment = UtilKt.dpToPx(TimerNotifier.getAppContext(), 0.5f);
        int availableWidth = viewWidth - rightLeftPadding;
        int availableHeight = viewHeight - topBottomPadding;

        int iter = 0;
        // Capped at 101 passes. Example: 300 does not fit, so 152.5 is tried with high at 300; if
        // that fits without filling, low becomes 152.5 and 226.25 is tried next, halving the gap
        // each time.
        while (iter++ <= 100) {
            boolean fits = elementWidth <= availableWidth &&
                    elementHeight <= availableHeight;
            boolean fills = elementWidth > (availableWidth - adjustment) &&
                    elementHeight > (availableHeight - adjustment);
            boolean freeze = fits && fills;
            if (freeze) {
                textPaint.measureText(text.toString());
                break;
            }
            float nextSize;
            if (fits) {
                nextSize = (high - textSize) / 2 + textSize;
                low = textSize;
            } else {
                nextSize = textSize - (textSize - low) / 2;
                high = textSize;
            }
            // Once the upper bound has fallen to the 5 px floor, the floor is used.
            if (high <= 5.0f) {
                textSize = 5.0f;
                break;
            }
            // The search has converged when the step is under one pixel; the smaller of the two
            // sizes is kept.
            if (Math.abs(nextSize - textSize) < thresh) {
                textSize = Math.min(nextSize, textSize);
                break;
            }

            textPaint.setTextSize(nextSize);
            StaticLayout.Builder candidateBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(justifyWidth, availableWidth));
            StaticLayout candidateLayout = candidateBuilder.build();
            elementHeight = candidateLayout.getHeight();
            elementWidth = candidateLayout.getWidth();
            textSize = nextSize;
        }

        // Applies the result in pixels, floored at 5 px, minus a 3 dp margin.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(5.0f, textSize) - UtilKt.dpToPx(getContext(), 3.0f));
    }

    /**
     * Refits after each layout so that a size change picks up a new text size; the cache keeps
     * unchanged passes cheap.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.fitText();
    }

    public void setIsMonospace(boolean isMonospace) {
        this.isMonospace = isMonospace;
    }
}
