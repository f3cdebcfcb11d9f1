package no.ralmelin.android.service;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import app.RoutePlannerApplication;

import base.BaseIntentService;

import app.order.ProductGroup;

import hd.b_2;
import hd.c_2;

import core.AppSettings;

import no.lornerix.android.R;

public final class ProductGroupChangedService extends BaseIntentService {
	public static final b_2 logger = c_2.b(ProductGroupChangedService.class);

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
					.putBoolean(settings.context.getString(R.string.pref_simplified_ui), simplified).apply();
		}
	}
}
