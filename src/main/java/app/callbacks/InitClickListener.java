/*
 * Routes clicks on the setup wizard's three navigation buttons to the activity: next asks the
 * current page fragment to proceed, previous steps the pager back one page, and cancel shows a
 * confirmation.
 */
package app.callbacks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import no.ralmelin.android.activity.InitActivity;

import widgets.BaseClickListener;

import app.wizard.WizardPageFragment;

public final class InitClickListener extends BaseClickListener {
    public final InitActivity activity;

    public InitClickListener(InitActivity initActivity) {
        this.activity = initActivity;
    }

    @Override
    public final void handleClick(View view) {
        InitActivity initActivity = this.activity;
        // For next, the current page fragment decides how to advance through proceed; this handler
        // never changes the pager index itself.
        if (view.equals(initActivity.nextButton)) {
            ((WizardPageFragment) initActivity.pagerAdapter.getItem(initActivity.pager.getCurrentItem())).proceed();
        } else if (view.equals(initActivity.prevButton)) {
            ViewPager viewPager = initActivity.pager;
            // InitPageChangeListener disables previous on page 0, so this normally runs from page
            // 1 or later.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (view.equals(initActivity.cancelButton)) {
            initActivity.showCancelConfirm();
        }
    }
}
