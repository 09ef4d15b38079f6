package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import androidx.annotation.Keep
import app.AppContext
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.views.LayerView

abstract class LayerBase @Keep constructor(override var stateHandler: StateHandler) : LayerView, Layer, StateHandlerBindable {

  protected var isAttached = false
  @JvmField
  protected var isEnabled = false

  override var willDrawUi = false

  /**
   * The show state is looked up from the StateHandler on first access, not during construction.
   */
  protected val showState: EditorShowState by lazy(ShowStateInitializer(this))
  @JvmField
  protected var uiDensity = AppContext.getAppResources().displayMetrics.density

  override fun onSizeChanged(width: Int, height: Int) {
    // do nothing
  }

  override fun onActivated() {
    isEnabled = true
  }

  override fun onDeactivated() {
    isEnabled = false
  }

  /**
   * Attaching twice is a no-op that returns false. The subclass hook runs before the layer is
   * registered at the StateHandler.
   */
  override fun onAttached(): Boolean {
    if (!isAttached) {
      isAttached = true
      onAttachedToUI(stateHandler)
      stateHandler.register(this)
    } else
      return false

    return true
  }

  /**
   * Called when this element gets attached, before it is registered at the [StateHandler].
   * @see [onDetachedFromUI]
   */
  @Keep
  protected open fun onAttachedToUI(stateHandler: StateHandler) {

  }

  /**
   * This reverses the attach order: the layer is unregistered first, then the subclass hook runs.
   * It returns false if the layer was not attached.
   */
  override fun onDetached(): Boolean {
    if (isAttached) {
      isAttached = false
      stateHandler.unregister(this)
      onDetachedFromUI(stateHandler)
    } else
      return false
    return true
  }

  /**
   * Called when this element gets detached, after it was unregistered from the [StateHandler].
   * @see [onAttachedToUI]
   */
  @Keep
  protected open fun onDetachedFromUI(stateHandler: StateHandler) {

  }

  override fun onDrawUI(canvas: Canvas) {
    // do nothing
  }

  /**
   * Requests a redraw of the UI through the [EditorShowState].
   */
  @Suppress("unused")
  fun postInvalidateUi() {
    showState.postInvalidate()
  }

}
