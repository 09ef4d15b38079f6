package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * An image drawn over every export: where it sits, how far from the edges and how large.
 */
open class WatermarkSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** No watermark when null. */
    var watermarkImage: ImageSource? by SettingsProperty(
        null, ImageSource::class.java, RevertStrategy.NONE, true, arrayOf("WatermarkSettings.IMAGE")
    )

    var alignment: Alignment by SettingsProperty(
        Alignment.BOTTOM_RIGHT, Alignment::class.java, RevertStrategy.NONE, true, arrayOf("WatermarkSettings.ALIGNMENT")
    )

    /** The distance to the edges, relative to the shorter side of the image. */
    var inset: Float by SettingsProperty(
        0.05f, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf("WatermarkSettings.INSET")
    )

    /** The longer side of the watermark, relative to the shorter side of the image. */
    var size: Float by SettingsProperty(
        0.2f, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf("WatermarkSettings.SIZE")
    )

    public override fun clone(): Any = super.clone()

    enum class Alignment {
        TOP_LEFT, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatermarkSettings> = CREATOR { WatermarkSettings(it) }
    }
}
