/*
 * Step 0 deletes each entry directly under filesDir, or nothing if the listing is null; any other
 * step clears the shared preferences.
 */
package profile.delete

import java.util.concurrent.Callable

class ClearStorageTask(
    private val clearer: LocalDataClearer,
    private val step: Int,
) : Callable<Any?> {

    override fun call(): Any? = when (step) {
        0 -> clearer.context.filesDir.listFiles()?.forEach { it.delete() }
        else -> clearer.sharedPreferences.edit().clear().apply()
    }
}
