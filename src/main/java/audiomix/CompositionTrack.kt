package audiomix

import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * The audio of one composition part: it plays from [startOffset] of the composition, cut to [trimStart] until
 * [endOffset] of its own time, all in nanoseconds.
 */
data class CompositionTrack(val asset: AudioSource, val startOffset: Long, val trimStart: Long, val endOffset: Long)
