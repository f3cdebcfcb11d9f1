/*
 * Maps any value to a lazy Maybe that runs StringResultCallable on subscription.
 */
package app.callbacks

import io.reactivex.Maybe

class StringResultMapper : Function1<Any, Maybe<String>> {
	override fun invoke(it : Any) : Maybe<String> = Maybe.fromCallable(StringResultCallable(it))
};
