package app.timer;

import com.selnozo.galsalia.R;

/**
 * Attribute resource id arrays. Debian's aapt puts attr first (0x7f01...), so these are the
 * R.attr names rather than fixed numbers.
 */
public abstract class StyleableAttrs {
    /**
     * The order of the ids matters, because styled attributes are read back by their index in the
     * array.
     */
    public static final int[] primaryAttrs = new int[]{
            R.attr.itemCount,
            R.attr.itemHeight,
            R.attr.itemMargin,
            R.attr.itemWidth,
            R.attr.max,
            R.attr.progress
    };

    public static final int[] secondaryAttrs = new int[]{
            R.attr.overlapSize
    };

    public static final int[] tertiaryAttrs = new int[]{
            R.attr.parrotMarginLeft,
            R.attr.parrotMarginRight,
            R.attr.parrotShowText
    };
}
