/*
 * Builds a coloured thumbnail bitmap from two ImageSource layers and carries both layers through a
 * Parcel.
 */
package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A thumbnail made of two images: the back one filled with a colour, the front one drawn over it.
 */
class ColorFillSource(private val back: ImageSource, private val front: ImageSource) : Parcelable {

  fun getColoredBitmap(argb: Int): Bitmap {
    // The back source must yield a bitmap, or this throws; its size sets the size of the result.
    val backBitmap = back.bitmap!!
    val result = Bitmap.createBitmap(backBitmap.width, backBitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    // SRC_IN uses the back bitmap only as a mask: each drawn pixel takes the argb colour, weighted
    // by the back pixel's alpha, so a fully transparent back pixel stays empty.
    canvas.drawBitmap(backBitmap, 0f, 0f, Paint().apply { colorFilter = PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_IN) })
    // The front is requested at the result's size and is skipped when it returns null.
    front.getBitmap(result.width, result.height, false)?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    return result
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // createFromParcel reads back and then front, so this write order must stay the same.
    dest.writeParcelable(back, flags)
    dest.writeParcelable(front, flags)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<ColorFillSource> {
      override fun createFromParcel(parcel: Parcel) = ColorFillSource(
          parcel.readParcelable(ImageSource::class.java.classLoader)!!,
          parcel.readParcelable(ImageSource::class.java.classLoader)!!
      )

      override fun newArray(size: Int) = arrayOfNulls<ColorFillSource>(size)
    }
  }
}
