/*
 * Gets product groups for one authority, medium, product class and zone pair taken from intent
 * extras, and reports the result on the event bus. While DownloadIntentService is marked busy, it
 * registers a DeferredStartTask on LocalBroadcastManager that restarts this service with the same
 * intent. Otherwise it reads matching group ids from the content provider and loads each full
 * group. When nothing is stored, it fetches groups from the repository, replaces the stored rows
 * for that authority and zone pair and inserts the new groups in one batch. Groups with
 * time-differentiated pricing then get their calendars refreshed.
 */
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;

import broadcast.BroadcastActionReceiver;

import app.database.AppSettings;
import app.database.FilterResultReference;
import app.database.ProductGroupsFetchTask;

import no.ralmelin.android.storage.ProductGroupRepository;

import app.RoutePlannerApplication;

import io.reactivex.Single;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.pta.PtaService;

public final class ProductDownloadService extends BaseIntentService {
	public static final Logger logger = LoggerFactory.getLogger(ProductDownloadService.class);

	public AppSettings settings;
	public PtaService statusNotifier;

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

		if (settings.preferences.getBoolean("DownloadIntentServiceOccupancy", false)) {
			// Create a delayed task which starts the ProductDownloadService
			DeferredStartTask deferredTask = new DeferredStartTask(this, intent);

			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
			// Registering before the second check below closes the gap in which the idle broadcast
			// could be missed.
			manager.registerReceiver(deferredTask, BroadcastActionReceiver.create());
			// The service may have gone idle between the check and the registration, its broadcast unheard.
			if (!settings.preferences.getBoolean("DownloadIntentServiceOccupancy", false)) {
				deferredTask.run();
			}

			// This call does no download in either case; the restarted intent does the work once
			// the flag reads false.
			return;
		}

		com.squareup.otto.Bus eventBus = DefaultEventBus.instance;
		ContentResolver resolver = getContentResolver();
		String pta = intent.getStringExtra("pta");
		// Missing extras default to 0, and those zeros become selection arguments as they are.
		int medium = intent.getIntExtra("medium", 0);
		int productClass = intent.getIntExtra("class", 0);
		int fromZone = intent.getIntExtra("from", 0);
		int toZone = intent.getIntExtra("to", 0);

		ArrayList<ProductGroup> productGroups;
		logger.getClass();

		ProductCalendarStore store = new ProductCalendarStore(resolver);

		productGroups = new ArrayList<>();

		RoutePlannerApplication.instance.getContentAuthority();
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
				// The id column is resolved once, before the loop, and reused for every row.
				int productGroupID = productGroupCursor.getColumnIndexOrThrow(BaseColumns._ID);

				boolean hasResults = productGroupCursor.moveToFirst();

				while (hasResults) {
					RoutePlannerApplication.instance.getContentAuthority();
					Uri prodGroupIdUri = ContentUris.withAppendedId(
							ProductGroup.ProductGroupTable.joinedUri("no.lornerix.android.provider"),
							productGroupCursor.getInt(productGroupID));

					// One query per group id; the result cursor is closed in the finally block
					// even when fromCursor throws.
					Cursor productGroupResult = store.resolver.query(prodGroupIdUri,
							ProductGroup.ProductGroupTable.PROJECTION, null, null, null);

					if (productGroupResult != null) {
						try {
							productGroups.add(ProductGroup.fromCursor(productGroupResult));
						} finally {
							productGroupResult.close();
						}
					}
					hasResults = productGroupCursor.moveToNext();
				}
			}

			// The id cursor is closed whenever the query returned one, including when it had no
			// rows.
			productGroupCursor.close();
		}


		productGroups.size();

		// The repository is fetched only when no matching group is stored locally; cached groups
		// skip straight to the calendar refresh.
		if (productGroups.isEmpty()) {
			try {
				FilterResultReference filter = new FilterResultReference(productGroupRepository);
				ProductGroupsFetchTask fetchTask = new ProductGroupsFetchTask(productGroupRepository, productClass,
						(Integer) fromZone, (Integer) toZone);
				FunctionWrapper wrapper = new FunctionWrapper(3, filter);
				// A fetch failure posts the error event and returns before the database is
				// touched.
				productGroups.addAll((Collection) Single.fromCallable(fetchTask).map(wrapper).blockingGet());
			} catch (Exception ex) {
				logger.error("Error downloading productGroup - {}", ex.getMessage());
				eventBus.post(new ProductDownloadError(ex));
				return;
			}

			RoutePlannerApplication.instance.getContentAuthority();
			// The selection covers only the authority and zone pair, so stored groups of every
			// class and medium for that pair are removed before the insert.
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
				logger.error("Error inserting new productGroups into database");
				eventBus.post(new ProductDownloadError(ex));
				return;
			}
		}

		ProductCalendarSync productSyncer = new ProductCalendarSync(getContentResolver());
		for (ProductGroup productGroup : productGroups) {
			// Only groups flagged for time-differentiated pricing need a calendar refresh.
			if (productGroup.timeDifferentiatedPricing) {
				productSyncer.refreshCalendar(productGroup, statusNotifier);
			}
		}

		// Success is posted for both local and fetched results, including an empty fetch result.
		eventBus.post(new ProductDownloadSuccess());
	}

	/**
	 * Restarts the service with the deferred intent and then unregisters itself. When run is
	 * called directly by onHandleIntent, the receiver is gone before any broadcast can start the
	 * intent a second time.
	 */
	public static final class DeferredStartTask extends BroadcastActionReceiver {
		public final Context context;
		public final Intent intent;

		public DeferredStartTask(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}

		@Override
		public final void run() {
			Intent intent = this.intent;
			Context context = this.context;

			// The same intent goes back through onHandleIntent, which checks the busy flag again.
			context.startService(intent);

			// Unregister when done (remove from queue).
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
			manager.unregisterReceiver(this);
		}
	}
}
