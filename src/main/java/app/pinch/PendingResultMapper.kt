/*
 * Turns the repository's connected signal into a Single that emits the client once that signal
 * completes, and fails if the signal fails.
 */
package app.pinch

import com.google.android.gms.common.api.GoogleApiClient
import io.reactivex.Single

object PendingResultMapper : (Pair<GoogleApiClient, ProfileRepository>) -> Single<GoogleApiClient> {
    override fun invoke(input: Pair<GoogleApiClient, ProfileRepository>): Single<GoogleApiClient> = input.second.connected.toSingleDefault(input.first)
}
