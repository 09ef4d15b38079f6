/*
 * Holds two read-only canvas interaction flags as settings properties:
 * moveSpritesWithoutSelection, default false, and autoSelectSprites, default true, both with
 * RevertStrategy.PRIMITIVE.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class CanvasSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
  val moveSpritesWithoutSelection by SettingsPropertyBuilder(false,
    revertStrategy = RevertStrategy.PRIMITIVE)
  val autoSelectSprites by SettingsPropertyBuilder(true,
    revertStrategy = RevertStrategy.PRIMITIVE)

  @Throws(CloneNotSupportedException::class)
  override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<CanvasSettings> = object : Parcelable.Creator<CanvasSettings> {
      // The constructor's parcel defaults to null, so the same constructor serves both CREATOR and
      // plain construction.
      override fun createFromParcel(source: Parcel) = CanvasSettings(source)
      override fun newArray(size: Int): Array<CanvasSettings?> = arrayOfNulls(size)
    }
  }
}
