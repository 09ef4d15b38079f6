// Stand-in for the GL renderer's texture uploaded from a bitmap: it keeps a copy of the bitmap.
package textures

import android.graphics.Bitmap
import android.opengl.GLES20

class MaskTexture : GlTexture() {
  fun setTexParameters(filter: Int, wrap: Int) {
    isFiltered = filter != GLES20.GL_NEAREST
  }

  fun setBitmap(bitmap: Bitmap) {
    this.pixels = bitmap.copy(Bitmap.Config.ARGB_8888, false)
  }
}
