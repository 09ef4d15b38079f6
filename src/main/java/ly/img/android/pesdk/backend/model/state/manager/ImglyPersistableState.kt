package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * Runtime state that can be written to a parcel.
 */
abstract class ImglyPersistableState : ImglyState, Parcelable {
    constructor() : super()
    protected constructor(parcel: Parcel?) : super(parcel)

    override fun describeContents() = 0
}
