package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.CompositionPart;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.PlaybackClock;

/**
 * The playback of the video preview: whether it plays and the time it shows, in nanoseconds.
 */
public class VideoState extends ImglyState {
    private volatile boolean playing = false;
    private volatile boolean seeking = false;
    private volatile long previewTime = 0;
    private CompositionPart selectedVideo = null;
    private VideoSource loadedVideo = null;
    private PlaybackListener playbackListener = null;
    /**
     * While the video plays, the preview time comes from this clock, which loops within the trim range.
     */
    private final PlaybackClock clock = new PlaybackClock();

    /**
     * The length of the composition, or of the loaded video while the composition has no clips.
     */
    public long getTotalDuration() {
        long duration = getStateModel(VideoCompositionSettings.class).getTotalDuration();
        Uri uri = getStateModel(LoadSettings.class).getSource();
        if (duration > 0 || uri == null) return duration;
        if (loadedVideo == null || !loadedVideo.getUri().equals(uri)) loadedVideo = VideoSource.create(uri);
        VideoSource.FormatInfo info = loadedVideo.fetchFormatInfo();
        return info != null ? info.getDurationInNanoseconds() : 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (!playing) {
            TrimSettings trimSettings = getStateModel(TrimSettings.class);
            long start = trimSettings.getClampedStartTime();
            long end = trimSettings.getEndTime();
            clock.setLoop(start, end);
            // Outside the trim range the playback starts at the range's start.
            clock.setBase(previewTime >= start && previewTime < end ? previewTime : start);
            // start() lets the held clock run from its base (see PlaybackClock.startAt).
            clock.start();
            playing = true;
            markChanged("VideoState.VIDEO_START");
            if (playbackListener != null) playbackListener.onPlaybackChanged(true);
        }
    }

    public void pause() {
        if (playing) {
            previewTime = clock.getElapsed();
            clock.setBase(previewTime);
            playing = false;
            markChanged("VideoState.VIDEO_STOP");
            if (playbackListener != null) playbackListener.onPlaybackChanged(false);
        }
    }

    /**
     * True while the preview moves to another time and has not shown it yet.
     */
    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * The time of the frame the preview shows.
     */
    public long getPreviewTime() {
        return playing ? clock.getElapsed() : previewTime;
    }

    public void seekTo(long time) {
        previewTime = time;
        clock.seek(time);
        markChanged("VideoState.PRESENTATION_TIME");
    }

    /**
     * Called on the main thread while the video plays, a frame apart: the preview shows the clock's time.
     */
    void onPlaybackFrame() {
        markChanged("VideoState.PRESENTATION_TIME");
    }

    /**
     * The trim range changed: the playing clock loops within the new one.
     */
    void onTrimChanged() {
        if (playing) {
            TrimSettings trimSettings = getStateModel(TrimSettings.class);
            clock.setLoop(trimSettings.getClampedStartTime(), trimSettings.getEndTime());
        }
    }

    /**
     * True while the source is no video, so the time ranges of the layers do not apply.
     */
    public boolean isTimeRangeIgnored() {
        return getStateModel(LoadState.class).getSourceType() != LoadState.SourceType.VIDEO;
    }

    /**
     * The composition part being edited, if one is.
     */
    public CompositionPart getSelectedVideo() {
        return selectedVideo;
    }

    /**
     * Selects the part to edit.
     */
    public void addVideo(CompositionPart video) {
        selectedVideo = video;
    }

    /**
     * Is told when the playback starts or stops; null for none.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public interface PlaybackListener {
        void onPlaybackChanged(boolean playing);
    }
}
