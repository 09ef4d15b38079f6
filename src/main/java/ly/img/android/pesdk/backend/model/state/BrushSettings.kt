/*
 * Layer settings for the brush tool: size, hardness, an optional color and the Painting that holds
 * the drawn strokes. Attaching to a StateHandler also attaches the layer, and createLayer builds a
 * BrushLayer from the handler and these settings. getBrushParams bundles size, hardness and the
 * effective color. The settings count as modified once the painting holds any chunks.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import brush.BrushParams
import brush.Painting
import config.Feature
import ly.img.android.pesdk.backend.layer.BrushLayer
import ly.img.android.pesdk.backend.layer.base.Layer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class BrushSettings : AbsLayerSettings {
  var brushSize by SettingsPropertyBuilder(0.05f, RevertStrategy.NONE, false,
    stateHistoryId = arrayOf("BrushSettings.SIZE"))

  var brushHardness by SettingsPropertyBuilder(0.5f, RevertStrategy.NONE, false,
    stateHistoryId = arrayOf("BrushSettings.HARDNESS"))

  /**
   * Null means no color has been chosen; getBrushColor then falls back to defaultColor.
   */
  private var brushColorValue by SettingsPropertyBuilder<Int?>(null, RevertStrategy.NONE, false,
    stateHistoryId = arrayOf("BrushSettings.COLOR"))

  var painting by SettingsPropertyBuilder(Painting(),
    revertStrategy = RevertStrategy.REVERTIBLE_INTERFACE)
    private set

  /**
   * Only this constructor assigns a fresh Painting; the Parcel constructor leaves painting to the
   * superclass.
   */
  constructor() : super() {
    painting = Painting()
  }

  protected constructor(parcel: Parcel) : super(parcel)

  override fun getStateIndex(): Int? = 2

  override fun getLayerName() = "imgly_tool_brush"

  /**
   * stateHandler!! throws if this runs before attachToHandler has set a handler.
   */
  override fun createLayer(): Layer = BrushLayer(stateHandler!!, this)

  override fun hasPreview(): Boolean = true

  override fun attachToHandler(stateHandler: StateHandler) {
    super.attachToHandler(stateHandler)
    attachLayer()
  }

  fun getBrushParams(): BrushParams {
    return BrushParams(brushSize, brushHardness, getBrushColor())
  }

  fun getBrushColor(): Int {
    return brushColorValue ?: defaultColor
  }

  open fun hasBrushColor() : Boolean{
    return brushColorValue != null
  }

  fun setBrushColor(color: Int) {
    brushColorValue = color
  }

  override fun reset() {
    super.reset()
    if (isCurrentTool) {
      brushSize = 0.05f
      brushHardness = 0.5f
      brushColorValue = null
      // Clears the existing Painting in place; the property itself is not reassigned.
      painting.clear()
    }
  }

  override fun isModified(): Boolean {
    val paintChunks = painting.paintChunks
    // The chunk list is read under its lock, and unlock sits in finally so the lock is released
    // even if reading size throws.
    paintChunks.lock()
    try {
      return paintChunks.size > 0
    } finally {
      paintChunks.unlock()
    }

  }

  @Throws(CloneNotSupportedException::class)
  override fun clone(): Any {
    return super.clone()
  }

  override fun getDefaultScale(): Float = 1f

  final override fun isCurrentTool(): Boolean {
    return hasFeature(Feature.BRUSH)
  }

  companion object {
    @JvmField
    var defaultColor = 0xffffffff.toInt()

    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<BrushSettings> =
      object : Parcelable.Creator<BrushSettings> {
        override fun createFromParcel(source: Parcel) = BrushSettings(source)
        override fun newArray(size: Int): Array<BrushSettings?> = arrayOfNulls(size)
      }
  }
}
