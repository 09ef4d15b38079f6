package geometry

import android.graphics.Bitmap

/**
 * A width and a height in pixels, with the bitmap config where the size keys a bitmap.
 */
data class Size @JvmOverloads constructor(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val config: Bitmap.Config? = null
) {
    companion object {
        @JvmField
        val EMPTY = Size(0, 0)
    }
}
