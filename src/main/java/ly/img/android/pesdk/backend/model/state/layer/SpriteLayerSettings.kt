/*
 * Holds the shared state of a movable, colourable layer: its position, rotation, mirroring, time
 * span and colour adjustments, each kept in a settings property. Setters store a value and then
 * announce change events through markChanged, which sends each event both as given and in the form
 * that the subclass's prefixKey returns. Colour setters only flag the filter as dirty. The
 * combined ColorMatrix is rebuilt lazily on the next getColorMatrix call, which then announces
 * SpriteLayer.COLOR_FILTER. Applying a snapshot also flags the filter, so the matrix follows the
 * restored values.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.utils.ColorMatrixUtils

/**
 * Subclasses must supply prefixKey. The parcel, null by default, is passed straight to
 * AbsLayerSettings.
 */
abstract class SpriteLayerSettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /**
     * Both axes default to .5. Subclasses write these fields directly, so this class sends no
     * event when they change.
     */
    protected var normalizedXValue: Double by ImglySettings.SettingsProperty(.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    protected var normalizedYValue: Double by ImglySettings.SettingsProperty(.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    protected var rotationValue: Float by ImglySettings.SettingsProperty(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    /**
     * Starts false; TextLayerSettings.updateStickerSize is the code here that sets it to true.
     */
    protected var hasInitialPosition: Boolean by ImglySettings.SettingsProperty(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf(), null, null, null, null, null)

    /**
     * Zero means no solid colour. Any non-zero value takes precedence over colorizeColorValue in
     * updateColorMatrix.
     */
    private var solidColorValue: Int by ImglySettings.SettingsProperty(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    /**
     * Zero means no tint, and the tint is used only while solidColorValue is zero.
     */
    private var colorizeColorValue: Int by ImglySettings.SettingsProperty(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    /**
     * If set, this matrix is applied after the solid or tint step and before the saturation
     * adjustment; postColorMatrix, if set, is applied last.
     */
    private var preColorMatrix: ColorMatrix? = null
    /**
     * Starts true, so the first getColorMatrix call builds the matrix.
     */
    private val colorFilterDirty = AtomicBoolean(true)
    /**
     * The same instance is reset and refilled on every rebuild, so an object returned by
     * getColorMatrix changes when a later rebuild happens.
     */
    private val colorMatrixValue: ColorMatrix by ImglySettings.SettingsProperty(ColorMatrix(), null, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    private var postColorMatrix: ColorMatrix? = null

    /**
     * Opacity defaults to 1 and the other adjustments to 0. Each setter below only flags the
     * filter, and the COLOR_FILTER event fires at the next rebuild.
     */
    private var opacityValue: Float by ImglySettings.SettingsProperty(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    private var contrastValue: Float by ImglySettings.SettingsProperty(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    private var brightnessValue: Float by ImglySettings.SettingsProperty(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
    private var saturationValue: Float by ImglySettings.SettingsProperty(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    private var horizontalMirrored: Boolean by ImglySettings.SettingsProperty(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    var startTimeInNano: Long by ImglySettings.SettingsProperty(0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("SpriteLayer.START_TIME"), null, null, null, null, null)

    /**
     * The default of -1 makes getEndTimeInNano report the layer as having no end.
     */
    private var endTimeInNanoValue: Long by ImglySettings.SettingsProperty(-1L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("SpriteLayer.END_TIME"), null, null, null, null, null)

    // A non-positive end time means the layer has no end.
    fun getEndTimeInNano(): Long = endTimeInNanoValue.takeIf { it > 0 } ?: 4611686018427387903L

    /**
     * Stored exactly as given, with no check against startTimeInNano; any value of 0 or below
     * brings back the no-end reading.
     */
    fun setEndTimeInNano(endTimeInNano: Long) {
        endTimeInNanoValue = endTimeInNano
    }

    // Dispatches the event as given and, if different, also with the subclass prefix.
    override fun markChanged(event: String) {
        super.notifyChanged(event)

        // For example, TextLayerSettings turns "SpriteLayer.POSITION" into
        // "TextLayerSettings.SpriteLayer.POSITION", so listeners of either name are notified.
        val pre = prefixKey(event)
        if (pre != event) super.notifyChanged((pre))
    }

    /**
     * Returning the event unchanged makes markChanged send it only once.
     */
    abstract fun prefixKey(event: String): String

    fun setOpacity(op: Float) {
        opacityValue = op
        markColorFilterDirty()
    }

    fun setContrast(co: Float) {
        contrastValue = co
        markColorFilterDirty()
    }

    fun setBrightness(br: Float) {
        brightnessValue = br
        markColorFilterDirty()
    }

    fun setSaturation(st: Float) {
        saturationValue = st
        markColorFilterDirty()
    }

    open fun isHorizontalMirrored(): Boolean {
        return horizontalMirrored
    }

    open fun getRotation(): Float {
        return rotationValue
    }

    /**
     * Returns this for chaining. The angle is stored as given, with no wrap into 0..360.
     */
    open fun setRotation(rotationInDegrees: Float): SpriteLayerSettings {
        setRotationAndPosition(rotationInDegrees)
        return this
    }

    /**
     * PLACEMENT_INVALID is sent along with POSITION on every rotation change.
     */
    fun setRotationAndPosition(rotationInDegrees: Float) {
        rotationValue = rotationInDegrees
        markChanged("SpriteLayer.POSITION")
        markChanged("SpriteLayer.PLACEMENT_INVALID")
    }

    protected open fun markColorFilterDirty() {
        colorFilterDirty.set(true)
    }

    /**
     * Rebuilds first if anything is dirty, so the returned matrix reflects the latest setter
     * values.
     */
    open fun getColorMatrix(): ColorMatrix {
        updateColorMatrix()
        return colorMatrixValue
    }

    protected open fun updateColorMatrix() {
        // compareAndSet clears the flag and admits one caller per dirty period; a concurrent
        // caller skips the rebuild and returns the current matrix.
        if (colorFilterDirty.compareAndSet(true, false)) {
            colorMatrixValue.reset()
            // A solid colour replaces the pixel colour entirely, and only the layer's own alpha
            // survives, scaled.
            if (solidColorValue != 0) {
                val r = Color.red(solidColorValue) * 1.0f
                val g = Color.green(solidColorValue) * 1.0f
                val b = Color.blue(solidColorValue) * 1.0f
                val a = Color.alpha(solidColorValue) / 255f

                val swapMatrix = ColorMatrix()
                swapMatrix.setSaturation(0f)
                // The RGB rows ignore the input and add the constants r, g and b (0..255), while
                // the last row scales alpha by a. For 0x80FF0000 this gives r=255, g=0, b=0,
                // a≈0.5: every pixel turns red at half its own alpha.
                swapMatrix.postConcat(
                        ColorMatrix(floatArrayOf(
                                0f, 0f, 0f, 0f, r,
                                0f, 0f, 0f, 0f, g,
                                0f, 0f, 0f, 0f, b,
                                0f, 0f, 0f, a, 0f)))
                colorMatrixValue.postConcat(swapMatrix)
            } else if (colorizeColorValue != 0) {
                // Dividing by 255 turns the components into 0..1 multipliers, not the 0..255
                // offsets used in the solid branch.
                val r = Color.red(colorizeColorValue) / 255f
                val g = Color.green(colorizeColorValue) / 255f
                val b = Color.blue(colorizeColorValue) / 255f
                val a = Color.alpha(colorizeColorValue) / 255f

                val swapMatrix = ColorMatrix()
                swapMatrix.setSaturation(0f)
                // The pixel is first converted to grey, then each channel is multiplied. With
                // 0xFFFF8000, r=1, g≈0.5 and b=0, so grey 200 becomes (200, 100, 0).
                swapMatrix.postConcat(
                        ColorMatrix(floatArrayOf(
                                r, 0f, 0f, 0f, 0f,
                                0f, g, 0f, 0f, 0f,
                                0f, 0f, b, 0f, 0f,
                                0f, 0f, 0f, a, 0f)))
                colorMatrixValue.postConcat(swapMatrix)
            }

            // The order is solid or tint, then pre, saturation, contrast, brightness, opacity and
            // post. Each postConcat applies after the steps before it, so reordering these lines
            // changes the result.
            preColorMatrix?.let { colorMatrixValue.postConcat(it) }
            colorMatrixValue.postConcat(ColorMatrixUtils.saturation(saturationValue))
            colorMatrixValue.postConcat(ColorMatrixUtils.contrast(contrastValue))
            colorMatrixValue.postConcat(ColorMatrixUtils.brightness(brightnessValue))
            colorMatrixValue.postConcat(ColorMatrixUtils.opacity(opacityValue))
            postColorMatrix?.let { colorMatrixValue.postConcat(it) }

            // Sent only when a rebuild actually ran, which happens inside getColorMatrix and not
            // in the setters.
            markChanged("SpriteLayer.COLOR_FILTER")
        }
    }

    override fun applySnapshot(snapshot: Settings.SettingsSnapshot) {
        super.applySnapshot(snapshot)
        // Flags the filter so the next getColorMatrix call rebuilds from the restored values.
        markColorFilterDirty()
    }

    open fun getSolidColor() = solidColorValue
    open fun getSolidColorCompat() = getSolidColor()
    /**
     * Delegates to applySolidColor, so an override there affects both entry points.
     */
    open fun setSolidColor(newSolidColor: Int) {
        applySolidColor(newSolidColor)
    }

    open fun applySolidColor(newSolidColor: Int) {
        solidColorValue = newSolidColor
        markColorFilterDirty()
        markChanged("SpriteLayer.SOLID_COLOR")
    }

    open fun getColorizeColor() = colorizeColorValue
    open fun getColorizeColorCompat() = getColorizeColor()
    open fun setColorizeColor(newColorizeColor: Int) {
        applyColorizeColor(newColorizeColor)
    }

    open fun applyColorizeColor(newColorizeColor: Int) {
        colorizeColorValue = newColorizeColor
        markColorFilterDirty()
        markChanged("SpriteLayer.COLORIZE_COLOR")
    }

    fun getRotationDegrees() = rotationValue

    /**
     * A 180° turn plus a horizontal mirror gives a vertical flip. For example, 270 becomes
     * (270+180)%360 = 90; a negative angle such as -90 becomes 90.
     */
    open fun flipVertical(): SpriteLayerSettings {
        rotationValue = (rotationValue + 180) % 360
        horizontalMirrored = !isHorizontalMirrored()
        markChanged("SpriteLayer.FLIP_VERTICAL")
        markChanged("SpriteLayer.PLACEMENT_INVALID")
        return this
    }

    open fun flipHorizontal(): SpriteLayerSettings {
        horizontalMirrored = !isHorizontalMirrored()
        markChanged("SpriteLayer.FLIP_HORIZONTAL")
        markChanged("SpriteLayer.PLACEMENT_INVALID")
        return this
    }

    fun hasInitialPosition(): Boolean = hasInitialPosition

    fun getNormalizedX() = normalizedXValue
    fun getNormalizedY() = normalizedYValue

    fun getOpacity() = opacityValue
    fun getContrast() = contrastValue
    fun getBrightness() = brightnessValue
    fun getSaturation() = saturationValue

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    companion object
}
