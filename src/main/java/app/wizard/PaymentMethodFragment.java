/*
 * Wizard page for choosing the preferred payment method. A cursor loader queries the
 * payment-method content provider and fills a spinner through PaymentMethodCursorAdapter; when
 * there are no rows, the spinner, label and note are hidden. The add-card button opens
 * PayExActivity, and a successful result stores the new card on the navigator, shows the hidden
 * views again and reloads the list. proceed copies the spinner's choice to the navigator when the
 * list has entries and then moves forward; Next is enabled from the start, so the page can be
 * passed without a card.
 */
package app.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.RoutePlannerApplication;
import app.calendar.PaymentMethodCursorAdapter;
import app.payment.PaymentMethodType;
import app.sales.ConfigManager;
import config.MobileConfiguration;
import app.order.CreditCardPaymentMethod;
import app.order.PaymentMethod;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import java.io.Serializable;
import no.ralmelin.android.activity.PayExActivity;
import no.lornerix.android.R;

public final class PaymentMethodFragment extends WizardPageFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Loader ids and activity request codes are matched separately, so this and
	 * REQUEST_PAY_EX_ACTIVITY can both be 1.
	 */
	private static final int LOADER_PAYMENT_METHODS = 1;
	private static final int REQUEST_PAY_EX_ACTIVITY = 1;
	private static final int REQUEST_ORDER_RESPONSE = 2;

	public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PaymentMethodFragment.class);
	public PaymentMethodCursorAdapter cardAdapter;
	public TextView cardLabel;
	public TextView noteView;
	public Spinner preferredSpinner;

	/**
	 * Stores the payment method selected in the spinner and moves on.
	 */
	@Override
	public void proceed()
	{
		// With a null or empty adapter, the navigator keeps whatever payment method it already
		// has.
		if (cardAdapter != null && cardAdapter.getCount() > 0)
		{
			int position = preferredSpinner.getSelectedItemPosition();
			navigator.setPaymentMethod(cardAdapter.getPaymentMethod(position));
		}
		navigate(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PAY_EX_ACTIVITY)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Toast.makeText(getActivity(), getString(R.string.settings_credit_cards_added), Toast.LENGTH_SHORT).show();
				// The new card comes back as a serializable extra; the views are shown again
				// because an empty list hid them in onLoadFinished.
				Serializable attribute = data.getSerializableExtra("result_credit_card");
				navigator.setPaymentMethod((CreditCardPaymentMethod) attribute);
				preferredSpinner.setVisibility(View.VISIBLE);
				cardLabel.setVisibility(View.VISIBLE);
				noteView.setVisibility(View.VISIBLE);
				// Reloading lets the spinner list the new card; onLoadFinished then selects the
				// position the adapter reports.
				getLoaderManager().restartLoader(LOADER_PAYMENT_METHODS, null, this);
			}
		}
		else if (requestCode == REQUEST_ORDER_RESPONSE)
		{
			if (resultCode == Activity.RESULT_OK)
				getLoaderManager().restartLoader(LOADER_PAYMENT_METHODS, null, this);
		}
		else
		{
			LOG.getClass();
		}
		// super is called after the handling for every request code, including codes this page
		// ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View fragmentView = inflater.inflate(R.layout.fragment_wizard_payment, container, false);

		Button button = fragmentView.findViewById(R.id.fwp_button_add_cc);
		cardLabel = fragmentView.findViewById(R.id.fwp_textView_label_preferred);
		noteView = fragmentView.findViewById(R.id.fwp_textView_note_preferred);
		preferredSpinner = fragmentView.findViewById(R.id.fwp_spinner_preferred);
		cardAdapter = new PaymentMethodCursorAdapter(getActivity(), navigator);

		// The load starts before the adapter is attached to the spinner; onLoadFinished swaps the
		// cursor into it whenever results arrive.
		getLoaderManager().restartLoader(LOADER_PAYMENT_METHODS, null, this);

		preferredSpinner.setAdapter(cardAdapter);
		preferredSpinner.setOnItemSelectedListener(new PaymentSelectionListener());

		// Next is enabled up front, so the page never requires a payment method.
		setNextEnabled(true);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Context context = getActivity();
				Intent intent = new Intent(context, PayExActivity.class);
				startActivityForResult(intent, REQUEST_PAY_EX_ACTIVITY);
			}
		});

		return fragmentView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		String[] selectionArgs;
		String selection;
		Loader<Cursor> loader = null;
		switch (id)
		{
			case LOADER_PAYMENT_METHODS:
				PaymentMethodType type = PaymentMethodType.CREDIT_CARD_MOBILE;
				// Keeps every method whose id differs from the CREDIT_CARD_MOBILE id, and methods
				// of that type only when idChild is set; both placeholders get that same id.
				selection = "PTAPaymentMethodsTable.id!=? OR (PTAPaymentMethodsTable.id=? AND idChild IS NOT NULL)";
				selectionArgs = new String[2];
				selectionArgs[0] = Integer.toString(type.id);
				selectionArgs[1] = Integer.toString(type.id);

				Context context = getActivity();
				RoutePlannerApplication instance = RoutePlannerApplication.instance;
				instance.getClass();

				String authority = "no.lornerix.android.provider";

				Uri uri = PaymentMethod.PaymentMethodContract.filteredUri(authority);
				CursorLoader loader2 = new CursorLoader(context, uri, PaymentMethodCursorAdapter.projection, selection, selectionArgs, null);
				loader = loader2;
				break;
			// Unknown loader ids return null.
			default:
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		Cursor cursor = (Cursor) data;
		if (loader.getId() == LOADER_PAYMENT_METHODS)
		{
			// The adapter gets the new cursor even when it is null or empty, so the spinner always
			// shows the latest query.
			cardAdapter.swapCursor(cursor);
			if (cursor != null)
			{
				int count = cursor.getCount();
				// Zero rows hide the spinner, label and note; a later successful card addition
				// makes them visible again.
				if (count == 0)
				{
					preferredSpinner.setVisibility(View.GONE);
					cardLabel.setVisibility(View.GONE);
					noteView.setVisibility(View.GONE);
				}
				else
				{
					int position = cardAdapter.findSelectedPosition();
					preferredSpinner.setSelection(position);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Drops the cursor when the loader is reset, so the adapter no longer reads from it.
		if (loader.getId() == LOADER_PAYMENT_METHODS)
			cardAdapter.swapCursor(null);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		MobileConfiguration configuration = config;
		if (configuration != null)
		{
			// The note text comes from the configuration key wizardPaymentNote; if the
			// configuration or that string is missing, the note keeps the layout's text.
			String text = ConfigManager.localizedString(configuration, "wizardPaymentNote");

			if (text == null)
				LOG.getClass();
			else
			{
				LOG.getClass();
				noteView.setText(text);
			}
		}
	}
}
