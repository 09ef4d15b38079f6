/*
 * Configures the overlay layer: which overlay asset is drawn, with what blend mode and how
 * strongly. Each value is a settings property that signals its own change event. The nullable
 * parcel parameter lets one constructor serve both new instances and restoration through CREATOR.
 * Availability depends on the OVERLAY feature, and reset restores defaults only when that feature
 * is present.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.layer.OverlayLayer
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathUtils
import config.Feature

/**
 * Overlay settings for the backend
 *
 * @see [ly.img.android.pesdk.backend.model.state.AbsLayerSettings]
 */
open class OverlaySettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    var overlayAsset: OverlayAsset by ImglySettings.SettingsPropertyImpl(
        OverlayAsset.NONE, OverlayAsset::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("OverlaySettings.BACKDROP"), null, null, null, null, null
    )

    var blendMode: BlendMode by ImglySettings.SettingsPropertyImpl(
        BlendMode.NORMAL, BlendMode::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("OverlaySettings.BLEND_MODE"), null, null, null, null, null
    )

    /**
     * A new instance starts at 0.5, while reset sets 0.0, so the value seen depends on whether
     * reset has run.
     */
    private var overlayIntensity: Float by ImglySettings.SettingsPropertyImpl(
        0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("OverlaySettings.INTENSITY"), null, null, null, null, null
    )

    /**
     * The setter clamps into [0, 1], so 1.4 is stored as 1 and -0.2 as 0. The getter returns the
     * stored value unchanged.
     */
    var intensity: Float
        get() = overlayIntensity
        set(percentValue) {
            this.overlayIntensity = MathUtils.clamp(percentValue, 0, 1)
        }

    override fun getDefaultScale(): Float = 1.0f

    override fun getStateIndex(): Int? = EditorShowState.OVERLAY_LAYER_INDEX

    override fun getLayerName(): String? = null

    protected final override val isAvailable: Boolean
        get() {
            return hasFeature(Feature.OVERLAY)
        }

    /**
     * Throws a NullPointerException through !! if no state handler is attached yet.
     */
    override fun createLayer(): OverlayLayer = OverlayLayer(stateHandler!!, this)

    override fun hasPreview(): Boolean = true

    /**
     * Intensity goes through the clamping setter; the asset and blend mode return to their
     * declared defaults.
     */
    override fun reset() {
        super.reset()
        if (isAvailable) {
            intensity = 0.0f
            blendMode = BlendMode.NORMAL
            overlayAsset = OverlayAsset.NONE
        }
    }

    /**
     * @inheritDoc
     */
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OverlaySettings> = object : Parcelable.Creator<OverlaySettings> {
            override fun createFromParcel(source: Parcel): OverlaySettings {
                return OverlaySettings(source)
            }

            override fun newArray(size: Int): Array<OverlaySettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
