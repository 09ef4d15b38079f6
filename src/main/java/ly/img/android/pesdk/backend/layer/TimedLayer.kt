/*
 * Base for GL layers whose sprite has a time span on the video. It decides selectability and
 * drawing from the preview time in VideoState and the start and end in SpriteLayerSettings. The
 * LoadState model is declared but not read in the shown methods.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.layer.base.GlDrawLayerBase
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class TimedLayer(
  stateHandler: StateHandler,
  private val settings: SpriteLayerSettings
) : GlDrawLayerBase(stateHandler) {

  private val loadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
  private val videoState by lazy { stateHandler.getStateModel(VideoState::class.java) }

  /**
   * Both ends are inclusive. With start 1 s and end 3 s, a preview time of exactly 3 s still
   * counts as in range.
   */
  private fun isInTimeRange(): Boolean {
    val start = settings.startTimeInNano
    val end = settings.getEndTimeInNano()
    val time = videoState.previewTime
    return start <= time && time <= end
  }

  /**
   * An enabled layer can be selected even when the preview time is outside its span.
   */
  override fun isSelectable(): Boolean = (isEnabled || isInTimeRange())

  fun isMovable(): Boolean = settings.activated && !settings.isLocked

  override fun shouldDrawLayer(): Boolean {
    // Outside its span, a layer is drawn only when it is enabled and VideoState says the time
    // range is ignored.
    return (isEnabled && videoState.isTimeRangeIgnored()) || isInTimeRange()
  }
}
