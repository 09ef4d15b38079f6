/*
 * Adds photo-specific export options to the save settings: the EXIF handling mode, the JPEG
 * quality, and a setter that turns an image export format into the parent's generic export format.
 * As with the other settings, CREATOR restores instances from a parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.exif.modes.DefaultExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class PhotoEditorSaveSettings(parcel: Parcel? = null) : SaveSettings(parcel) {

    /**
     * Read-only here, starting from a new DefaultExifMode; uses RevertStrategy.NONE and no change
     * event names.
     */
    val exifMode: ExifMode by ImglySettings.SettingsPropertyImpl<ExifMode>(
        DefaultExifMode(), ExifMode::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null
    )
    /**
     * Defaults to 80, and each change signals "AbstractSaveSettings.JPEG_QUALITY". This setter
     * does not clamp the value.
     */
    var jpegQuality: Int by ImglySettings.SettingsPropertyImpl(
        80, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf("AbstractSaveSettings.JPEG_QUALITY"),
        null, null, null, null, null
    )


    /**
     * Writes the inherited exportFormat property with the converted value, so its change handling
     * is whatever the parent defines.
     */
    fun setImageExportFormat(imageExportFormat: ImageExportFormat) {
        exportFormat = imageExportFormat.toExportFormat()
    }


    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> =
            object : Parcelable.Creator<PhotoEditorSaveSettings> {
                override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings {
                    return PhotoEditorSaveSettings(source)
                }

                override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
