/*
 * Builds a GoogleApiClient for the given API, with the pair's ProfileRepository as its connection
 * callbacks and a failure listener that logs through the owner. It returns the client together
 * with that repository, so a later step can wait for the repository to see the connection.
 */
package app.pinch

import android.content.Context
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient

class ClientConnectFunction(private val owner: CredentialsProvider, private val context: Context) : (Pair<Api<out Api.ApiOptions.NotRequiredOptions>, ProfileRepository>) -> Pair<GoogleApiClient, ProfileRepository> {
    override fun invoke(input: Pair<Api<out Api.ApiOptions.NotRequiredOptions>, ProfileRepository>): Pair<GoogleApiClient, ProfileRepository> {
        val (api, connectedListener) = input
        val listener = ConnectionFailedListener(owner)
        val client = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectedListener)
                .addOnConnectionFailedListener(listener)
                .addApi(api)
                .build()
        // connect() returns at once, so the returned client may not be connected yet.
        client.connect()
        return Pair(client, connectedListener)
    }
}
