/*
 * Emits a GoogleApiClient for the Credentials API through a Single once the client has connected;
 * ClientConnectFunction connects it and PendingResultMapper waits for the repository's signal.
 */
package app.pinch

import android.content.Context
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.api.GoogleApiClient
import io.reactivex.Single
import org.slf4j.LoggerFactory

class CredentialsProvider {

    /**
     * Public so that ConnectionFailedListener can log through it.
     */
    val log = LoggerFactory.getLogger(CredentialsProvider::class.java)

    fun connect(context: Context): Single<GoogleApiClient> {
        val zip = Single.just(Pair(Auth.CREDENTIALS_API, ProfileRepository())).map(ClientConnectFunction(this, context))
        return zip.flatMap(PendingResultMapper)
    }
}
