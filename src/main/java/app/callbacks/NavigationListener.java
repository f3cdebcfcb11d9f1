package app.callbacks;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import no.lornerix.android.R;
import no.ralmelin.android.activity.DrawerActivity;

/**
 * Navigation item listener bound to the drawer activity.
 */
public final class NavigationListener implements NavigationView.OnNavigationItemSelectedListener
{
	public final DrawerActivity activity;

	public NavigationListener(DrawerActivity drawerActivity)
	{
		this.activity = drawerActivity;
	}

	/**
	 * Opens the top-level screen of the chosen drawer item, replacing the task like the start page
	 * does; the item of the current screen only closes the drawer.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		DrawerActivity activity = this.activity;
		int id = item.getItemId();
		activity.drawerLayout.close();
		if (id == activity.getNavigationItemId()) {
			return true;
		}
		Intent intent = new Intent().setAction("action_navigate");
		if (id == R.id.nav_tickets) {
			intent.setClass(activity, no.ralmelin.android.activity.MainActivity.class);
		} else if (id == R.id.nav_travel_planner) {
			intent.setClass(activity, no.ralmelin.android.activity.PelraVanActivity.class);
		} else if (id == R.id.nav_real_time) {
			intent.setClass(activity, activity.profileEvents.requireConfiguration().isStopMonitoring() ? no.ralmelin.android.rti.StopMonitoringActivity.class : no.ralmelin.android.activity.RealTimeActivity.class);
		} else if (id == R.id.nav_datagrafikk_departures) {
			intent.setClass(activity, no.ralmelin.android.activity.DataGrafikkActivity.class).putExtra("extra_fragment", 1);
		} else if (id == R.id.nav_datagrafikk_favorites) {
			intent.setClass(activity, no.ralmelin.android.activity.DataGrafikkActivity.class).putExtra("extra_fragment", 3);
		} else if (id == R.id.nav_datagrafikk_travel_planner) {
			intent.setClass(activity, no.ralmelin.android.activity.DataGrafikkActivity.class).putExtra("extra_fragment", 4);
		} else if (id == R.id.nav_travel_card) {
			intent.setClass(activity, no.ralmelin.android.activity.TravelCardActivity.class);
		} else if (id == R.id.nav_messages) {
			intent.setClass(activity, no.ralmelin.android.activity.MessageActivity.class);
		} else if (id == R.id.nav_profile) {
			intent.setClass(activity, no.ralmelin.android.activity.ProfileActivity.class);
		} else if (id == R.id.nav_info) {
			intent.setClass(activity, no.ralmelin.android.information.InformationActivity.class);
		} else if (id == R.id.nav_settings) {
			intent.setClass(activity, no.ralmelin.android.activity.SettingsActivity.class);
		} else {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return true;
	}
}
