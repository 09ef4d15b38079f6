package ly.img.android.pesdk.utils

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object ClassArrayLoader {
  @JvmStatic
  fun getColor(context: Context, colorRes: Int, theme: Resources.Theme?): Int =
      ResourcesCompat.getColor(context.resources, colorRes, theme)

  /**
   * Flattens [classes] into the classes of [type] it holds. An entry is a class, a class name, or
   * an array of entries; a name that does not load is left out, like a module that is not there.
   */
  @JvmStatic
  fun <T> recursiveClassArrayLoad(classes: Array<*>, type: Class<T>): Array<Class<out T>> {
    val result = ArrayList<Class<out T>>()
    fun add(entry: Any?) {
      when (entry) {
        is Array<*> -> entry.forEach { add(it) }
        is Class<*> -> result.add(entry.asSubclass(type))
        is String -> try {
          result.add(Class.forName(entry).asSubclass(type))
        } catch (e: ClassNotFoundException) {
        }
      }
    }
    add(classes)
    return result.toTypedArray()
  }
}
