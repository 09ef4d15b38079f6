package ly.img.android.pesdk.utils

/**
 * Sets every sample to 0.
 */
fun ShortArray.clear() = fill(0)
