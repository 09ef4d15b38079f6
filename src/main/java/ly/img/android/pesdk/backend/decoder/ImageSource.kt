package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import app.AppContext
import geometry.Size
import ly.img.android.pesdk.backend.decoder.vector.XmlDrawableDecoder
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * An image given by an Uri, a drawable resource (bitmap or vector) or the cover of an audio file.
 */
class ImageSource private constructor(
    private val uri: Uri?,
    val resourceId: Int,
    private val audioSource: AudioSource?
) : Parcelable {

    /** Draws XML drawable resources; null for bitmap sources. */
    private val vectorDecoder: VectorDecoder? by lazy {
        if (resourceId == 0) null else {
            val value = TypedValue()
            defaultThemeContext.resources.getValue(resourceId, value, true)
            if (value.string?.endsWith(".xml") == true) {
                XmlDrawableDecoder(defaultThemeContext.resources, resourceId)
            } else null
        }
    }

    private val bounds: BitmapFactory.Options by lazy {
        BitmapFactory.Options().also { options ->
            options.inJustDecodeBounds = true
            if (vectorDecoder == null) {
                rawStream?.use { BitmapFactory.decodeStream(it, null, options) }
            }
        }
    }

    /**
     * The stream of the encoded image, or null if it cannot be opened.
     */
    val rawStream: InputStream?
        get() = try {
            when {
                uri != null -> AppContext.getContext().contentResolver.openInputStream(uri)
                audioSource != null -> audioSource.fetchMetadata().cover?.let { ByteArrayInputStream(it) }
                else -> defaultThemeContext.resources.openRawResource(resourceId)
            }
        } catch (e: Exception) {
            null
        }

    val size: Size by lazy {
        vectorDecoder?.decodeSize() ?: Size(max(bounds.outWidth, 0), max(bounds.outHeight, 0))
    }

    val isSupportedImage: Boolean
        get() = size.width > 0 && size.height > 0

    val imageFormat: ImageFileFormat
        get() = when (bounds.outMimeType) {
            "image/png" -> ImageFileFormat.PNG
            "image/jpeg" -> ImageFileFormat.JPEG
            "image/gif" -> ImageFileFormat.GIF
            else -> ImageFileFormat.UNSUPPORTED
        }

    /**
     * The image in its own size, or null if it cannot be decoded.
     */
    val bitmap: Bitmap?
        get() = if (isSupportedImage) getBitmap(size.width, size.height, false) else null

    /**
     * The image scaled, in its aspect, to fit into width x height, or with isMinimumSize to cover
     * it. Bitmaps are decoded sampled down to the nearest power of two above that size.
     */
    fun getBitmap(width: Int, height: Int, isMinimumSize: Boolean): Bitmap? {
        if (!isSupportedImage) return null
        val scaleX = width / size.width.toFloat()
        val scaleY = height / size.height.toFloat()
        val scale = if (isMinimumSize) max(scaleX, scaleY) else min(scaleX, scaleY)
        val targetWidth = max((size.width * scale).roundToInt(), 1)
        val targetHeight = max((size.height * scale).roundToInt(), 1)

        vectorDecoder?.let { return it.decodeAsBitmap(targetWidth, targetHeight, null, null) }

        var sampleSize = 1
        while (size.width / (sampleSize * 2) >= targetWidth && size.height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2
        }
        val decoded = rawStream?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } ?: return null
        return if (decoded.width == targetWidth && decoded.height == targetHeight) decoded
        else Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true).also { decoded.recycle() }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeInt(resourceId)
        dest.writeParcelable(audioSource, flags)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * The context, with the editor's theme, that drawable resources are loaded in.
         */
        @JvmField
        var defaultThemeContext: Context = AppContext.getContext()

        @JvmStatic
        fun create(uri: Uri) = ImageSource(uri, 0, null)

        @JvmStatic
        fun create(resourceId: Int) = ImageSource(null, resourceId, null)

        /**
         * The cover picture of the audio file.
         */
        @JvmStatic
        fun create(audioSource: AudioSource) = ImageSource(null, 0, audioSource)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSource> {
            override fun createFromParcel(parcel: Parcel) = ImageSource(
                parcel.readParcelable(Uri::class.java.classLoader),
                parcel.readInt(),
                parcel.readParcelable(AudioSource::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<ImageSource>(size)
        }
    }
}
