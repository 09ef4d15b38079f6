package utils

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * Reads and writes intent extras of a given type, as a Parcelable where the type is one and as a
 * Serializable otherwise.
 */
object IntentExtras {

    @JvmStatic
    fun get(intent: Intent, key: String, type: KClass<*>): Any? =
        if (Parcelable::class.java.isAssignableFrom(type.java)) {
            @Suppress("UNCHECKED_CAST")
            IntentCompat.getParcelableExtra(intent, key, type.java as Class<Parcelable>)
        } else {
            @Suppress("UNCHECKED_CAST")
            IntentCompat.getSerializableExtra(intent, key, type.java as Class<Serializable>)
        }

    /**
     * A null value removes the extra.
     */
    @JvmStatic
    fun set(intent: Intent, key: String, type: KClass<*>, value: Any?) {
        when {
            value == null -> intent.removeExtra(key)
            Parcelable::class.java.isAssignableFrom(type.java) -> intent.putExtra(key, value as Parcelable)
            else -> intent.putExtra(key, value as Serializable)
        }
    }
}
