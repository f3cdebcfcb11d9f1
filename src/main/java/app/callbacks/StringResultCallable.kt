/*
 * Wraps a source as a Callable that casts it to Value<String> and returns valueDeleteProfile().
 * Because of erasure, the cast checks only Value.
 */
package app.callbacks

import app.injection.Value
import java.util.concurrent.Callable

class StringResultCallable(private val source : Any) : Callable<String> {
	override fun call() = (source as Value<String>).valueDeleteProfile()
};
