/*
 * Maps any value to a lazy Maybe that runs SupportDialogResultCallable on subscription.
 */
package app.callbacks

import io.reactivex.Maybe

class SupportDialogResultMapper : Function1<Any, Maybe<Unit>> {
	override fun invoke(it : Any) : Maybe<Unit> = Maybe.fromCallable(SupportDialogResultCallable(it))
};
