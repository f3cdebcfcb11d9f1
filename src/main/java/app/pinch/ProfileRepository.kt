package app.pinch

import android.os.Bundle
import com.google.android.gms.common.api.GoogleApiClient
import io.reactivex.subjects.CompletableSubject

/**
 * Connection callbacks of the GoogleApiClient that CredentialsProvider builds: connected completes
 * once the client is connected, so the hint request waits for it.
 */
class ProfileRepository : GoogleApiClient.ConnectionCallbacks {

    val connected: CompletableSubject = CompletableSubject.create()

    override fun onConnected(bundle: Bundle?) {
        connected.onComplete()
    }

    override fun onConnectionSuspended(cause: Int) {
    }
}
