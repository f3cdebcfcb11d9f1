package app.wizard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.RoutePlannerApplication;
import app.callbacks.InitActivityListener;
import app.database.QueryHandler;
import app.order.ProductType;
import app.calendar.StopPagerAdapter;
import app.order.Order;
import app.pinch.BaseFragment;
import app.sales.ProfileRepository;
import config.MobileConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import no.ralmelin.android.activity.DrawerActivity;
import no.ralmelin.android.activity.InitActivity;
import no.lornerix.android.R;
import progress.ProgressDialogFragment;

/**
 * Base class for wizard page fragments.
 */
public abstract class WizardPageFragment extends BaseFragment {

	public static final Logger LOG = LoggerFactory.getLogger(WizardPageFragment.class);

	public ProfileRepository settings;

	/** The listener which gets notified on state changes. */
	public StopPagerAdapter.PageListener listener;

	/** The current index of this fragment in the pager. */
	public int pageIndex;

	public MobileConfiguration config;

	/** If true, the Next button for this page is currently enabled. */
	public boolean nextEnabled = false;

	public static String cachedValue;
	public static boolean initialized = false;
	public static ProductType database;

	/**
	 * Toggle soft input visibility.
	 * @param visible true to show soft input; false to hide.
	 */
	public static void setSoftInputVisible(View view, boolean visible) {
		Context context = view.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
		// If the input method service is unavailable, nothing is done.
		if(imm == null) {
			return;
		}

		if(visible) {
			imm.showSoftInput(view, 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		for(int i = 0; i < permissions.length; i++) {
			// grantResults may be shorter than permissions, so a missing result counts as not
			// granted.
			if((grantResults.length > i) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
				LOG.getClass();
			} else {
				LOG.getClass();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getUserVisibleHint();
	}

	/** Dismiss wait dialog. */
	public void dismissProgress() {
		Fragment existingDialog = getChildFragmentManager().findFragmentByTag("dialog_progress");
		if(existingDialog == null) {
			return;
		}

		if(existingDialog instanceof DialogFragment) {
			((DialogFragment) existingDialog).dismiss();
		}
	}

	/**
	 * Navigate to the next fragment in the wizard.
	 *
	 * @param forward
	 *            If false, navigate backwards instead of forwards.
	 */
	public void navigate(boolean forward) {
		// Without a listener there is no activity to drive the pager, so navigation is skipped.
		if(listener == null) {
			LOG.getClass();
			return;
		}

		InitActivity activity = ((InitActivityListener) listener).activity;
		if(forward) {
			// Example: with 4 fragments the last index is 3, so pages 0 to 2 advance and page 3
			// leaves the wizard.
			int lastPageIndex = activity.pagerAdapter.fragments.length - 1;
			if(activity.pager.getCurrentItem() < lastPageIndex) {
				activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
			} else {
				// Last page reached: query the provider and leave the wizard
				QueryHandler queryHandler = new InitActivity.InitQueryHandler(activity);
				// On the last page, the application is prepared and the provider is queried before
				// the drawer activity starts.
				RoutePlannerApplication.instance.getClass();
				queryHandler.startQuery(1, Order.OrderContract.contentUri("no.lornerix.android.provider"), new String[]{"_id"}, null, null, null);
				DrawerActivity.startRouteActivity(activity, activity.settings, activity.profileEvents);
			}
		} else {
			activity.onBackPressed();
		}
	}

	/**
	 * Responsible for navigating to the next page.
	 */
	public abstract void proceed();

	/**
	 * Set if Next button for this fragment should be enabled.
	 *
	 * @param enabled
	 *            If true, the Next button will be enabled.
	 */
	public void setNextEnabled(boolean enabled) {
		nextEnabled = enabled;

		if(listener == null) {
			LOG.getClass();
			return;
		}

		// The Next button is shared by all pages, so only the page currently shown may change it.
		// Other pages just record nextEnabled.
		if(pageIndex == ((InitActivityListener) listener).activity.pager.getCurrentItem()) {
			((InitActivityListener) listener).activity.nextButton.setEnabled(enabled);
		}
	}

	/**
	 * Show wait dialog.
	 */
	public void showProgress() {
		// Any earlier progress dialog is removed first, so at most one dialog tagged
		// "dialog_progress" exists.
		dismissProgress();

		Bundle args = new Bundle();
		args.putInt("arg_message", R.string.status_loading);
		// Not cancelable, so the user cannot dismiss it while loading. Callers must call
		// dismissProgress.
		args.putBoolean("arg_cancelable", false);
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		dialog.setArguments(args);
		dialog.show(getChildFragmentManager(), "dialog_progress");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if(isVisibleToUser) {
			isResumed();
		}
	}
}
