/*
 * ExifMode implementation that declares no members of its own.
 */
package ly.img.android.pesdk.backend.exif.modes

class DefaultExifMode : ExifMode
