package ly.img.android.pesdk.backend.model

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.AppContext
import app.ContextProvider
import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.state.manager.VideoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Media for tests, served by Robolectric's media shadows: videos and audio files whose sound is 16-bit stereo PCM at
 * 44.1 kHz, and Robolectric's stand-in codecs, which pass the bytes through unchanged.
 */
object TestMedia {
  const val SAMPLE_RATE = 44100
  const val AAC = MediaFormat.MIMETYPE_AUDIO_AAC
  private val passThrough = ShadowMediaCodec.CodecConfig.Codec { input, output -> output.put(input) }

  /** A handler of a video editor, with the app context attached as the system does at start. */
  fun handler(): StateHandler {
    Robolectric.setupContentProvider(ContextProvider::class.java)
    codecs()
    return StateHandler(null, VideoEditorSettingsList())
  }

  /** Registers the stand-in codecs, which Robolectric drops after each test. */
  fun codecs() {
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(4096, 4096, passThrough))
    ShadowMediaCodec.addEncoder(AAC, ShadowMediaCodec.CodecConfig(4096, 4096, passThrough))
  }

  /** A video of [millis] ms whose sound is [sample] on every frame (or what [sampleAt] gives for each frame index). */
  fun video(name: String, millis: Long, sample: Short = 0, sampleAt: (Int) -> Short = { sample }): Uri {
    val uri = audio(name, millis, sample, sampleAt)
    val source = DataSource.toDataSource(AppContext.getContext(), uri)
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, millis.toString())
    return uri
  }

  fun audio(name: String, millis: Long, sample: Short = 0, sampleAt: (Int) -> Short = { sample }): Uri {
    val uri = Uri.parse("file:///test/$name.mp4")
    val frames = (SAMPLE_RATE * millis / 1000).toInt()
    val pcm = ByteBuffer.allocate(frames * 4).order(AudioSource.PCM_BYTE_ORDER)
    for (frame in 0 until frames) pcm.putShort(sampleAt(frame)).putShort(sampleAt(frame))
    val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, SAMPLE_RATE, 2)
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppContext.getContext(), uri, null), format, pcm.array())
    return uri
  }
}
