/*
 * Describes a video by its Uri. A Uri with scheme VESDK and host composition_video is an EMPTY
 * source whose size comes from its query parameters; any other Uri is read with
 * MediaMetadataRetriever. Format info is computed lazily once and kept. The thumbnail of the first
 * frame is written to the cache dir as a PNG once per Uri and returned as an ImageSource.
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.AppContext
import geometry.Size
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * A video, given by its Uri. A composition Uri (LoadSettings.createCompositionUri) is an EMPTY
 * source of the size it names.
 */
class VideoSource private constructor(val uri: Uri) {

    enum class SOURCE_TYPE {
        URI, EMPTY
    }

    class FormatInfo(val width: Int, val height: Int, val rotation: Int, val durationInNanoseconds: Long) {
        /** The size as shown, with width and height swapped for a quarter turn. */
        val rotatedSize: Size
            get() = if (rotation % 180 != 0) Size(height, width) else Size(width, height)
    }

    val sourceType: SOURCE_TYPE =
        if (uri.scheme == "VESDK" && uri.host == "composition_video") SOURCE_TYPE.EMPTY else SOURCE_TYPE.URI

    private val formatInfo by lazy {
        if (sourceType == SOURCE_TYPE.EMPTY) {
            // A missing or non-numeric width or height becomes 0, and rotation and duration are 0.
            // The example Uri gives FormatInfo(1920, 1080, 0, 0).
            FormatInfo(
                uri.getQueryParameter("width")?.toIntOrNull() ?: 0,
                uri.getQueryParameter("height")?.toIntOrNull() ?: 0, 0, 0
            )
        } else {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(AppContext.getContext(), uri)
                fun read(key: Int) = retriever.extractMetadata(key)
                // A file whose HAS_VIDEO key is not "yes" gives null, so MediaType.fromUri does
                // not treat it as a video.
                if (read(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != "yes") null else FormatInfo(
                    read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                    read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0,
                    read(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0,
                    TimeUnit.MILLISECONDS.toNanos(read(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0)
                )
            } catch (e: RuntimeException) {
                null
            } finally {
                retriever.release()
            }
        }
    }

    /**
     * Null when the source holds no video or cannot be read.
     */
    fun fetchFormatInfo(): FormatInfo? = formatInfo

    /**
     * The first frame, as an image in the app's cache.
     */
    fun getThumbnailImageSource(): ImageSource {
        // The name comes from the hex hash of the Uri string, so the same Uri maps to the same
        // file.
        val file = File(AppContext.getContext().cacheDir, "imgly_video_thumbnail_" + Integer.toHexString(uri.toString().hashCode()) + ".png")
        // An existing file is reused without reading the video again. EMPTY sources never write
        // one.
        if (!file.exists() && sourceType == SOURCE_TYPE.URI) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(AppContext.getContext(), uri)
                // Reads the frame at time 0. A null frame writes nothing, and errors are ignored.
                retriever.getFrameAtTime(0)?.let { frame -> file.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            } catch (e: RuntimeException) {
            } finally {
                retriever.release()
            }
        }
        // Returned even when no file was written; such an ImageSource has size 0 and is not a
        // supported image.
        return ImageSource.create(Uri.fromFile(file))
    }

    companion object {
        @JvmStatic
        fun create(uri: Uri) = VideoSource(uri)
    }
}
