/*
 * Logs a warning through the owning CredentialsProvider's logger when a GoogleApiClient fails to
 * connect, without inspecting the failure result.
 */
package app.pinch

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

class ConnectionFailedListener(private val owner: CredentialsProvider) : GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(connectionResult: ConnectionResult) = owner.log.warn("GoogleApiClient connection failed")
}
