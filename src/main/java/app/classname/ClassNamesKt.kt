package app.classname

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Callers on any thread share the cache without locking. Two threads missing at once both store
 * the same name, which does no harm.
 */
private val classNameCache = ConcurrentHashMap<KClass<*>, String>()

/** Return the fully qualified Java class name for this class. Caches name. */
fun KClass<*>.getClassName(): String = classNameCache[this]
  ?: this.java.name.also { classNameCache[this] = it }
