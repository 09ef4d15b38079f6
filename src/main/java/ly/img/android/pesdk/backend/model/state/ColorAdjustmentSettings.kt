/*
 * Holds the editor's colour adjustment values as twelve float settings delegated to
 * SettingsProperty, with gamma starting at 1 and every other value at 0. Each property is
 * registered with its own key string plus the shared PREVIEW_DIRTY string. reset() writes those
 * same starting values back. revertIfChanged() calls it after the base revert whenever
 * isAdjustmentsChanged() reports true. CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import config.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class ColorAdjustmentSettings : ImglySettings {

    // region Properties

    var gamma: Float by SettingsProperty(
        1f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.GAMMA", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    /**
     * Starts at 0 like every adjustment except gamma; the first SettingsProperty argument here
     * must match the value reset() assigns, or a reset would leave a different state than a fresh
     * instance.
     */
    var blacks: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.BLACKS", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var whites: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.WHITES", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var shadow: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.SHADOW", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var clarity: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.CLARITY", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var exposure: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.EXPOSURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var contrast: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.CONTRAST", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var highlight: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.HIGHLIGHT", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var sharpness: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.SHARPNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var saturation: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.SATURATION", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    var brightness: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.BRIGHTNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    /**
     * Last of the twelve adjustments; any new property added here also needs a line in reset() so
     * reverting clears it.
     */
    var temperature: Float by SettingsProperty(
        0f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.TEMPERATURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"),
        null, null, null, null, null
    )

    // endregion

    // region Constructors

    constructor() : super()
    /**
     * Protected so that outside callers restore instances through CREATOR rather than calling it
     * directly.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    // endregion

    // region Methods

    override fun reset() {
        // Gamma goes back to 1f rather than 0f, matching its SettingsProperty default, while the
        // other eleven values return to 0f.
        gamma = 1f
        blacks = 0f
        whites = 0f
        shadow = 0f
        clarity = 0f
        exposure = 0f
        contrast = 0f
        highlight = 0f
        sharpness = 0f
        saturation = 0f
        brightness = 0f
        temperature = 0f
    }

    // endregion

    // region Override Methods

    protected final override fun isAdjustmentsChanged(): Boolean = matchesRequirement(Feature.ADJUSTMENTS)

    /**
     * The base revert runs first, and the local reset follows only if the feature check passes, so
     * a failed check keeps the current values.
     */
    override fun revertIfChanged() {
        super.revertIfChanged()
        // Delegates to matchesRequirement(Feature.ADJUSTMENTS); this check is final, so subclasses
        // cannot change when the reset happens.
        if (isAdjustmentsChanged())
            reset()
    }

    /**
     * Declared public, widening the protected Object.clone, so callers outside the package can
     * copy the settings.
     */
    override public fun clone(): Any {
        return super.clone()
    }

    // endregion

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorAdjustmentSettings> {
            // Uses the protected Parcel constructor, which only this class and its subclasses can
            // reach.
            override fun createFromParcel(parcel: Parcel) = ColorAdjustmentSettings(parcel)
            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // expects.
            override fun newArray(size: Int) = arrayOfNulls<ColorAdjustmentSettings>(size)
        }
    }
}
