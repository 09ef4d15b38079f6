// Stand-in for the GL renderer's texture (GPU rendering is not rebuilt): a texture keeps its pixels as a Bitmap.
package textures

import android.graphics.Bitmap

open class GlTexture {
  @Volatile
  var pixels: Bitmap? = null

  /** Sampled with bilinear filtering (GL_LINEAR) when drawn scaled. */
  var isFiltered = true

  open val width: Int
    get() = pixels?.width ?: 0

  open val height: Int
    get() = pixels?.height ?: 0

  companion object {
    /** The largest side a texture may have. */
    @JvmStatic
    val maxSize = 4096
  }
}
