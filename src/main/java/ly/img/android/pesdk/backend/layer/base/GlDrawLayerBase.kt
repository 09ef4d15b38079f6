/*
 * Runs a GL layer's setup lazily and repeats it after the GL context is lost. Each glDrawLayer
 * call initializes the setup blocks when needed, retries glSetup until it succeeds, and then calls
 * onDrawLayer if shouldDrawLayer allows; activation changes trigger render.
 */
package ly.img.android.pesdk.backend.layer.base

import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import render.RenderRequest

abstract class GlDrawLayerBase(stateHandler: StateHandler) : RenderLayerBase(stateHandler) {
  private var needBlocksInit = true
  protected var needSetup = true

  var isIncomplete = false
    private set

  private var glContextDestroyDetectionDummy: GlThreadUtils? = null

  @Throws(InterruptedException::class)
  protected abstract fun onDrawLayer(requested: RenderRequest)

  open protected fun shouldDrawLayer(): Boolean {
    return true
  }

  open protected fun afterGlSetupDone() {
  }


  @Suppress("ProtectedInFinal")
  protected fun finalize() {
    glContextDestroyDetectionDummy = null
  }

  open fun onRebound() {
  }

  override fun onActivated() {
    super.onActivated()
    render()
  }

  override fun onDeactivated() {
    super.onDeactivated()
    render()
  }

  @Suppress("unused")
  fun flagAsIncomplete() {
    isIncomplete = true
  }

  /**
   * @return false if the setup is not done yet or the layer was flagged as incomplete
   */
  @Suppress("unused")
  @Throws(InterruptedException::class)
  fun glDrawLayer(requested: RenderRequest): Boolean {
    // Cleared on each call, so the result only reflects flagAsIncomplete calls made during this
    // draw.
    isIncomplete = false
    if (needBlocksInit) {
      needBlocksInit = false
      needSetup = true

      // Its release and rebound callbacks set both flags, so the next call repeats block
      // initialization and glSetup; a rebound also reaches this layer's onRebound.
      glContextDestroyDetectionDummy = object : GlThreadUtils() {
        override fun onRelease() {
          needBlocksInit = true
          needSetup = true
        }

        override fun onRebound() {
          super.onRebound()
          needBlocksInit = true
          needSetup = true
          this@GlDrawLayerBase.onRebound()
        }
      }

      for (setupBlock in setupBlocks) {
        setupBlock.initialize()
      }
    }

    if (needSetup) {
      // If glSetup returns false, needSetup stays set, so this call returns false and the next
      // call retries; afterGlSetupDone runs once per successful setup.
      needSetup = !glSetup()
      if (!needSetup) {
        afterGlSetupDone()
      }
    }

    if (!needSetup) {
      if (shouldDrawLayer()) {
        onDrawLayer(requested)
      }
      return !isIncomplete
    } else {
      return false
    }
  }

  fun isSetupDone(): Boolean {
    return !needSetup
  }

}
