/*
 * Loads typefaces from files or app assets and keeps up to 12 in one shared LRU cache keyed by
 * file name, so a file and an asset with the same name share an entry.
 */
package ly.img.android.pesdk.utils

import android.graphics.Typeface
import android.util.LruCache
import app.AppContext
import java.io.File

object TypefaceCache {

    private val cache = LruCache<String, Typeface>(12)

    @JvmStatic
    fun loadFromFile(typefaceFile: File): Typeface? {
        val key = typefaceFile.name
        return try {
            cache[key] ?: Typeface.createFromFile(typefaceFile).also {
                cache.put(key, it)
            }
        } catch (e: Exception) {
            // Any failure while creating the typeface yields null and caches nothing.
            null
        }
    }

    @JvmStatic
    fun loadFromAssets(typefaceAssetsPath: String): Typeface? {
        // Cache entries are keyed by the file name only.
        val key = typefaceAssetsPath.split("/").last()
        // Unlike loadFromFile, exceptions here reach the caller.
        return cache[key] ?: Typeface.createFromAsset(AppContext.getContext().assets, typefaceAssetsPath).also {
            cache.put(key, it)
        }
    }
}
