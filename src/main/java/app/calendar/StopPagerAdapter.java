/*
 * Supplies the pages of a sign-up wizard to a pager: five pages, or six with the privacy policy
 * page second. instantiateItem keeps the fragments array pointing at the instances the
 * FragmentManager actually attaches, and gives each one the shared listener and its page index.
 */
package app.calendar;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.wizard.ActivationCodeFragment;
import app.wizard.PaymentMethodFragment;
import app.wizard.PhoneNumberFragment;
import app.wizard.PrivacyPolicyFragment;
import app.wizard.SalesTermsFragment;
import app.wizard.StopScheduleFragment;
import app.wizard.WizardPageFragment;

public final class StopPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public final WizardPageFragment[] fragments;
    /**
     * Pages take the listener when they are instantiated, so a page created before this is set
     * keeps a null listener.
     */
    public StopPagerAdapter.PageListener listener;

    public StopPagerAdapter(final FragmentManager fragmentManager, final boolean hasPrivacyPolicy) {
        super(fragmentManager);
        if (hasPrivacyPolicy) {
            fragments = new WizardPageFragment[] {
                    new SalesTermsFragment(), new PrivacyPolicyFragment(),
                    new PhoneNumberFragment(), new ActivationCodeFragment(),
                    new StopScheduleFragment(), new PaymentMethodFragment()
            };
        } else {
            fragments = new WizardPageFragment[] {
                    new SalesTermsFragment(), new PhoneNumberFragment(),
                    new ActivationCodeFragment(), new StopScheduleFragment(),
                    new PaymentMethodFragment()
            };
        }
    }

	@Override
	public final Fragment getItem(int i) {
        // Positions outside the array return null instead of throwing.
        if (i < 0 || i >= fragments.length) {
            return null;
        } else {
            return fragments[i];
        }
	}

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        // After state restore, the superclass can return an existing fragment found by tag instead
        // of the one built in the constructor. Storing it keeps the array in step with the
        // attached instance.
        final WizardPageFragment fragment = (WizardPageFragment) super.instantiateItem(container, position);
        this.fragments[position] = fragment;
        fragment.listener = listener;
        fragment.pageIndex = position;
        // Once a listener is attached, the fragment's current nextEnabled value is re-applied
        // through setNextEnabled. This is skipped when no listener is set.
        if (listener != null) {
            fragment.setNextEnabled(fragment.nextEnabled);
        }
        return fragment;
    }

    @Override
	public final int getCount() {
		return fragments.length;
	}

	public interface PageListener {
    }
}
