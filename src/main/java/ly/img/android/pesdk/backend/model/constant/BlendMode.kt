package ly.img.android.pesdk.backend.model.constant

/**
 * How an overlay is blended onto the image.
 */
enum class BlendMode {
    NORMAL,
    DARKEN,
    LIGHTEN,
    MULTIPLY,
    SCREEN,
    OVERLAY,
    COLOR_BURN,
    SOFT_LIGHT,
    HARD_LIGHT
}
