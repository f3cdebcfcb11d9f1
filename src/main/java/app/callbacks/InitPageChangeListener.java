/*
 * Keeps the setup wizard's controls in step with the selected page. On each selection it moves
 * focus into the first or last page's view, updates the progress bar, relabels the next button and
 * enables it from the page's own flag, and enables previous only past the first page.
 */
package app.callbacks;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import no.ralmelin.android.activity.InitActivity;
import no.lornerix.android.R;

import app.wizard.WizardPageFragment;

public final class InitPageChangeListener implements ViewPager.OnPageChangeListener {
    public final InitActivity activity;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public InitPageChangeListener(InitActivity initActivity) {
        this.activity = initActivity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Focus is requested only at the two ends, and only when both the fragment and its view
        // exist.
        if (position == 0 || position == this.activity.pager.getChildCount() - 1) {
            Fragment item = this.activity.pagerAdapter.getItem(position);
            if (item != null) {
                View view = item.getView();
                if (view != null) {
                    view.requestFocus();
                }
            }
        }
        // Progress is one-based, so selecting page 0 shows 1.
        this.activity.wizardProgress.setProgress(position + 1);
        Button button = this.activity.nextButton;
        InitActivity initActivity = this.activity;
        int labelRes = R.string.next;
        // The last fragment gets the finish label; for example, with 4 fragments, position 3 and
        // above read finish.
        if (position >= initActivity.pagerAdapter.fragments.length - 1) {
            labelRes = R.string.finish;
        }
        button.setText(initActivity.getString(labelRes));
        // Every adapter item is cast to WizardPageFragment, and its nextEnabled flag decides
        // whether next can be pressed.
        this.activity.nextButton.setEnabled(((WizardPageFragment) this.activity.pagerAdapter.getItem(position)).nextEnabled);
        Button button2 = this.activity.prevButton;
        boolean prevEnabled = false;
        if (position > 0) {
            prevEnabled = true;
        }
        button2.setEnabled(prevEnabled);
    }
}
