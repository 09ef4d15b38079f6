package ly.img.android.pesdk.utils

/**
 * Marks an angle given in degrees.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Degrees
