/*
 * Settings object that is never persisted and gives its instances lazy access to the LoadSettings
 * and LoadState objects through getState. Its companion holds a placeholder ImageSource built from
 * the fallback default image, a mutable default size of 64, and the Parcelable creator.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import app.Fallbacks
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class EditorLoadSettings : ImglySettings {

    constructor() : super()
    protected constructor(parcel: Parcel) : super(parcel)

    /**
     * Looked up on first access and cached afterwards, so getState is not called during
     * construction.
     */
    private val loadSettings by lazy { getState(LoadSettings::class.java) }
    private val loadState by lazy { getState(LoadState::class.java) }

    override fun describeContents() = 0

    override fun clone(): Any = super.clone()

    /**
     * Returning false marks this settings object as not persistable.
     */
    override fun isPersistable() = false

    companion object {
        /**
         * Created once, when the companion object is first initialised.
         */
        private val placeholderSource: ImageSource = ImageSource.create(Fallbacks.defaultImage)

        @JvmField
        var defaultSize = 64
        /** Parcelable object creator. */

        @JvmField
        val CREATOR = object : Parcelable.Creator<EditorLoadSettings> {
            override fun createFromParcel(parcel: Parcel) = EditorLoadSettings(parcel)
            override fun newArray(size: Int) = arrayOfNulls<EditorLoadSettings?>(size)
        }
    }
}
