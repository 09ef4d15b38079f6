package ly.img.android.pesdk.backend.model.config

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.utils.TypefaceCache

/**
 * A font, stored as a file in the app's assets.
 */
class FontAsset : BaseAsset {

    override val configType: Class<out BaseAsset> get() = FontAsset::class.java

    /** The path of the font file inside the assets. */
    val fontPath: String

    val typeface: Typeface?
        get() = TypefaceCache.loadFromAssets(fontPath)

    constructor(id: String, fontPath: String) : super(id) {
        this.fontPath = fontPath
    }

    private constructor(parcel: Parcel) : super(parcel) {
        fontPath = parcel.readString()!!
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(fontPath)
    }

    companion object {
        /** The font the editor comes with. */
        @JvmField
        val DEFAULT = FontAsset("imgly_font_sans_bold", "fonts/imgly_font_sans_bold.ttf")

        /** The text the font list shows in each font. */
        @JvmField
        var previewText = "Aa"

        @JvmField
        val CREATOR = object : Parcelable.Creator<FontAsset> {
            override fun createFromParcel(parcel: Parcel) = FontAsset(parcel)
            override fun newArray(size: Int) = arrayOfNulls<FontAsset>(size)
        }
    }
}
