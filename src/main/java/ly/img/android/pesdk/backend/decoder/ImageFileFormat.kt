package ly.img.android.pesdk.backend.decoder

/**
 * The file format of an image source.
 */
enum class ImageFileFormat {
    PNG, JPEG, GIF, UNSUPPORTED
}
