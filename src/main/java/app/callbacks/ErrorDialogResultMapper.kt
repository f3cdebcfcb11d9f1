package app.callbacks

import p7.g_2

class ErrorDialogResultMapper : Function1<Any, g_2<Unit>> {
	/**
	 * Wraps the source lazily; the cast only runs when the callable does.
	 */
	override fun invoke(it : Any) : g_2<Unit> = g_2(ErrorDialogResultCallable(it))
};
