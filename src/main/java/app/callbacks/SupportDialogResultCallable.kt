/*
 * Wraps a source as a Callable that casts it to Flag and returns valueDeleteProfile().
 */
package app.callbacks

import app.injection.Flag
import java.util.concurrent.Callable

class SupportDialogResultCallable(private val source : Any) : Callable<Unit> {
	override fun call() = (source as Flag).valueDeleteProfile()
};
