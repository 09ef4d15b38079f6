/*
 * Wraps an audio Uri. It reads the tags through MediaMetadataRetriever and the first audio track's
 * format through MediaExtractor. Each read runs lazily on the first fetch and is then kept for the
 * object's life. Read failures give empty metadata or null format info instead of throwing. Only
 * the Uri is parceled, so a recreated instance reads everything again.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.AppContext
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/**
 * An audio file, given by its Uri. Metadata and format info are read once and kept.
 */
class AudioSource(val uri: Uri) : Parcelable {

    class Metadata(val title: String?, val artist: String?, val cover: ByteArray?)

    class FormatInfo(
        val mimeType: String,
        val sampleRate: Int,
        val channelCount: Int,
        val durationInMicroseconds: Long
    ) {
        /**
         * Truncates toward zero: 2,500,000 µs gives 2, and a missing duration of -1 gives 0.
         */
        val durationInSeconds: Int get() = TimeUnit.MICROSECONDS.toSeconds(durationInMicroseconds).toInt()
    }

    private val metadata by lazy {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(AppContext.getContext(), uri)
            Metadata(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                retriever.embeddedPicture
            )
        } catch (e: RuntimeException) {
            // A RuntimeException while reading gives metadata with all fields null.
            Metadata(null, null, null)
        } finally {
            // Runs on success and on failure, so the retriever is always released.
            retriever.release()
        }
    }

    private val formatInfo by lazy {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(AppContext.getContext(), uri, null)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }.firstOrNull {
                // Takes the first track whose MIME starts with "audio/", so a video file still
                // yields its audio track; with no match the result is null.
                it.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            }?.let {
                FormatInfo(
                    it.getString(MediaFormat.KEY_MIME)!!,
                    it.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    it.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                    if (it.containsKey(MediaFormat.KEY_DURATION)) it.getLong(MediaFormat.KEY_DURATION) else -1
                )
            }
        } catch (e: Exception) {
            // Any Exception while opening the source or reading the format keys gives null.
            null
        } finally {
            extractor.release()
        }
    }

    fun fetchMetadata(): Metadata = metadata

    /**
     * Null when the source holds no audio track or cannot be read.
     */
    fun fetchFormatInfo(): FormatInfo? = formatInfo

    /**
     * Only the uri is written; CREATOR reads it back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * The byte order of decoded PCM samples.
         */
        @JvmField
        val PCM_BYTE_ORDER: ByteOrder = ByteOrder.nativeOrder()

        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioSource> {
            override fun createFromParcel(parcel: Parcel) =
                AudioSource(parcel.readParcelable(Uri::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<AudioSource>(size)
        }
    }
}
