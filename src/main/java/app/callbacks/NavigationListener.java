package app.callbacks;

import com.google.android.material.navigation.NavigationView;

import no.ralmelin.android.activity.DrawerActivity;

/**
 * Navigation item listener bound to the drawer activity.
 */
public final class NavigationListener implements NavigationView.a_2
{
	public final DrawerActivity activity;

	public NavigationListener(DrawerActivity drawerActivity)
	{
		this.activity = drawerActivity;
	}
}
