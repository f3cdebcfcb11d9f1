package profile.delete

import app.push2.FirebaseTokens
import app.rx.Scheduler
import app.sales.ProfileRepository

/**
 * Groups what profile deletion needs, including the scheduler for IO work.
 */
class ProfileDeletionDependencies(
    val firebase: FirebaseTokens,
    val localDataClearer: LocalDataClearer,
    val mobileProfileManager: ProfileRepository,
    val ioScheduler: Scheduler,
)
