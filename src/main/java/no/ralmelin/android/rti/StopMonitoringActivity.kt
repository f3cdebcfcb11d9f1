/*
 * Shows the stop monitoring screen inside the drawer layout and, on first creation only, adds a
 * StopMonitoringFragment to the container, handing on the stop id from the launching intent when
 * there is one.
 */
package no.ralmelin.android.rti

import android.os.Bundle
import androidx.fragment.app.commit
import args.ArgumentKey
import app.realtime.StopMonitoringFragment
import no.ralmelin.android.activity.DrawerActivity
import no.ralmelin.android.support.bundle.Fragment
import no.lornerix.android.R

class StopMonitoringActivity : DrawerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_monitoring)
        if (savedInstanceState != null) {
            // fragment is already added by framework
            return
        }
        // The extra is read as a Serializable under STOP_ID_KEY; a missing extra or a null intent
        // gives null, and then the fragment is shown without arguments.
        val stopId: Int? = intent?.let { it.getSerializableExtra(STOP_ID_KEY.key) as Int? }
        val fragment = if (stopId != null) {
            val args = Bundle()
            args.putSerializable(StopMonitoringFragment.stopIdKey.key, stopId)
            val instance: Fragment = try {
                StopMonitoringFragment::class.java.newInstance()
            } catch (e: IllegalAccessException) {
                throw Fragment.FragmentInstantiationException(StopMonitoringFragment::class.java, e)
            } catch (e: InstantiationException) {
                throw Fragment.FragmentInstantiationException(StopMonitoringFragment::class.java, e)
            }
            // The fragment gets a copy of args, under the fragment's own stopIdKey rather than the
            // activity's key.
            instance.arguments = Bundle(args)
            instance as StopMonitoringFragment
        } else {
            StopMonitoringFragment()
        }
        supportFragmentManager.commit {
            add(R.id.asm_fragment_container, fragment)
        }
    }

    /**
     * Marks the real-time entry as the current drawer item.
     */
    override fun getNavigationItemId(): Int = R.id.nav_real_time

    companion object {
        val STOP_ID_KEY = ArgumentKey<Int?>("stop_id")
    }
}
