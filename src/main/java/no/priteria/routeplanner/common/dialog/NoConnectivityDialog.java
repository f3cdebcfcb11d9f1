/*
 * Builds a non-cancelable alert saying there is no internet connectivity. It has one OK button
 * whose listener dismisses the dialog and, only when the builder was created with closeActivity
 * true, also finishes the activity it was given.
 */
package no.priteria.routeplanner.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import no.priteria.routeplanner.common.R;

public class NoConnectivityDialog extends AlertDialog.Builder {

	public class PositiveOnClickListener implements DialogInterface.OnClickListener {
		private Activity activity;

		public PositiveOnClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Reads the enclosing builder's flag, which requires the listener to be a non-static
			// inner class.
			if (closeActivity) {
				activity.finish();
			}
		}
	}
	private boolean closeActivity;

	public NoConnectivityDialog(Activity activity, boolean closeActivity) {
		super(activity, R.style.AlertDialog);
		this.closeActivity = closeActivity;
		setTitle(R.string.no_internet_connectivity_title);
		setMessage(R.string.no_internet_connectivity_message);
		setCancelable(false);
		setPositiveButton(activity.getString(android.R.string.ok), new PositiveOnClickListener(activity));
	}

}
