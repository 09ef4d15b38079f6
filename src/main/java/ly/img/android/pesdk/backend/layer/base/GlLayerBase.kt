package ly.img.android.pesdk.backend.layer.base

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlShapeConstants
import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import programs.GlProgramShapeDraw
import render.RenderRequest
import textures.GlTexture

/**
 * Layer base that draws directly into the GL context and can draw the given texture
 * before its own content.
 *
 * @see RenderLayerBase
 */
abstract class GlLayerBase(stateHandler: StateHandler) : RenderLayerBase(stateHandler) {
  private var shape: GlShapeConstants? = null
  private var program: GlProgramShapeDraw? = null
  private var needBlocksInit = true

  private var needSetup = true

  private var isIncomplete = false

  // Resets the setup when the GL context is rebound or released.
  private lateinit var glContextDestroyDetectionDummy: GlThreadUtils

  override fun glSetup(): Boolean {
    shape = GlShapeConstants(GlShapeConstants.DEFAULT_SHAPE, true)

    program = GlProgramShapeDraw()
    return true
  }

  abstract fun shouldDrawLayer(): Boolean

  protected abstract fun onDraw(requested: RenderRequest, texture: GlTexture?)

  fun glDraw(requested: RenderRequest, texture: GlTexture?): Boolean {
    isIncomplete = false
    // This runs on the first draw and after each context release or rebound. It re-runs every
    // setup block and forces glSetup again.
    if (needBlocksInit) {
      needBlocksInit = false
      needSetup = true

      // The callbacks only raise flags. The actual reinitialization happens on the next glDraw
      // call.
      glContextDestroyDetectionDummy = object : GlThreadUtils() {
        override fun onRelease() {
          needBlocksInit = true
          needSetup = true
        }

        override fun onRebound() {
          super.onRebound()
          needBlocksInit = true
          needSetup = true
        }
      }

      for (setupBlock in setupBlocks) {
        setupBlock.initialize()
      }
    }

    if (needSetup) {
      // If glSetup returns false, needSetup stays true. This draw then returns false without
      // drawing, and the next call retries the setup.
      needSetup = !glSetup()
    }

    if (!needSetup) {
      // while show state flag 16 is set, the given texture is drawn first
      if (showState.isFlagSet(16)) {
        // The texture is drawn as a 4-vertex triangle strip before onDraw runs. A null texture
        // skips this step.
        texture?.also {
          shape!!.useProgram(program!!)
          program!!.setTexture(it)
          GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
          shape!!.unbind()
        }
      }
      onDraw(requested, texture)
      return !isIncomplete
    } else {
      return false
    }
  }
}
