package audio.encoder

/**
 * An encoder that writes a track into a [Muxer]; the muxer starts once every registered one added its track.
 */
interface MediaEncoder
