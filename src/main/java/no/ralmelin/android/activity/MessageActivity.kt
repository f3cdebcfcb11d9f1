/*
 * Shows push messages: a list fragment fills the container, and a message arrives either from the
 * launching intent's extras or as a PushMessage event on the injected bus while the activity is
 * started. Opening one pushes a details fragment onto the back stack, turns the navigation drawer
 * off and marks the message read in the database. Going back pops it and turns the drawer on
 * again.
 */
package no.ralmelin.android.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.ValueHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import args.ArgumentKey
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import app.payment2.MessageDetailsFragment
import app.payment2.MessageListFragment
import javax.inject.Inject
import no.lornerix.android.R
import app.push.PushMessage
import io.reactivex.schedulers.Schedulers

class MessageActivity : DrawerActivity() {

    companion object {
        val messageArgKey = ArgumentKey<PushMessage>("ARG_MESSAGE")

        val fragmentContainerId = R.id.afn_fragment_container
    }

    override fun getNavigationItemId(): Int {
        return R.id.nav_messages
    }

    @Inject
    lateinit var sessionTracker: Bus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_navigation)

        // Only on first creation; after re-creation the fragment manager restores the list and any
        // open details, so adding them again would stack duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(fragmentContainerId, MessageListFragment())
            }

            intent?.extras?.let { args ->
                (ValueHelper.getFromBundle(args, messageArgKey) as PushMessage?)?.let { event ->
                    showMessage(event)
                }
            }
        }

        setTitle(R.string.mlf_title)
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            setNavigationDrawerEnabled(true)
            return
        }

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A disabled drawer indicator means details are showing, so the toolbar arrow behaves as
        // back.
        if (drawerToggle.isDrawerIndicatorEnabled) {
            return super.onOptionsItemSelected(item)
        } else {
            onBackPressed()
            return true
        }
    }

    override fun onStart() {
        super.onStart()
        sessionTracker.register(this)

        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // After re-creation with details still on the back stack, the drawer is disabled again to
        // match.
        if (backStackEntryCount > 0) {
            setNavigationDrawerEnabled(false)
        }
    }

    override fun onStop() {
        sessionTracker.unregister(this)
        super.onStop()
    }

    @Subscribe
    fun showMessage(event: PushMessage) {
        val args = Bundle().apply {
            putSerializable(MessageDetailsFragment.messageArgKey.key, event)
        }

        // The details fragment is built reflectively; access or instantiation failures are
        // rethrown as FragmentInstantiationException.
        val fragment: Fragment = try {
            MessageDetailsFragment::class.java.newInstance() as no.ralmelin.android.support.bundle.Fragment
        } catch (e: IllegalAccessException) {
            throw no.ralmelin.android.support.bundle.Fragment.FragmentInstantiationException(MessageDetailsFragment::class.java, e)
        } catch (e: InstantiationException) {
            throw no.ralmelin.android.support.bundle.Fragment.FragmentInstantiationException(MessageDetailsFragment::class.java, e)
        }
        fragment.arguments = Bundle(args)

        supportFragmentManager.commit {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            addToBackStack(null)
            replace(fragmentContainerId, fragment as MessageDetailsFragment)
        }

        setNavigationDrawerEnabled(false)

        event.read = true
        // Fire-and-forget update on the io scheduler; its result and any error are not handled
        // here.
        database.pushMessageDao().update(event).subscribeOn(Schedulers.io()).subscribe()
    }
}
