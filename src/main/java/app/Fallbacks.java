package app;

import ly.img.android.R;

/**
 * The images that stand in when a source is missing.
 */
public final class Fallbacks {

    private Fallbacks() {}

    /** Drawn in place of a drawable resource that cannot be found. */
    public static int missingDrawableId = R.drawable.imgly_icon_missing;

    /** The image shown before a source is loaded. */
    public static int defaultImage = R.drawable.imgly_icon_default_image;
}
