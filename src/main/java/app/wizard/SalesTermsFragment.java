/*
 * A wizard page that shows the sales terms taken from the loaded configuration. It follows the
 * same view flow as the privacy page: onViewCreated binds the views, and onStart shows progress
 * and loads the configuration. The load maps the configuration to the localized "termsOfSales"
 * string and shows it as linkified HTML. It then enables the agree checkbox, whose state drives
 * the Next button through setNextEnabled. A missing terms string becomes an error, so the user
 * sees the configuration dialog instead of an empty page.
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

import app.dialogs.Dialogs;
import app.pinch.HtmlUtils;
import app.sales.ConfigManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import no.lornerix.android.R;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Wizard fragment which displays the sales terms.
 */
public final class SalesTermsFragment extends WizardPageFragment {
	public static final Logger LOG = LoggerFactory.getLogger(SalesTermsFragment.class);

	public ProgressBar progressBar;
	/** Displays the sales terms. */
	public TextView termsText;
	public CheckBox agreeCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_wizard_terms, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Start loading configuration
		progressBar.setVisibility(View.VISIBLE);
		FragmentActivity activity = getActivity();
		// No subscribeOn is applied here, so loadConfiguration and the map step run on whatever
		// thread loadConfiguration emits on. Only the delivery is moved to the main thread.
		stopDisposables.add(preferences.loadConfiguration()
			.map((config) -> {
				// The localized text is looked up under the "termsOfSales" key of the
				// configuration.
				String terms = ConfigManager.localizedString(config, "termsOfSales");

				// An absent string is turned into an exception so it reaches onError. RxJava 2's
				// map does not accept a null result, and the view would otherwise receive null.
				if(terms == null) {
					throw new NullPointerException("Terms text missing from configuration");
				}

				return terms;
			})
			.observeOn(AndroidSchedulers.mainThread())
			.doFinally(() -> progressBar.setVisibility(View.GONE))
			.subscribeWith(new DisposableSingleObserver<String>() {
				@Override
				public void onSuccess(String terms) {
					termsText.setText(HtmlUtils.linkify(terms));
					termsText.setMovementMethod(LinkMovementMethod.getInstance());

					// The checkbox is enabled only after the terms are on screen. The error path
					// leaves it untouched.
					agreeCheckBox.setEnabled(true);
				}

				@Override
				public void onError(Throwable e) {
					LOG.getClass();
					// Failures, including the missing-terms case, are passed to crash reporting
					// before the dialog is shown.
					crashreporting.ErrorReporting.report(e);

					Dialogs.createMobileConfigurationDialog(activity);
				}
			}));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressBar = view.findViewById(R.id.fwt_progress);
		termsText = view.findViewById(R.id.fwt_textView_terms);
		agreeCheckBox = view.findViewById(R.id.fwt_checkBox_agree);
		// The label is not set here, unlike on the privacy page, so the checkbox keeps whatever
		// text the layout gives it.
		agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setNextEnabled(isChecked));
	}

	@Override
	public void proceed() {
		navigate(true);
	}

}
