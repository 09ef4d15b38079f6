/*
 * Stores the audio overlay state: the selected AudioTrackAsset, its start offset in nanoseconds
 * and a level kept within [-1, 1]. Each value is a settings property with its own state-history ID
 * and RevertStrategy.NONE. reset clears all three only when isCurrentTool is true.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathHelper

open class AudioOverlaySettings(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * The AudioTrackAsset to decode the audio from.
   */
  var audioOverlay by SettingsPropertyBuilder<AudioTrackAsset?>(
    revertStrategy = RevertStrategy.NONE,
    stateHistoryId = arrayOf("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED")
  )

  /**
   * Time when the audio file should be started to play, in nanoseconds.
   */
  var startInNanoseconds by SettingsPropertyBuilder(
    0L, revertStrategy = RevertStrategy.NONE,
    stateHistoryId = arrayOf("AudioOverlaySettings.START_TIME")
  )

  /**
   * Backing store for audioLevel; writes go through that property's setter so the clamp applies.
   */
  private var audioLevelValue by SettingsPropertyBuilder(
    0f, revertStrategy = RevertStrategy.NONE,
    stateHistoryId = arrayOf("AudioOverlaySettings.AUDIO_LEVEL")
  )

  override fun reset() {
    super.reset()
    // When this isn't the current tool, super.reset() still runs but the three fields keep their
    // values.
    if (isCurrentTool) {
      startInNanoseconds = 0L
      audioOverlay = null
      audioLevel = 0f
    }
  }

  @Throws(CloneNotSupportedException::class)
  override fun clone(): Any {
    return super.clone()
  }

  /**
   * Audio level in the range [-1.0, 1.0].
   * This setter will clamp value between -1 and 1
   */
  var audioLevel: Float
    get() = audioLevelValue
    set(data) {
      // E.g. 1.5 is stored as 1.0 and -3 as -1.0; values inside the range pass through unchanged.
      audioLevelValue = MathHelper.clamp(data, -1f, 1f)
    }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<AudioOverlaySettings> =
      object : Parcelable.Creator<AudioOverlaySettings> {
        override fun createFromParcel(source: Parcel) = AudioOverlaySettings(source)
        override fun newArray(size: Int): Array<AudioOverlaySettings?> = arrayOfNulls(size)
      }
  }
}
