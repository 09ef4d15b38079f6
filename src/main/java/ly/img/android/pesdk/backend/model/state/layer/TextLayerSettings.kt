/*
 * Text sticker layer state built on SpriteLayerSettings. It adds a TextStickerConfig, a text size
 * scale bounded by the companion's min and max, and a sticker width. updateStickerSize writes
 * position, rotation, size and width in one call, and it notifies with names that already carry
 * the "TextLayerSettings." prefix. Inherited setters reach the same names through prefixKey.
 * CREATOR rebuilds instances from a Parcel for Android's Parcelable mechanism.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.layer.TextLayer
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathHelper
import ly.img.android.pesdk.utils.MathUtils
import config.Feature

open class TextLayerSettings @Keep constructor(parcel: Parcel? = null)
    : SpriteLayerSettings(parcel) {

    @Keep
    constructor(stickerConfig: TextStickerConfig) : this() {
        this.stickerConfig = stickerConfig
    }

    private var stickerTextSizeValue: Double by ImglySettings.SettingsProperty(.05, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * -1 is the default until a width is set or derived in updateStickerSize.
     */
    private var stickerWidthValue: Double by ImglySettings.SettingsProperty(-1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    var stickerConfig: TextStickerConfig by ImglySettings.SettingsProperty(TextStickerConfig.NO_CONFIG, TextStickerConfig::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf("TextLayerSettings.CONFIG"), null, null, null, null, null)

    fun setStickerWidth(stickerWidth: Double) {
        this.stickerWidthValue = stickerWidth
        // These names are sent only in their prefixed form, because notifyChanged is called
        // directly here and not through markChanged.
        notifyChanged("TextLayerSettings.BOUNDING_BOX")
        notifyChanged("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID")
    }

    fun isSticker() = true
    override fun hasPreview() = false

    open fun notifyConfigChanged() {
        notifyChanged("TextLayerSettings.CONFIG")
    }

    override fun getDefaultScale() = 1f

    /**
     * Clamped again on read, because the bounds are mutable companion fields and may have changed
     * since the value was stored.
     */
    fun getStickerTextSize() = MathUtils.clamp(stickerTextSizeValue, minTextSizeScale, maxTextSizeScale)

    fun getStickerWidth() = stickerWidthValue

    override fun prefixKey(event: String): String {
        // For example, "SpriteLayer.POSITION" becomes "TextLayerSettings.SpriteLayer.POSITION",
        // the same name updateStickerSize sends directly.
        return "TextLayerSettings.$event"
    }

    open fun updateStickerSize(stickerCenterX: Double, stickerCenterY: Double,
                                      rotationInDegrees: Float, stickerTextSizeScale: Double, stickerWidth: Double): TextLayerSettings {
        // Position and rotation are written straight into the inherited properties, so no position
        // event goes out until the notifications at the end.
        hasInitialPosition = true
        normalizedXValue = stickerCenterX
        normalizedYValue = stickerCenterY
        rotationValue = rotationInDegrees

        // When the requested scale equals the stored value, the assignment and the TEXT_SIZE event
        // are both skipped.
        if (this.stickerTextSizeValue != stickerTextSizeScale) {
            this.stickerTextSizeValue = MathHelper.clamp(stickerTextSizeScale, minTextSizeScale, maxTextSizeScale)

            notifyChanged("TextLayerSettings.TEXT_SIZE")
        }
        // Scales the width by how much the clamp changed the size. For a request of 2.0 with width
        // 0.8 and a max of 1.5, the stored width is 1.5/2.0*0.8 = 0.6; when nothing was clamped
        // the ratio is 1.
        this.stickerWidthValue = this.stickerTextSizeValue / stickerTextSizeScale * stickerWidth

        notifyChanged("TextLayerSettings.SpriteLayer.POSITION")
        notifyChanged("TextLayerSettings.BOUNDING_BOX")
        notifyChanged("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID")

        return this
    }

    override fun getLayerName() = "imgly_tool_text_options"
    fun supportsTextFeature(): Boolean = hasFeature(Feature.TEXT)
    /**
     * Throws a NullPointerException if stateHandler is null.
     */
    override fun createLayer(): TextLayer = TextLayer(stateHandler!!, this)

    override fun getStateIndex(): Int? = 12

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        var minTextSizeScale = 0.01

        @JvmField
        var maxTextSizeScale = 1.5

        @JvmField
        val CREATOR: Parcelable.Creator<TextLayerSettings> = object : Parcelable.Creator<TextLayerSettings> {
            override fun createFromParcel(source: Parcel): TextLayerSettings {
                return TextLayerSettings(source)
            }

            override fun newArray(size: Int): Array<TextLayerSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
