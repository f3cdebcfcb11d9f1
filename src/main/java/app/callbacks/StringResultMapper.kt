package app.callbacks

import p7.g_2

class StringResultMapper : Function1<Any, g_2<String>> {
	/**
	 * Wraps the source lazily; the cast only runs when the callable does.
	 */
	override fun invoke(it : Any) : g_2<String> = g_2(StringResultCallable(it))
};
