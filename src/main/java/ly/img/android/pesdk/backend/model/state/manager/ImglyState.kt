package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel

/**
 * Runtime state of the editor, not part of its configuration.
 */
open class ImglyState : StateObservable<Enum<*>> {
    constructor() : super()
    protected constructor(parcel: Parcel?) : super(parcel)
}
