/*
 * Keeps the input URI of an editing session as a settings property that is not persisted, and
 * offers a helper that builds a composition URI for video. The Parcelable creator rebuilds
 * instances through the protected parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Saves the Source (Input) [android.net.Uri]
 */
open class LoadSettings : ImglySettings {

    /**
     * Defaults to null, and each change signals "LoadSettings.SOURCE"; a null source makes
     * LoadState treat the input as broken.
     */
    var source: Uri? by ImglySettings.SettingsPropertyImpl<Uri?>(
        null, Uri::class.java, RevertStrategy.PRIMITIVE, false, arrayOf("LoadSettings.SOURCE"),
        null, null, null, null, null
    )

    constructor() : super()

    protected constructor(parcel: Parcel) : super(parcel)

    override fun isPersistable(): Boolean = false

    /**
     * @inheritDoc
     */
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        fun createCompositionUri(width: Int, height: Int, framesPerSecond: Int): Uri {
            return Uri.parse("VESDK://composition_video?width=$width&height=$height&fps=$framesPerSecond")
        }

        /**
         * Used to regenerate the instance
         */
        @JvmField val CREATOR: Parcelable.Creator<LoadSettings> = object : Parcelable.Creator<LoadSettings> {
            override fun createFromParcel(source: Parcel): LoadSettings {
                return LoadSettings(source)
            }

            override fun newArray(size: Int): Array<LoadSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
