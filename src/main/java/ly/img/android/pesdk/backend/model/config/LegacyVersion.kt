package ly.img.android.pesdk.backend.model.config

/**
 * The version an asset id was first published with.
 */
class LegacyVersion(val major: Int, val minor: Int, val patch: Int)
