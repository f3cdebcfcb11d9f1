/*
 * Builds a hint-picker PendingIntent from the Credentials API that offers the user's phone
 * numbers, using default picker settings. The caller must launch the intent to show the picker,
 * and the chosen hint comes back in that activity result.
 */
package app.pinch

import android.app.PendingIntent
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient

object PhoneHintRequest : (GoogleApiClient) -> PendingIntent {
    override fun invoke(api: GoogleApiClient): PendingIntent {
        val pickerConfig = CredentialPickerConfig.Builder().build()
        val request = HintRequest.Builder()
                .setHintPickerConfig(pickerConfig)
                .setPhoneNumberIdentifierSupported(true)
                .build()
        return Auth.CredentialsApi.getHintPickerIntent(api, request)
    }
}
