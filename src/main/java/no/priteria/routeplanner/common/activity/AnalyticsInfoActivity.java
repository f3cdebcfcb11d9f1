/*
 * Activity that only shows the fixed analytics information layout, with no logic or state of its
 * own.
 */
package no.priteria.routeplanner.common.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import no.priteria.routeplanner.common.R;

public class AnalyticsInfoActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analytics_info);
	}
	
}
