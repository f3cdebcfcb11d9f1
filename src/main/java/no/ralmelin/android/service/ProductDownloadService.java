package no.ralmelin.android.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;

import base.BaseIntentService;

import app.callbacks.FunctionWrapper;

import app.calendar.ProductCalendarStore;
import app.calendar.ProductCalendarSync;

import app.order.ProductGroup;

import bus.DefaultEventBus;

import event.ProductDownloadError;
import event.ProductDownloadSuccess;

import hd.b_2;
import hd.c_2;

import java.util.ArrayList;
import java.util.Collection;

import broadcast.BroadcastActionReceiver;

import core.AppSettings;
import app.database.FilterResultReference;
import app.database.ProductGroupsFetchTask;

import no.ralmelin.android.storage.ProductGroupRepository;

import app.RoutePlannerApplication;

import flow.FlowChain;
import flow.FlowStep;

import status.StatusNotifier;

public final class ProductDownloadService extends BaseIntentService {
	public static final b_2 logger = c_2.b(ProductDownloadService.class);

	public AppSettings settings;
	public StatusNotifier statusNotifier;

	public ProductGroupRepository productGroupRepository;

	public ProductDownloadService() {
		super(ProductDownloadService.class.getSimpleName());
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			logger.getClass();
			return;
		}

		// While DownloadIntentService is busy, this intent is re-sent later by a registered
		// receiver rather than reading partly synced data.
		if (settings.preferences.getBoolean("DownloadIntentServiceOccupancy", false)) {
			// Create a delayed task which starts the ProductDownloadService
			DeferredStartTask deferredTask = new DeferredStartTask(this, intent);

			f1.a_2 manager = f1.a_2.a(this);
			manager.b(deferredTask, BroadcastActionReceiver.create());

			return;
		}

		b7.b_2 eventBus = DefaultEventBus.bus;
		ContentResolver resolver = getContentResolver();
		String pta = intent.getStringExtra("pta");
		int medium = intent.getIntExtra("medium", 0);
		int productClass = intent.getIntExtra("class", 0);
		int fromZone = intent.getIntExtra("from", 0);
		int toZone = intent.getIntExtra("to", 0);

		Collection<ProductGroup> productGroups;
		logger.getClass();

		ProductCalendarStore store = new ProductCalendarStore(resolver);

		productGroups = new ArrayList<>();

		RoutePlannerApplication.instance.getContentAuthority();
		// Finds the IDs of stored product groups matching the requested authority, class, zones
		// and medium.
		Cursor pproductGroupCursor = resolver.query(
				ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider")
						.buildUpon().appendPath("joinedprodclass").build(),
				new String[]{
						"PTAProductGroupTable._id"
				},
				"PTAProductGroupTable.pta=? AND " +
						"PTAProductTable.productClass=? AND " +
						"PTAProductGroupTable.fromZoneId=? AND " +
						"PTAProductGroupTable.toZoneId=? AND " +
						"productMedium=?",
				new String[]{
						pta, String.valueOf(productClass), String.valueOf(fromZone),
						String.valueOf(toZone), String.valueOf(medium)
				},
				null
		);

		if (pproductGroupCursor != null) {
			Cursor productGroupCursor = pproductGroupCursor;
			if (productGroupCursor.getCount() > 0) {
				int productGroupID = productGroupCursor.getColumnIndexOrThrow(BaseColumns._ID);

				boolean hasResults = productGroupCursor.moveToFirst();

				while (hasResults) {
					RoutePlannerApplication.instance.getContentAuthority();
					Uri prodGroupIdUri = ContentUris.withAppendedId(
							ProductGroup.ProductGroupTable.joinedUri("no.lornerix.android.provider"),
							productGroupCursor.getInt(productGroupID));

					// Each ID is re-queried through the joined URI to load the full product group
					// row.
					Cursor productGroupResult = store.resolver.query(prodGroupIdUri,
							ProductGroup.ProductGroupTable.PROJECTION, null, null, null);

					if (productGroupResult != null) {
						productGroups.add(ProductGroup.fromCursor(productGroupResult));
					}
					hasResults = productGroupCursor.moveToNext();
				}
			}

			productGroupCursor.close();
		}


		productGroups.size();

		// Nothing stored locally, so groups are fetched remotely; any fetch failure posts
		// ProductDownloadError and stops.
		if (productGroups.isEmpty()) {
			try {
				FilterResultReference filter = new FilterResultReference(productGroupRepository, productClass,
						(Integer) fromZone, (Integer) toZone);
				FlowStep step = new FlowStep(0, filter);
				ProductGroupsFetchTask fetchTask = new ProductGroupsFetchTask(productGroupRepository);
				FunctionWrapper wrapper = new FunctionWrapper(3, fetchTask);
				productGroups.addAll((Collection) new FlowChain(step, wrapper).f());
			} catch (Exception ex) {
				logger.g(ex.getMessage(), "Error downloading productGroup - {}");
				eventBus.c(new ProductDownloadError(ex));
				return;
			}

			RoutePlannerApplication.instance.getContentAuthority();
			// Stored groups for this authority and zone pair are deleted before the batch insert
			// so the fresh set replaces them rather than duplicating.
			resolver.delete(ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider"),
					"pta=? AND " +
							"fromZoneId=? AND " +
							"toZoneId=? ",
					new String[]{
							pta,
							String.valueOf(fromZone),
							String.valueOf(toZone)
					}
			);

			try {
				RoutePlannerApplication.instance.getContentAuthority();
				resolver.applyBatch("no.lornerix.android.provider", ProductGroup.toContentProviderOperations(
						productGroups, pta, false));
			} catch (RemoteException | OperationApplicationException ex) {
				logger.a("Error inserting new productGroups into database");
				eventBus.c(new ProductDownloadError(ex));
				return;
			}
		}

		ProductCalendarSync productSyncer = new ProductCalendarSync(getContentResolver());
		for (ProductGroup productGroup : productGroups) {
			// Only groups with time-differentiated pricing need their price calendar refreshed.
			if (productGroup.timeDifferentiatedPricing) {
				productSyncer.refreshCalendar(productGroup, statusNotifier);
			}
		}

		eventBus.c(new ProductDownloadSuccess());
	}

	public static final class DeferredStartTask extends BroadcastActionReceiver {
		public final Context context;
		public final Intent intent;

		public DeferredStartTask(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}

		/**
		 * Starts the deferred intent, then unregisters itself so it fires only once.
		 */
		@Override
		public final void run() {
			Intent intent = this.intent;
			Context context = this.context;

			context.startService(intent);

			// Unregister when done (remove from queue).
			f1.a_2 manager = f1.a_2.a(context);
			manager.d(this);
		}
	}
}
