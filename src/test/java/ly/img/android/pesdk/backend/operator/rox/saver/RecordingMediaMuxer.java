/*
 * Robolectric uses this class as MediaMuxer's shadow when a test names it in @Config shadows. Its
 * two native hooks record into static concurrent collections and then call ShadowMediaMuxer's own
 * implementation, so muxing proceeds as usual. The collections are static and are not cleared in
 * this class, so they gather records from every muxer loaded in the same class loader.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

/**
 * Robolectric's muxer, which also notes the tracks, the time of each track's last sample, each track's sample count
 * and the tracks with a non-zero byte.
 */
@Implements(MediaMuxer.class)
public class RecordingMediaMuxer extends ShadowMediaMuxer {
    /**
     * Mime types are stored in the order tracks are added; RoxSaverVideoTest takes a type's
     * position here as its track index.
     */
    static final List<String> trackMimeTypes = new CopyOnWriteArrayList<>();
    /**
     * merge with Math::max keeps the largest presentation time per track, even if samples arrive
     * out of order.
     */
    static final Map<Integer, Long> lastSampleTimeUs = new ConcurrentHashMap<>();
    /**
     * merge with Integer::sum adds one per sample written.
     */
    static final Map<Integer, Integer> sampleCounts = new ConcurrentHashMap<>();
    static final Set<Integer> nonZeroTracks = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
        // keys and values are parallel arrays holding the track format's entries.
        for (int i = 0; i < keys.length; i++) {
            if (MediaFormat.KEY_MIME.equals(keys[i])) {
                trackMimeTypes.add((String) values[i]);
            }
        }
        return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf, int offset, int size,
            long presentationTimeUs, int flags) {
        lastSampleTimeUs.merge(trackIndex, presentationTimeUs, Math::max);
        sampleCounts.merge(trackIndex, 1, Integer::sum);
        // Looks only at bytes offset to offset + size − 1, using absolute get so the buffer
        // position stays unchanged.
        for (int i = offset; i < offset + size; i++) {
            if (byteBuf.get(i) != 0) nonZeroTracks.add(trackIndex);
        }
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
    }
}
