/*
 * Builds a non-cancelable alert showing the message passed in, with one OK button that dismisses
 * the dialog and always finishes the given activity.
 */
package no.priteria.routeplanner.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import no.priteria.routeplanner.common.R;

public class NoResultsFoundDialog extends AlertDialog.Builder {

	public class PositiveOnClickListener implements DialogInterface.OnClickListener {
		private Activity activity;

		public PositiveOnClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	public NoResultsFoundDialog(Activity activity, String message) {
		super(activity, R.style.AlertDialog);
		setMessage(message);
		// Back presses and outside taps do not close it, so leaving the dialog goes through OK and
		// ends the activity.
		setCancelable(false);
		setPositiveButton(activity.getString(android.R.string.ok), new PositiveOnClickListener(activity));
	}

}
