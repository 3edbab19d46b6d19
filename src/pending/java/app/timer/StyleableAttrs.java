package app.timer;

/**
 * Attribute resource id arrays.
 */
public abstract class StyleableAttrs {
    /**
     * The order of the ids matters, because styled attributes are read back by their index in the
     * array.
     */
    public static final int[] primaryAttrs = new int[]{
            2130969151,
            2130969152,
            2130969153,
            2130969154,
            2130969317,
            2130969454
    };

    public static final int[] secondaryAttrs = new int[]{
            2130969404
    };

    public static final int[] tertiaryAttrs = new int[]{
            2130969473,
            2130969474,
            2130969520
    };
}
