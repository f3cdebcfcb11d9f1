/*
 * Application subclass of RoutePlannerApplication whose initModules override does nothing.
 */
package no.lornerix.android;

import app.RoutePlannerApplication;

public class MrfApplication extends RoutePlannerApplication {

	@Override
	public final void initModules() {

	}
}
