package assets

import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.BaseAsset

/**
 * Resolves assets of one type, for example from a server. It travels with the assets it made.
 */
interface AssetSource<T : BaseAsset> : Parcelable {

    /**
     * A source configured by the given values.
     */
    fun create(config: Map<String, String>): AssetSource<T>
}
