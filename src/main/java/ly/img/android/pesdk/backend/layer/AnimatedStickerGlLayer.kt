/*
 * Shows an image sticker that plays as an animated GIF when its source image is a GIF, and
 * otherwise behaves as the normal image sticker layer it extends. glSetup checks the format,
 * decodes the raw stream into a GifTexture and takes the sprite size from it. The glTexture getter
 * returns that texture in place of the static one. Each draw picks the GIF frame from the video
 * preview time. Refreshes go through GifLoadTask, which reloads the GIF, or falls back to the
 * inherited refresh when the source is not a GIF or cannot be opened.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.opengl.GLES20
import androidx.annotation.Keep
import java.io.InputStream
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import math.LongMath
import render.RenderRequest
import textures.GifTexture
import textures.GlTexture

@Keep
open class AnimatedStickerGlLayer(stateHandler: StateHandler, settings: ImageStickerLayerSettings)
  : ImageStickerLayer(stateHandler, settings) {

  companion object {
    const val DEFAULT_VALUE = 0
  }

  private val loadGifTask = GifLoadTask(
      "AnimatedStickerGlLayer" + System.identityHashCode(null),
      this,
      settings
  )

  /**
   * Shared by refresh (started as a task) and refreshSync (run on the caller's thread), so both
   * paths run the same reload logic.
   */
  internal class GifLoadTask(taskName: String,
                             private val layer: AnimatedStickerGlLayer,
                             private val settings: ImageStickerLayerSettings
  ) : ThreadUtils.NamedThreadTask(taskName) {

    override fun run() {
      // Re-reads the format on each run, because the active sticker config may have changed since
      // glSetup.
      layer.checkType()

      if (!layer.isGif) {
        layer.superRefresh()
        return
      }

      // Before GL setup there is no GifTexture to reload into, so the run does nothing.
      if (!layer.isSetupDone()) return

      var stream: InputStream? = null
      val current = layer.gifTexture
      try {
        stream = settings.activeStickerConfig.imageSource.rawStream
      } catch (e: Exception) {
        e.printStackTrace()
      }

      // When no stream can be opened or no texture exists yet, the layer stops treating itself as
      // a GIF and shows the static image through the inherited refresh.
      if (stream == null || current == null) {
        stream?.close()
        layer.isGif = false
        // Send the normal image again
        layer.superRefresh()
      } else {
        // Reuses the texture created in glSetup instead of making a new one, and then updates the
        // sprite size from the newly decoded GIF.
        current.loadFromStream(stream)
        layer.spriteWidth = current.width
        layer.spriteHeight = current.height
      }
    }
  }

  private val videoState by lazy {
    stateHandler.getStateModel(VideoState::class.java)
  }

  var gifTexture: GifTexture? = null

  internal var isGif = false

  internal fun checkType() {
    isGif = settings.activeStickerConfig.imageSource.imageFormat === ImageFileFormat.GIF
  }

  /**
   * Falls back to the inherited texture when the layer is not a GIF or no GifTexture has been
   * created.
   */
  override var glTexture: GlTexture
    get() = (if (isGif) gifTexture else null) ?: super.glTexture
    set(value) {
      super.glTexture = value
    }

  /**
   * For a GIF, the first load after setup runs synchronously through the GIF task instead of the
   * inherited path.
   */
  override fun afterGlSetupDone() {
    if (isGif) {
      refreshSync()
    } else super.afterGlSetupDone()
  }

  override fun glSetup(): Boolean {
    var success = super.glSetup()
    checkType()

    // If the GIF stream cannot be opened, isGif is cleared and the static texture from
    // super.glSetup is kept. In both cases the loading flags below are set and setup reports
    // success.
    if (isGif && success) {
      var inputStream: InputStream? = null
      try {
        inputStream = settings.activeStickerConfig.imageSource.rawStream

      } catch (e: Exception) {
        e.printStackTrace()
      }
      if (inputStream != null) {
        val gifTexture = GifTexture()
        gifTexture.setFiltering(GLES20.GL_LINEAR)
        gifTexture.loadFromStream(inputStream)

        spriteWidth = gifTexture.width
        spriteHeight = gifTexture.height
        this.gifTexture = gifTexture
      } else {
        isGif = false
      }
      isCacheLoading = false
      success = true
      isInitialTextureRendered = true

    }
    return success
  }

  override fun onDrawLayer(requested: RenderRequest) {
    if (isGif) {
      // Negative preview times are clamped to zero nanoseconds and then converted to milliseconds.
      // For example, -5,000,000 ns gives frame time 0 ms. The second argument is true while the
      // video is paused.
      val time: Long = LongMath.clampMin(videoState.previewTime, TimeUnit.MILLISECONDS.toNanos(0))
      gifTexture?.updateFrame(TimeUnit.NANOSECONDS.toMillis(time), !videoState.isPlaying)
    }
    super.onDrawLayer(requested)
  }

  override fun refreshSync(): Boolean {
    return if (isGif) {
      loadGifTask.run()
      true
    } else super.refreshSync()
  }

  /**
   * Runs the GIF task through start() rather than on the caller's thread; refreshSync is the
   * synchronous counterpart.
   */
  @SuppressLint("WrongThread")
  override fun refresh() = loadGifTask.start()

  private fun superRefresh() = super.refresh()
}
