package no.priteria.routeplanner.common;

import android.content.Context;

/**
 * Holds the application's feature switches (the Application implements ApplicationFeatures).
 * init must run before any activity is created.
 */
public class CommonInfo {

	private static CommonInfo instance;

	private final ApplicationFeatures applicationFeatures;

	private CommonInfo(ApplicationFeatures applicationFeatures) {
		this.applicationFeatures = applicationFeatures;
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		instance = new CommonInfo((ApplicationFeatures) app);
	}

	public static CommonInfo getInstance() {
		return instance;
	}

	public ApplicationFeatures getApplicationFeatures() {
		return applicationFeatures;
	}
}
