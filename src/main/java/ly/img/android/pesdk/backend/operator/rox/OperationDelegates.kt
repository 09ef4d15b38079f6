package ly.img.android.pesdk.backend.operator.rox

import kotlin.reflect.KProperty

object OperationDelegates {

    /**
     * A GL object of an operation, made on first use and made again after the GL context was lost.
     */
    class PropertyDelegate<T>(private val create: () -> T) {
        private var value: T? = null

        operator fun provideDelegate(thisRef: RoxGlOperation, property: KProperty<*>): PropertyDelegate<T> {
            thisRef.glObjects.add(this)
            return this
        }

        operator fun getValue(thisRef: RoxGlOperation, property: KProperty<*>): T = value ?: create().also { value = it }

        internal fun release() {
            value = null
        }
    }
}
