/*
 * Removes the five pinch keys from the shared preferences in a single edit and leaves all other
 * keys in place; apply writes the change asynchronously.
 */
package app.pinch

import android.content.SharedPreferences

class PinchPreferences(private val sharedPreferences: SharedPreferences) {

    fun clearPinchData() {
        sharedPreferences.edit()
            .remove("pinchFeatureToggleCache")
            .remove("pinchCollectingData")
            .remove("pinchOnboardingComplete")
            .remove("pinchOnboardingDate")
            .remove("pinchTokenRegistered")
            .apply()
    }

}
