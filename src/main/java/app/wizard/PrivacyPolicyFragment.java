/*
 * A wizard page that loads a privacy policy and asks the user to accept it. onViewCreated binds
 * the progress bar, text view and checkbox, and onStart relies on those fields. onStart fetches
 * the policy on the IO scheduler and delivers it on the main thread. On success it shows the text
 * as linkified HTML and enables the agree checkbox. Ticking or unticking the checkbox is passed to
 * setNextEnabled, which drives the wizard's Next button, and proceed always moves forward. The
 * subscription is kept in stopDisposables.
 */
package app.wizard;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import no.lornerix.android.R;

import app.dialogs.Dialogs;
import app.model.PrivacyPolicy;
import app.pinch.HtmlUtils;
import app.sales.PrivacyPolicyManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.observers.DisposableSingleObserver;

public final class PrivacyPolicyFragment extends WizardPageFragment {
	public static final Logger LOG = LoggerFactory.getLogger(PrivacyPolicyFragment.class);
	public ProgressBar progressBar;
	/** Displays the privacy text. */
	public TextView privacyText;
	public CheckBox agreeCheckBox;
	/**
	 * Must be assigned before onStart runs, because onStart calls loadPolicy on it without a null
	 * check.
	 */
	public PrivacyPolicyManager policyService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_wizard_terms, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Shown before the load starts. doFinally hides it again after either onSuccess or
		// onError.
		progressBar.setVisibility(View.VISIBLE);
		FragmentActivity activity = getActivity();
		// Start loading the privacy policy
		stopDisposables.add(policyService.loadPolicy(activity)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doFinally(() -> progressBar.setVisibility(View.GONE))
			.subscribeWith(new DisposableSingleObserver<PrivacyPolicy>() {
				@Override
				public void onSuccess(PrivacyPolicy policy) {
					// Links in the policy HTML only respond to taps once the movement method below
					// is set.
					privacyText.setText(HtmlUtils.linkify(policy.getText()));
					privacyText.setMovementMethod(LinkMovementMethod.getInstance());

					// Agreement is only unlocked after the policy text has been displayed. On
					// error this line is skipped.
					agreeCheckBox.setEnabled(true);
				}

				@Override
				public void onError(Throwable e) {
					// On failure the text and checkbox are left as they were, and only the
					// progress bar is hidden by doFinally.
					LOG.error("Unable to load privacy policy", e);
					Dialogs.createMobileConfigurationDialog(activity);
				}
			}));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressBar = view.findViewById(R.id.fwt_progress);
		privacyText = view.findViewById(R.id.fwt_textView_terms);
		agreeCheckBox = view.findViewById(R.id.fwt_checkBox_agree);
		agreeCheckBox.setText(R.string.privacy_policy_accept);
		// Unticking disables Next again, so the page can only advance while the box is checked.
		agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setNextEnabled(isChecked));
	}

	@Override
	public void proceed() {
		// The privacy page never navigates back through proceed.
		navigate(true);
	}

}
