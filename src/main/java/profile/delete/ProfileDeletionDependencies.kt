package profile.delete

import app.push2.FirebaseTokens
import io.reactivex.Scheduler
import app.sales.ProfileRepository

/**
 * Groups what profile deletion needs, including the scheduler for IO work.
 */
class ProfileDeletionDependencies(
    val firebase: FirebaseTokens,
    val localDataClearer: LocalDataClearer,
    val mobileProfileManager: ProfileRepository,
    val ioScheduler: Scheduler,
) {

    /**
     * Runs after the profile is gone on the server and locally: drops the Firebase token so a new
     * one is issued for the next profile.
     */
    fun onProfileDeleted() {
        FirebaseTokens.refreshToken()
    }
}
