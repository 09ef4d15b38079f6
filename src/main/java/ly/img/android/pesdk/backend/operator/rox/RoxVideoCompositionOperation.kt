/*
 * Takes the previous texture and, when the composition has a clip at the preview time, decodes
 * that clip's frame and draws it into a frame buffer of the requested size in place of the source.
 * In any other case the source texture is returned. The preview time is mapped to a clip by
 * walking the composition's parts in order and subtracting their durations. The frame is drawn
 * into a rectangle the size of the loaded source.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import programs.GlProgramShapeDraw
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.MaskTexture
import textures.RoxResult

/**
 * With a video composition, shows the frame of the clip that plays at the preview time instead of
 * the source's; without one, passes the source on.
 */
class RoxVideoCompositionOperation : RoxGlOperation() {
    private val frameTexture by PropertyDelegate { MaskTexture() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }
    private val shape by PropertyDelegate { GlRect() }
    private val drawProgram by PropertyDelegate { GlProgramShapeDraw() }

    private val compositionSettings: VideoCompositionSettings by lazy { stateHandler[VideoCompositionSettings::class] }
    private val videoState: VideoState by lazy { stateHandler[VideoState::class] }
    private val loadState: LoadState by lazy { stateHandler[LoadState::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        // The lookup runs inside doRead; no clip at that time, or a part that is not a VideoClip,
        // returns the source texture.
        val (clip, clipTime) = compositionSettings.doRead { clipAt(videoState.previewTime) } ?: return tex
        // The frame is decoded anew on every render; nothing is cached between calls.
        val frame = RoxLoadOperation.decodeFrame(clip.uri, clipTime) ?: return tex
        frameTexture.setBitmap(frame)
        val size = loadState.sourceSize
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        shape.fillRect(RectF(0f, 0f, size.width.toFloat(), size.height.toFloat()), requested.cropRect, requested.cropRect)
        drawProgram.texture = frameTexture
        shape.useProgram(drawProgram)
        shape.draw()
        shape.unbind()
        fb.endDraw()
        return fb
    }

    /**
     * @return the clip that plays at [time] of the composition, and the time in the clip's video
     */
    private fun clipAt(time: Long): Pair<VideoClip, Long>? {
        var rest = time
        for (part in compositionSettings.getVideos()) {
            // Example: parts of duration 4 and 6 at time 5. Because 5 is not below 4, rest becomes
            // 1; 1 is below 6, so the second part plays at its startTime plus 1. A time exactly
            // equal to a part's duration already belongs to the next part.
            if (rest < part.duration) return (part as? VideoClip)?.let { it to it.startTime + rest }
            rest -= part.duration
        }
        // A time at or past the sum of all durations has no clip.
        return null
    }
}
