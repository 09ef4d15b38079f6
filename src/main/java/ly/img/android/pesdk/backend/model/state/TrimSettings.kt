package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import config.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathHelper
import ly.img.android.pesdk.utils.TimeConverter

/**
 * This settings holds the state of the trim feature.
 */
open class TrimSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

  /**
   * The way for trimming the video.
   *
   * @see ForceTrim
   */
  var forceTrimMode: ForceTrim by property(ForceTrim.SILENT, revertStrategy = RevertStrategy.NONE, persistentState = true, category = Feature.TRIM)
    private set

  enum class ForceTrim {
    ALWAYS, SILENT, IF_NEEDED
  }

  // a null feature is always enabled
  final override fun isRevertStrategyEnabled(feature: Feature?): Boolean =
      if (feature != null) matchesRequirement(feature) else true

  /**
   * The mute state of the video.
   */
  var isMuted: Boolean by property(false, revertStrategy = RevertStrategy.NONE, persistentState = true, identifiers = arrayOf("TrimSettings.MUTE_STATE"))

  /**
   * Defines if the end frames might be used to compute the ideal start frame.
   */
  private var allowEndFrameShiftingValue: Boolean by property(false, revertStrategy = RevertStrategy.NONE, persistentState = true, identifiers = arrayOf("TrimSettings.MUTE_STATE"))

  /**
   * Nanoseconds. setTrimRange converts into this unit.
   */
  private var startTimeValue: Long by property(0L, revertStrategy = RevertStrategy.PRIMITIVE, persistentState = true, identifiers = arrayOf("TrimSettings.START_TIME"), category = Feature.TRIM)

  /**
   * Zero or negative means the final frame, which the endTime getter resolves.
   */
  private var endTimeValue: Long by property(-1L, revertStrategy = RevertStrategy.PRIMITIVE, persistentState = true, identifiers = arrayOf("TrimSettings.END_TIME"), category = Feature.TRIM)

  /**
   * Set the new trim range.
   *
   * @param startTime  start time of the video in [unit]
   * @param duration   length of the trimmed range in [unit], counted from the start time
   * @param unit       the unit of the values
   */
  fun setTrimRange(startTime: Long, duration: Long, unit: TimeUnit) {
    val nanosStartTime = TimeConverter.convert(startTime, unit, TimeUnit.NANOSECONDS)
    val nanosDuration = TimeConverter.convert(duration, unit, TimeUnit.NANOSECONDS)
    // The start is pulled back to make the range fit the video. With a 10
    // s video, start 8 s and length 5 s, the start becomes 5 s and the end 10 s.
    val shift = nanosStartTime.coerceAtMost(videoDuration - nanosDuration)
    startTimeValue = shift
    setEndTime(shift + nanosDuration)
  }

  override fun resetTrimState() {
    super.resetTrimState()
    if (isRevertStrategyEnabled(Feature.TRIM)) {
      startTimeValue = 0L
      endTimeValue = -1L
    }
  }

  /**
   * Get the minimal video trim duration in nanoseconds that is allowed.
   * @return the minimum allowed video trim duration
   */
  val minimalTrimLength: Long
    get() {
      return minimalVideoLengthValue
    }

  /**
   * The minimal video trim duration in nanoseconds that is allowed.
   */
  private var minimalVideoLengthValue: Long by property(500_000_000L, revertStrategy = RevertStrategy.PRIMITIVE, persistentState = false, identifiers = arrayOf("TrimSettings.MIN_TIME"), category = Feature.TRIM)

  /**
   * Get the maximum video trim duration in nanoseconds that is allowed.
   * @return the maximum allowed video trim duration
   */
  val maximumTrimLength: Long
    get() {
      // A positive maximum is clamped to [minimal length, video duration]. Otherwise the whole
      // video is the maximum.
      return maximumVideoLengthInNanosecondsValue.takeIf { it > 0 }?.let { MathHelper.clamp(it, minimalVideoLengthValue, videoDuration) } ?: videoDuration
    }

  /**
   * The maximum video trim duration in nanoseconds that is allowed, -1 for none.
   */
  private var maximumVideoLengthInNanosecondsValue: Long by property(-1L, revertStrategy = RevertStrategy.PRIMITIVE, persistentState = false, identifiers = arrayOf("TrimSettings.MAX_TIME"), category = Feature.TRIM)

  /**
   * Returns the position of the last frame within the video.
   * Clamps to start time to ensure a valid range: [startTime+minimalTrimLength .. startTime+maximalTrimLength]
   * @return timestamp in nanoseconds of the last frame
   */
  val endTime: Long
    get() {
      // A video duration of 0 or 1 is treated as unknown, and the bounds are not capped.
      val maxT = videoDuration.takeIf { it > 1 } ?: Long.MAX_VALUE
      val startTime = startTimeValue

      var realEndTime = endTimeValue
      if (realEndTime <= 0) {
        realEndTime = videoDuration
        if (maximumVideoLengthInNanosecondsValue != -1L)
          setEndTime(realEndTime)
      }

      // With a 10 s video, start 2 s, minimum 0.5 s and no maximum, the end is kept within [2.5 s,
      // 10 s].
      return MathHelper.clamp(realEndTime, (minimalTrimLength + startTime).coerceAtMost(maxT), (startTime + maximumTrimLength).coerceAtMost(maxT))
    }

    /**
     * Sets the end frame of the trimmed video.
     * The endTime will be clamped to ensure a valid range: [startTime+minimalTrimLength .. startTime+maximalTrimLength]
     * @param endTime the end frame of the trimmed video, zero or negative for the final frame
     */
    fun setEndTime(endTime: Long) {
          // Non-positive values are stored as they are and are not clamped. The getter maps them
          // to the video duration.
          if (endTime <= 0) {
              // zero or negative means that the end time should be set to the final frame
              if (endTimeValue != endTime) {
                  endTimeValue = endTime
              }
              return
          }

          if (allowEndFrameShiftingValue) {
              // if endframe shifting is allowed it only matters that the value is not 0 or negative
              startTimeValue = clampedStartTime
              endTimeValue = endTime
          } else {
              val startTime = startTimeValue
              // Here only a negative duration lifts the cap. The getter also lifts it for 0 and 1.
              val maxT = videoDuration.takeIf { it >= 0 } ?: Long.MAX_VALUE
              val endMin = (minimalTrimLength + startTime).coerceAtMost(maxT)
              val endMax = (startTime + maximumTrimLength).coerceAtMost(maxT)

              endTimeValue = MathHelper.clamp(endTime, endMin, endMax)
          }
    }

    /**
     * Sets the start frame of the trimmed video.
     * The value will be clamped if end frame shifting is not allowed.
     *
     * @param startTime Frame position of the trimmed video
     */
    fun setStartTime(startTime: Long) {
      if (allowEndFrameShiftingValue) {
        startTimeValue = startTime
      } else {
        val endTime = endTime
        // With an end of 10 s, a minimum of 0.5 s and a maximum of 3 s, the start is kept within
        // [7 s, 9.5 s]. Both bounds are floored at 0.
        val minStart = (endTime - maximumTrimLength).coerceAtLeast(0L)
        val maxStart = (endTime - minimalTrimLength).coerceAtLeast(0L)
        startTimeValue = MathHelper.clamp(startTime, minStart, maxStart)
      }
    }

    /**
     * Same bounds as setStartTime, applied on read without changing the stored start.
     */
    val clampedStartTime: Long
        get() {
            val endTime = endTime
            return MathHelper.clamp(startTimeValue,
                    (endTime - maximumTrimLength).coerceAtLeast(0L),
                    (endTime - minimalTrimLength).coerceAtLeast(0L))
        }

  fun getRemainingDuration(): Long {
        // The end time, or the total duration when the end is not positive, minus the clamped
        // start.
        return getEndTimeOrDuration() - clampedStartTime
    }

    fun getEndTimeOrDuration(): Long {
        return endTime.takeIf { it > 0 }
                ?: getState(VideoState::class).totalDuration
    }

    val videoDuration: Long
        get() = getState(VideoState::class).totalDuration

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TrimSettings> {
            override fun newArray(size: Int): Array<TrimSettings?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): TrimSettings {
                return TrimSettings(parcel)
            }
        }
    }
}
