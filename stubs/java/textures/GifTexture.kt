// Stand-in for the GL renderer's animated GIF texture: the frame for a time is drawn into its Bitmap.
package textures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Movie
import android.opengl.GLES20
import java.io.InputStream

class GifTexture : GlTexture() {
  private var movie: Movie? = null

  fun setFiltering(filter: Int) {
    isFiltered = filter != GLES20.GL_NEAREST
  }

  fun loadFromStream(stream: InputStream) {
    val movie = stream.use { Movie.decodeStream(it) } ?: return
    this.movie = movie
    pixels = Bitmap.createBitmap(movie.width().coerceAtLeast(1), movie.height().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    updateFrame(0, true)
  }

  /** Shows the frame at [timeInMillis], looping over the animation's duration. */
  fun updateFrame(timeInMillis: Long, paused: Boolean) {
    val movie = movie ?: return
    val bitmap = pixels ?: return
    val duration = movie.duration()
    movie.setTime(if (duration > 0) (timeInMillis % duration).toInt() else 0)
    bitmap.eraseColor(0)
    movie.draw(Canvas(bitmap), 0f, 0f)
  }
}
