/*
 * Describes an audio track asset built around an AudioSource, with an optional title, artist,
 * duration and cover that are read from the source's metadata when they are not set. Each fetch
 * method returns the stored value first and otherwise queries the AudioSource, handing the fetched
 * value to alsoIfPresent, whose block writes it back into the property for later calls. Two
 * companion flags switch these metadata lookups for all instances. writeToParcel appends this
 * class's fields after BaseAsset's in the same order the Parcel constructor reads them.
 * createTemporaryAsset builds assets flagged as temporary, with an optional AssetSource resolver.
 */
package ly.img.android.pesdk.backend.model.config

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import assets.AssetSource
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.ImageSource
import utils.alsoIfPresent

@Keep
class AudioTrackAsset : BaseAsset {

    companion object {

        /**
         * Global switch, shared by all instances, checked by fetchArtist, fetchTitle and
         * fetchDuration before they query the AudioSource.
         */
        @JvmField
        var FETCH_ARTISTS_FROM_METADATA = true

        /**
         * Global switch checked by fetchCoverImageSource before it asks the metadata for a cover.
         */
        @JvmField
        var FETCH_THUMBNAIL_FROM_METADATA = true

        /**
         * Creator Android uses to rebuild instances from a Parcel; it delegates to the Parcel
         * constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AudioTrackAsset> =
            object : Parcelable.Creator<AudioTrackAsset> {
                override fun createFromParcel(source: Parcel): AudioTrackAsset {
                    return AudioTrackAsset(source)
                }

                override fun newArray(size: Int): Array<AudioTrackAsset?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Variant without an id: it generates one from the imgly_audio_unknown_ prefix and a
         * random UUID, so each call gets its own id.
         */
        @JvmStatic
        fun createTemporaryAsset(
            assetSource: AssetSource<AudioTrackAsset>?,
            audioSource: AudioSource,
            title: String?,
            artist: String?,
            durationInSeconds: Int,
            cover: ImageSource?
        ): AudioTrackAsset = createTemporaryAsset(
            assetSource,
            "imgly_audio_unknown_" + UUID.randomUUID(),
            audioSource,
            title,
            artist,
            durationInSeconds,
            cover
        )

        @JvmStatic
        fun createTemporaryAsset(
            assetSource: AssetSource<AudioTrackAsset>?,
            id: String,
            audioSource: AudioSource,
            title: String?,
            artist: String?,
            durationInSeconds: Int,
            cover: ImageSource?
        ): AudioTrackAsset {
            val asset =
                AudioTrackAsset(id, audioSource, title, artist, durationInSeconds, cover)
            // Marks the asset as temporary and keeps the given source as its resolver; both are
            // also written into the parcel by BaseAsset.
            asset.flagAsTemporary(assetSource)
            return asset
        }

    }

    val audioSource: AudioSource
    var title: String?
    var artist: String?

    fun fetchArtist(): String =
        artist ?: (if (FETCH_ARTISTS_FROM_METADATA) audioSource.fetchMetadata().artist.alsoIfPresent {
            // Keeps the metadata artist so that later calls skip the lookup; if no artist is
            // found, the result falls through to an empty string.
            artist = it
        } else null)
        ?: ""

    /**
     * Returns null when no cover image source is stored or found in the metadata.
     */
    fun fetchCover(): Bitmap? = fetchCoverImageSource()?.bitmap

    /**
     * When the metadata reports a cover, the ImageSource is created from the audio source itself,
     * not from the metadata value, and is then stored in cover.
     */
    fun fetchCoverImageSource(): ImageSource? =
        cover ?: if (FETCH_THUMBNAIL_FROM_METADATA) audioSource.fetchMetadata().cover?.let {
            ImageSource.create(audioSource)
        }.alsoIfPresent { cover = it } else null

    /**
     * A stored value of zero or below counts as unknown. For example, durationInSeconds 0 triggers
     * a lookup, and missing format info yields -1.
     */
    fun fetchDuration(): Int =
        durationInSeconds.takeIf { it > 0 }
            ?: if (FETCH_ARTISTS_FROM_METADATA) (audioSource.fetchFormatInfo()?.durationInSeconds ?: -1).alsoIfPresent {
                durationInSeconds = it
            } else -1

    fun fetchTitle(): String =
        title ?: (if (FETCH_ARTISTS_FROM_METADATA) audioSource.fetchMetadata().title.alsoIfPresent {
            // Same pattern as fetchArtist: the title is stored after the first metadata read, and
            // an empty string is returned when none is found.
            title = it
        } else null)
        ?: ""

    override val configType: Class<AudioTrackAsset> = AudioTrackAsset::class.java

    /**
     * -1 means unknown; it can be read within the module but is set only by this class.
     */
    internal var durationInSeconds: Int = -1
        private set

    internal var cover: ImageSource? = null
        private set

    /**
     * Main constructor; the other public constructor delegates here.
     */
    @JvmOverloads
    constructor(
        id: String,
        audioSource: AudioSource,
        title: String? = null,
        artist: String? = null,
        durationInSeconds: Int = -1,
        cover: ImageSource? = null
    ) : super(id) {
        this.audioSource = audioSource
        this.title = title
        this.artist = artist
        this.durationInSeconds = durationInSeconds
        this.cover = cover
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after BaseAsset's fields; a
     * missing audioSource makes the !! throw.
     */
    constructor(parcel: Parcel) : super(parcel) {
        this.audioSource =
            parcel.readParcelable(AudioSource::class.java.classLoader)!!
        this.title = parcel.readString()
        this.artist = parcel.readString()
        this.durationInSeconds = parcel.readInt()
        this.cover = parcel.readParcelable(ImageSource::class.java.classLoader)
    }

    @JvmOverloads
    constructor(
        audioSource: AudioSource,
        title: String? = null,
        artist: String? = null,
        durationInSeconds: Int = -1,
        imageSource: ImageSource? = null
    ) : this(
        "imgly_audio_unknown_" + UUID.randomUUID(),
        audioSource,
        title,
        artist,
        durationInSeconds,
        imageSource
    )

    /**
     * The order must stay in step with the Parcel constructor: base fields, audioSource, title,
     * artist, duration, cover.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(audioSource, flags)
        dest.writeString(title)
        dest.writeString(artist)
        dest.writeInt(durationInSeconds)
        dest.writeParcelable(cover, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
