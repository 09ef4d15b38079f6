/*
 * Robolectric shadow for AudioTrack. It adds one to soundWrites for each 16-bit write that holds a
 * non-zero sample in its range, and reports the full size as written.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's audio track, which also counts the writes of 16-bit samples that are not all zero.
 */
@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {
    /**
     * Static and atomic, so writes from any track on any thread add to one count; nothing here
     * resets it.
     */
    public static final AtomicInteger soundWrites = new AtomicInteger();

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        for (int i = offsetInShorts; i < offsetInShorts + sizeInShorts; i++) {
            if (audioData[i] != 0) {
                soundWrites.incrementAndGet();
                break;
            }
        }
        return sizeInShorts;
    }
}
