/*
 * Adapts the generic TrimSlider to edit the start and end of the current sprite layer within the
 * video's trim range. init installs the slider's getters and setters as lambdas: start and end
 * read and write the SpriteLayerSettings from LayerListSettings.currentLayer, and moves of the
 * current time seek VideoState. Writes are clamped to the trim range, and the start setter keeps
 * the start at least one second before the end. When the current layer is not a sprite, start
 * reads as the trim start, end reads as the trim end, and writes are dropped.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.widgets

import android.content.Context
import android.util.AttributeSet

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.MathHelper

import trim.ThemeKeys

open class TrimSpriteSlider : TrimSlider {

    /**
     * Lazy lookups, but init reads trimSettings, so getStateHandler must already work during
     * construction.
     */
    private val layerSettings: LayerListSettings by lazy {
        val stateHandler = getStateHandler()
        stateHandler[LayerListSettings::class.java]
    }

    private val trimSettings: TrimSettings by lazy {
        val stateHandler = getStateHandler()
        stateHandler[TrimSettings::class.java]
    }

    private val videoState: VideoState by lazy {
        val stateHandler = getStateHandler()
        stateHandler[VideoState::class.java]
    }

    /**
     * Shows times relative to the trim start: at 5 s with the trim starting at 2 s, the label
     * shows 3 s.
     */
    override fun formatTime(timeInNano: Long): String {
        return super.formatTime(timeInNano - trimSettings.clampedStartTime)
    }

    /**
     * Null when there is no current layer or it is not a sprite; each callback below treats that
     * as no sprite.
     */
    private val spriteTrimSettings: SpriteLayerSettings?
        get() = layerSettings.currentLayer as? SpriteLayerSettings

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    init {
        setCheckLimits(false)

        themeReader.setValues(
                ThemeKeys.spriteSliderDisabledOption to false,
                ThemeKeys.spriteSliderEnabledOption to true,
                ThemeKeys.spriteSliderExtraEnabledOption to true,
                ThemeKeys.spriteSliderExtraDisabledOption to false
        )

        setMinVisibleTimeInNano(trimSettings.clampedStartTime)
        setMaxVisibleTimeInNano(trimSettings.endTime)

        // Never below the trim start: a sprite starting at 0 s under a trim from 2 s reads as 2 s.
        setGetStartTimeInNanoseconds {
            (spriteTrimSettings?.startTimeInNano ?: 0L).coerceAtLeast(trimSettings.clampedStartTime)
        }
        setSetStartTimeInNanoseconds {
            // Subtracts one frame minus 1 ns, then clamps from the trim start up to the smaller of
            // the trim end and one second before the current end, floored at 0. Example: end 10 s,
            // trim 2–20 s, drag to 9.5 s gives about 9.46 s, capped to 9 s.
            spriteTrimSettings?.startTimeInNano = (
                    MathHelper.clampLong(
                            it - getSingleFrameDuration() + 1,
                            trimSettings.clampedStartTime,
                            // The start stays at least one second before the end.
                            trimSettings.endTime.coerceAtMost(
                                    (getEndTimeInNanoseconds() - 1000000000L).coerceAtLeast(0L)
                            )
                    )
            )
        }

        setGetCurrentTimeInNanoseconds { videoState.previewTime }
        setSetCurrentTimeInNanoseconds {
            // Clamped to the trim range first: 25 s with trim 2–20 s becomes 20 s. With no
            // selected video, the clamped value is seeked unmapped.
            val clamped = MathHelper.clampLong(it, trimSettings.clampedStartTime, trimSettings.endTime)
            // The seek uses the mapped clamped time plus one frame minus 1 ns. The slider gets the
            // clamped value back.
            videoState.seekTo((getSelectedVideo()?.mapTime(clamped) ?: clamped) + getSingleFrameDuration() - 1)
            clamped
        }

        setGetEndTimeInNanoseconds {
            // Any negative end, including the -1 used when no sprite is current, reads as the trim
            // end; otherwise the end is capped at the trim end.
            val endTime = spriteTrimSettings?.getEndTimeInNano() ?: -1L
            if (endTime < 0) {
                trimSettings.endTime
            } else {
                endTime.coerceAtMost(trimSettings.endTime)
            }
        }
        // Moves the sprite and keeps its length, clamping the start so that start plus duration
        // stays within the trim end. With duration 3 s and trim end 20 s, the start is capped at
        // 17 s.
        setSetStartAndDuration { startTime, duration ->
            spriteTrimSettings?.let {
                val startTime = MathHelper.clampLong(
                        startTime,
                        trimSettings.clampedStartTime,
                        trimSettings.endTime - duration
                )
                it.startTimeInNano = startTime
                it.setEndTimeInNano(startTime + duration)
            }
        }
        // The end stays between the later of the trim start and the current start, and the trim
        // end. Unlike the start setter, it keeps no one-second gap.
        setSetEndTimeInNanoseconds {
            spriteTrimSettings?.setEndTimeInNano(
                    MathHelper.clampLong(
                            it,
                            trimSettings.clampedStartTime.coerceAtLeast(getStartTimeInNanoseconds()),
                            trimSettings.endTime
                    )
            )
        }

        setOnSeekDone {
            // Copied to a local so the null check smart-casts, since the getter re-reads
            // currentLayer on each access.
            val spriteTrimSettings = spriteTrimSettings
            // Only after an end-thumb drag: the seek goes 1 ns before the sprite end, so the
            // preview lands just inside the sprite's range.
            if (it == TrimSlider.DragThumb.END && spriteTrimSettings != null) {
                videoState.seekTo(spriteTrimSettings.getEndTimeInNano() - 1)
            }
        }
    }
}
