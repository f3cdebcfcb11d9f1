/*
 * On "action_product_group_changed", counts the stored product groups and sets the simplified-UI
 * preference. The preference becomes true when exactly one group exists and false when there are
 * more. With no groups, or no cursor or row from the count query, the preference is left
 * unchanged.
 */
package no.ralmelin.android.service;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import app.RoutePlannerApplication;

import base.BaseIntentService;

import app.order.ProductGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.database.AppSettings;

import no.lornerix.android.R;

public final class ProductGroupChangedService extends BaseIntentService {
	public static final Logger logger = LoggerFactory.getLogger(ProductGroupChangedService.class);

	public AppSettings settings;

	public ProductGroupChangedService() {
		super(ProductGroupChangedService.class.getSimpleName());
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		if ("action_product_group_changed".equals(intent.getAction())) {
			ContentResolver resolver = getContentResolver();

			int count = 0;
			RoutePlannerApplication.instance.getContentAuthority();
			Cursor cursor = resolver.query(ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider"),
					new String[]{"count(*)"}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// count(*) returns a single row whose first column holds the total.
					count = cursor.getInt(0);
				}
				cursor.close();
			}

			// No product groups stored
			if (count <= 0) {
				return;
			}

			boolean simplified = false;

			// Only one productgroup!
			if (count == 1) {
				simplified = true;
			}

			settings.preferences.edit()
					.putBoolean(settings.application.getString(R.string.pref_simplified_ui), simplified).apply();
		}
	}
}
