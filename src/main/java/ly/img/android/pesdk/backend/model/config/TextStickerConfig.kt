package ly.img.android.pesdk.backend.model.config

import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

/**
 * The text of a text layer, with its font, alignment and colours.
 */
class TextStickerConfig(
    var text: String,
    var alignment: Paint.Align,
    var font: FontAsset,
    var foregroundColor: Int,
    var backgroundColor: Int
) : Parcelable, Cloneable {

    /** A copy that later edits of this config leave alone. */
    public override fun clone() = super.clone() as TextStickerConfig

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(alignment.ordinal)
        dest.writeParcelable(font, flags)
        dest.writeInt(foregroundColor)
        dest.writeInt(backgroundColor)
    }

    override fun describeContents() = 0

    companion object {
        /** The config of a text layer that has not been given one. */
        @JvmField
        val NO_CONFIG = TextStickerConfig("", Paint.Align.CENTER, FontAsset.DEFAULT, Color.WHITE, Color.TRANSPARENT)

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextStickerConfig> {
            override fun createFromParcel(parcel: Parcel) = TextStickerConfig(
                parcel.readString()!!,
                Paint.Align.values()[parcel.readInt()],
                parcel.readParcelable(FontAsset::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<TextStickerConfig>(size)
        }
    }
}
