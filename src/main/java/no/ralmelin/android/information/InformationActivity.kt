/*
 * Hosts InfoListFragment and, on top of it, InfoDetailsFragment for one ContentElement. Details
 * open from a ContentElement posted on the Otto bus, received only between onStart and onStop, or
 * from the launch intent's ARG_ELEMENT extra on first creation. Opening details pushes a
 * back-stack entry, sets the title to the element's and disables the navigation drawer. Back pops
 * the entry, re-enables the drawer and restores originalTitle, which is saved across recreation.
 */
package no.ralmelin.android.information

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.l_2
import androidx.activity.ValueHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import args.ArgumentKey
import app.info.InfoDetailsFragment
import app.info.InfoListFragment
import app.model.ContentElement
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import keyvalue.ArgumentPair
import javax.inject.Inject
import no.ralmelin.android.activity.DrawerActivity
import no.lornerix.android.R

class InformationActivity : DrawerActivity() {

    private var originalTitle: CharSequence? = null

    override fun getNavigationItemId(): Int =
        R.id.nav_info

    @Inject
    lateinit var eventBus: Bus

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            setNavigationDrawerEnabled(true)
            title = originalTitle
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_navigation)

        // After recreation the fragment manager restores the fragments itself, so the list is
        // added only on first creation, and the title is captured before any element title
        // replaces it.
        if (savedInstanceState == null) {
            supportFragmentManager.run {
                beginTransaction().apply {
                    add(R.id.afn_fragment_container, InfoListFragment())
                    commit()
                }
            }

            originalTitle = title
        } else {
            originalTitle = ValueHelper.getFromBundle(savedInstanceState, STATE_ORIGINAL_TITLE) as CharSequence?
        }

        if (savedInstanceState == null) {
            // The intent element is shown only once, because on recreation its details entry is
            // already on the restored back stack.
            intent?.extras?.let { ValueHelper.getFromBundle(it, ARG_ELEMENT) }?.let { showElement(it as ContentElement) }
        }
    }

    /**
     * With the drawer indicator off, the toolbar home button acts as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (drawerToggle.isDrawerIndicatorEnabled) {
        super.onOptionsItemSelected(item)
    } else {
        onBackPressed()
        true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        l_2.d0(outState, ArgumentPair(STATE_ORIGINAL_TITLE, originalTitle!!.toString()))
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        eventBus.register(this)

        // When details were restored on the back stack, the drawer is disabled again to match.
        if (supportFragmentManager.backStackEntryCount > 0) {
            setNavigationDrawerEnabled(false)
        }
    }

    override fun onStop() {
        eventBus.unregister(this)

        super.onStop()
    }

    @Subscribe
    fun showElement(element: ContentElement) {
        val args = Bundle().apply { putSerializable(InfoDetailsFragment.elementArg.key, element) }
        // The fragment is created reflectively, and either reflection failure is wrapped in
        // FragmentInstantiationException.
        val fragment: Fragment = try {
            InfoDetailsFragment::class.java.newInstance() as no.ralmelin.android.support.bundle.Fragment
        } catch (e: IllegalAccessException) {
            throw no.ralmelin.android.support.bundle.Fragment.FragmentInstantiationException(InfoDetailsFragment::class.java, e)
        } catch (e: InstantiationException) {
            throw no.ralmelin.android.support.bundle.Fragment.FragmentInstantiationException(InfoDetailsFragment::class.java, e)
        }
        fragment.arguments = Bundle(args)

        supportFragmentManager.run {
            beginTransaction().apply {
                replace(R.id.afn_fragment_container, fragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // onBackPressed counts this back-stack entry to decide between popping the details
                // and leaving the activity.
                addToBackStack(null)
                commit()
            }
        }

        title = element.title
        setNavigationDrawerEnabled(false)
    }

    companion object {
        @JvmField val ARG_ELEMENT = ArgumentKey<ContentElement>("ARG_ELEMENT")

        val STATE_ORIGINAL_TITLE = ArgumentKey<String>("STATE_ORIGINAL_TITLE")
    }
}
