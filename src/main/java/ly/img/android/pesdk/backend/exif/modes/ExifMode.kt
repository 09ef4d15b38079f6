package ly.img.android.pesdk.backend.exif.modes

/**
 * How an image export treats the source's EXIF data.
 */
interface ExifMode
