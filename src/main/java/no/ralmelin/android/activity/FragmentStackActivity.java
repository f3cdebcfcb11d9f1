/*
 * Hosts a sequence of fragments in one container and tracks their tags on a stack, so back presses
 * and the action bar home button can be routed to the fragment on top. showFragment replaces the
 * visible fragment and pushes its tag. After recreation onCreate rebuilds the stack from the
 * restored fragments, and onPostCreate turns on the home-as-up button.
 */
package no.ralmelin.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

import app.payment2.BackPressHandler;

public abstract class FragmentStackActivity extends BaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(FragmentStackActivity.class);

    /**
     * Holds fragment tags, with the topmost fragment's tag last.
     */
    public final Stack<String> backStack = new Stack<>();

    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag is pushed whether or not the transaction joins the fragment manager's back
        // stack.
        backStack.push(tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.activity_fragment_container, fragment, tag);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home return false without calling super.
        if (item.getItemId() != android.R.id.home) return false;
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Peeks only; the tag stays on the stack.
        String name = backStack.empty() ? null : backStack.peek();

        if (name == null) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
        // The handler's result is ignored, and nothing else happens when the top fragment has no
        // handler.
        if (fragment != null && fragment instanceof BackPressHandler) {
            ((BackPressHandler) fragment).onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();

            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment == null) continue;
                    // Tags rebuilt here are class simple names, so later lookups by tag only match
                    // fragments whose tag was their simple class name.
                    String tag = fragment.getClass().getSimpleName();
                    backStack.push(tag);
                }
            }
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
