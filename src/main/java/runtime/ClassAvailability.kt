package runtime

import kotlin.reflect.KClass

/**
 * Resolves the class of an optional module; a class that is absent at run time throws
 * NoClassDefFoundError here, when its literal is resolved.
 */
fun ensureClassAvailable(klass: KClass<*>): Class<*> = klass.java
