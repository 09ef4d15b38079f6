/*
 * Merges redraw requests for a layer and holds values that are rebuilt with each GL setup. render
 * asks the show state to render, invalidates the UI when willDrawUi is set, and posts an idle
 * task; requests that arrive before that task runs are merged into one replayed render. SetupInit
 * objects add themselves to setupBlocks, which GlDrawLayerBase initializes before calling glSetup.
 */
package ly.img.android.pesdk.backend.layer.base

import android.content.res.Resources
import app.AppContext
import kotlin.reflect.KProperty
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PooledTouchEvent
import ly.img.android.pesdk.utils.ThreadUtils

abstract class RenderLayerBase(stateHandler: StateHandler) : LayerBase(stateHandler) {
  val resources: Resources
    get() = AppContext.getAppResources()

  protected var imageToScreenUITransformation = showState.getImageToScreenUITransformation()

  /**
   * Evaluated once, on first access; if the show state has no GL context, the layer renders
   * headless.
   */
  protected val isHeadlessRenderer by lazy {
    showState.getGlContext() == null
  }

  protected val setupBlocks = mutableListOf<SetupInit<*>>()

  object UninitializedValue

  // Value that is (re)created each time the setup blocks are initialized.
  inner class SetupInit<T : Any>(private val initializer: () -> T) {
    init {
      setupBlocks += this
    }

    private var currentValue: Any? = UninitializedValue

    @Suppress("UNCHECKED_CAST")
    val value: T
      get() = currentValue as T

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
      return value
    }

    fun initialize() {
      currentValue = initializer()
    }

    override fun toString() = value.toString()
  }


  abstract fun glSetup(): Boolean

  open fun onWorldTransformationChanged(showState: EditorShowState) {
    val imageToScreenUITransformation = showState.getImageToScreenUITransformation()
    // The new values are copied into the held object so its reference stays the same, and then the
    // temporary is recycled.
    this.imageToScreenUITransformation.set(imageToScreenUITransformation)
    imageToScreenUITransformation.recycle()
  }

  open fun render() {
    // For example, three calls before the idle task runs cause one render; the other two only set
    // hasBusyRedrawRequest, and the idle task then renders once more.
    if (renderIdle) {
      renderIdle = false

      if (willDrawUi) {
        postInvalidateUi()
      }
      showState.requestRender()

      ThreadUtils.postIdle(postIdle)
    } else {
      hasBusyRedrawRequest = true
    }
  }

  @Volatile
  private var hasBusyRedrawRequest = false

  @Volatile
  private var renderIdle = true

  // Re-arms rendering and replays a render request that came in while busy.
  private val postIdle = object : ThreadUtils.ThreadTask() {
    override fun run() {
      renderIdle = true
      if (hasBusyRedrawRequest) {
        hasBusyRedrawRequest = false
        render()
      }
    }
  }

  override fun isSelectable(): Boolean {
    return true
  }

  override fun onMotionEvent(event: PooledTouchEvent) {
    // do nothing
  }

  override fun doRespondOnClick(event: PooledTouchEvent): Boolean {
    return false
  }
}
