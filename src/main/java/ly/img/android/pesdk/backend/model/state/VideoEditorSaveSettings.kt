/*
 * A subclass of SaveSettings that adds no values of its own; it widens clone to public and builds
 * its own parcel creator.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

/**
 * The save settings of the video editor.
 */
open class VideoEditorSaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : SaveSettings(parcel) {

    public override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEditorSaveSettings> = CREATOR { VideoEditorSaveSettings(it) }
    }
}
