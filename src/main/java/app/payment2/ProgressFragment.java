/*
 * Plain progress screen. It inflates a layout with a label, turns on the action bar's up arrow
 * once the activity exists, and consumes every back press.
 */
package app.payment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import no.lornerix.android.R;

public class ProgressFragment extends Fragment implements BackPressHandler {
	
	/**
	 * Public so other code can set the text; null until onCreateView has run.
	 */
	public TextView label;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be an AppCompatActivity, or this cast fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        this.label = (TextView) view.findViewById(R.id.fragment_progress_label);

        return view;
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true in every case, so back presses never leave this screen through this
        // handler.
        return true;
    }
}
