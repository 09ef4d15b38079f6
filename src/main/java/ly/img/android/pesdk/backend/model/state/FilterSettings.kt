/*
 * Keeps the colour filter as two settings values: the look-up image source, where null means no
 * filter, and its intensity, which starts at 1. Both use RevertStrategy.PRIMITIVE, so snapshots
 * copy the source reference as it is and do not clone it.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The colour filter: its colour look-up image (none when null) and how strongly it is applied.
 */
open class FilterSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    var filter: ImageSource? by SettingsProperty(
        null, ImageSource::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.FILTER")
    )

    /**
     * Float::class.javaObjectType is the boxed java.lang.Float class, not the primitive float
     * class.
     */
    var intensity: Float by SettingsProperty(
        1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.INTENSITY")
    )

    public override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterSettings> = CREATOR { FilterSettings(it) }
    }
}
