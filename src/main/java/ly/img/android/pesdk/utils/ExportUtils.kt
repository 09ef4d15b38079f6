package ly.img.android.pesdk.utils

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.AppContext
import constant.ExportFormat
import java.io.File

/**
 * Hands export results to the gallery through MediaStore.
 */
object ExportUtils {

    /**
     * Adds a pending gallery entry named [name] in [folder] (under Pictures, or Movies for a video)
     * and gives its Uri to [callback], or null if MediaStore refused it. The entry stays hidden
     * until [finishGalleryExport].
     */
    @JvmStatic
    fun exportToGallery(activity: Activity, format: ExportFormat, folder: String, name: String, callback: (Uri?) -> Unit) {
        val isVideo = format == ExportFormat.VIDEO_MP4
        val directory = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + format.fileExtension())
        values.put(MediaStore.MediaColumns.MIME_TYPE, format.mimeType())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + File.separator + folder)
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        } else {
            @Suppress("DEPRECATION")
            val dir = File(Environment.getExternalStoragePublicDirectory(directory), folder).also { it.mkdirs() }
            @Suppress("DEPRECATION")
            values.put(MediaStore.MediaColumns.DATA, File(dir, name + format.fileExtension()).absolutePath)
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        callback(activity.contentResolver.insert(collection, values))
    }

    /**
     * Shows the written entry in the gallery.
     */
    @JvmStatic
    fun finishGalleryExport(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            AppContext.getContext().contentResolver.update(uri, values, null, null)
        }
    }
}
