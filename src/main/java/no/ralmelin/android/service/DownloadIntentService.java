/*
 * Runs background sync jobs that are named by intent actions and reports each job's progress
 * through a Broadcaster. onStartCommand sees every intent first: it records the raw action in
 * actionQueue and rewrites the intent's action. The two data-set actions fold into one combined
 * action, and an action already pending becomes the no-op action. onHandleIntent marks the service
 * busy in shared preferences, runs handleAction, removes one queue entry and clears the busy flag
 * once the queue is empty. Within each job, status 0 means started and 1 means succeeded, and
 * errors go through handleException2.
 */
package no.ralmelin.android.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.api.ApiClient;

import base.BaseIntentService;

import app.calendar.ProductGroupCursorAdapter;
import app.calendar.PtaRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.LinkedBlockingDeque;

import kb.Broadcaster;

import app.database.AppSettings;

import no.ralmelin.android.storage.ProductGroupRepository;


import api.pta.PtaService;



import app.sales.BuildInfoSaver;
import app.sales.BuildInfoStorage;
import app.sales.ApiConfig;
import app.sales.ConfigManager;
import app.sales.ProfileRepository;
import app.sales.TicketDownloader;

import app.order.ProductOption;
import app.order.TransportAuthority;

import config.MobileConfiguration;

public final class DownloadIntentService extends BaseIntentService {
	public static final Logger logger = LoggerFactory.getLogger(DownloadIntentService.class);

	/**
	 * One shared repository instance; several actions call its sync before reading the transport
	 * authority from it.
	 */
	public final PtaRepository dataSetFactory = PtaRepository.getInstance();

	public AppSettings settings;

	public ProductGroupRepository productGroupRepository;
	public ApiClient dataSyncer;
	public PtaService syncCallback;

	public TicketDownloader ticketTransfer;
	public ApiConfig ptaService;
	public BuildInfoStorage salesService;
	public ProfileRepository mobileProfileSync;
	public ConfigManager ticketRepository;

	public String dataSetKey;

	public Broadcaster statusNotifier;

	// Not fully thread safe as every write does not have a corresponding read,
	// however we only have one producer, namely this Service, and only one consumer, namely
	// this Service.
	public final LinkedBlockingDeque<String> actionQueue = new LinkedBlockingDeque<>();
	/**
	 * Mirrors the "DownloadIntentServiceOccupancy" preference, which ProductDownloadService reads
	 * to decide whether to defer its own work.
	 */
	public boolean occupied = false;
	/**
	 * Set only by a clear-queue request and never reset in this class. From then on, each intent
	 * handled by this instance only drains its queue entry without running a job.
	 */
	public boolean mQueueWiped = false;

	public DownloadIntentService() {
		super(DownloadIntentService.class.getName());
	}

	/**
	 * Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent matching this one
	 * before sending. A CanceledException is only logged, so the caller is not told that sending
	 * failed.
	 */
	public static void sendPendingIntent2(Context context, String actionName) {
		try {
			Intent intent = new Intent(context, DownloadIntentService.class);
			intent.setAction(actionName);
			PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT).
					send();
		} catch (PendingIntent.CanceledException e) {
			logger.warn("sendPendingIntent(): Unable to send intent: {}", e.getMessage());
		}
	}

	/** Runs one action of this service, queued behind the actions already waiting. */
	public static void startAction(Context context, String actionName) {
		context.startService(new Intent(context, DownloadIntentService.class).setAction(actionName));
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		statusNotifier = new Broadcaster(this, settings);
	}

	/*
		Executes a command from the command queue. Called from onHandleIntent
	 */
	public final void handleAction(String action) {
		PtaRepository repo = dataSetFactory;

		logger.getClass();
		// Status codes used here: 0 means the job started, 1 means it succeeded and -2 means there
		// is no profile. Codes 2 and 3 are the busy and idle signals sent from onHandleIntent.
		switch (action) {
			case "no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT":
				statusNotifier.notifyStatus(0, "no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT");

				ProductGroupCursorAdapter adapter = new ProductGroupCursorAdapter(this, settings,
						ticketRepository, productGroupRepository, dataSyncer, syncCallback);
				try {
					// Syncs before reading the authority, so getPta sees the freshly stored data.
					repo.sync();

					TransportAuthority pta = repo.getPta();
					ProductOption selectedOption = settings.getProfile();

					statusNotifier.notifyStatus(1, "no.ralmelin.android.DATA_SET_BASE");
					// Status 1 for the base set has already been sent, so with no authority, no
					// profile or settings disabled, the base counts as done. The break leaves the
					// switch and skips the product step and its success status.
					if (pta == null || selectedOption == null || !settings.enabled) {
						// If the user has not selected an option,
						// then we'll have no region, zones or products.
						statusNotifier.notifyStatus(-2,
								"no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT");
						break;
					}

					adapter.syncProducts(pta.paymentMethods, pta.media, dataSetKey);

					statusNotifier.notifyStatus(1,
							"no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT");
				} catch (Exception ex) {
					handleException2(action, ex);
				}

				break;
			case "no.ralmelin.android.UPDATE_TICKETS":
				statusNotifier.notifyStatus(0, "no.ralmelin.android.UPDATE_TICKETS");

				try {
					// Blocks until the ticket stream finishes, so status 1 is sent only after the
					// stream completes.
					ticketTransfer.ticketStream.blockingSubscribe();

					statusNotifier.notifyStatus(1, "no.ralmelin.android.UPDATE_TICKETS");
				} catch (Exception ex) {
					handleException2(action, ex);
				}
				break;
			case "no.ralmelin.android.MOBILE_PROFILE":
				statusNotifier.notifyStatus(0, "no.ralmelin.android.MOBILE_PROFILE");

				try {
					// blockingGet waits for the profile and rethrows its error, which sends the
					// catch path an error status instead of status 1.
					mobileProfileSync.observeProfile().blockingGet();

					statusNotifier.notifyStatus(1, "no.ralmelin.android.MOBILE_PROFILE");
				} catch (Exception ex) {
					handleException2(action, ex);
				}
				break;
			case "no.ralmelin.android.SALES_SERVICE_VERSIONS":
				statusNotifier.notifyStatus(0, "no.ralmelin.android.SALES_SERVICE_VERSIONS");
				try {
					// The fetched versions pass through BuildInfoSaver; the mapped value is
					// discarded, and blockingGet only forces the fetch and save to run.
					salesService.client.fetchVersions().map(new BuildInfoSaver(salesService)).blockingGet();

					statusNotifier.notifyStatus(1, "no.ralmelin.android.SALES_SERVICE_VERSIONS");
				} catch (Exception ex) {
					handleException2(action, ex);
				}
				break;
			case "no.ralmelin.android.PTA_FULL":
				statusNotifier.notifyStatus(0, "no.ralmelin.android.PTA_FULL");
				try {
					// Fetches the authority info first, discarding the returned value, then syncs
					// the repository.
					ptaService.client.getPtaInfo(ptaService.host).blockingGet();
					repo.sync();

					statusNotifier.notifyStatus(1, "no.ralmelin.android.PTA_FULL");
				} catch (Exception ex) {
					handleException2(action, ex);
				}
				break;
			case "no.ralmelin.android.TICKET_TRANSFER":
				// Loaded outside the try, so a failure here skips the error broadcast; it is only
				// logged by onHandleIntent. When the configuration is not configured, no status is
				// sent at all.
				MobileConfiguration ticketType = ticketRepository.loadConfiguration().blockingGet();
				// If no ticketType is loaded - abort the transfer
				if (ticketType.isConfigured()) {
					statusNotifier.notifyStatus(0, "no.ralmelin.android.TICKET_TRANSFER");
					try {
						ticketTransfer.downloadTickets();
						// After a successful download, the in-memory ticket list and the expiring
						// counter are reset.
						ticketTransfer.tickets.clear();
						ticketTransfer.expiringCount = 0;
						statusNotifier.notifyStatus(1, "no.ralmelin.android.TICKET_TRANSFER");
					} catch (Exception ex) {
						handleException2(action, ex);
					}
				}

				break;
			case "no.ralmelin.android.CHECK_TICKET_TO_TRANSFER":
				ticketType = ticketRepository.loadConfiguration().blockingGet();
				// If no ticketType is loaded - abort the refresh
				if (ticketType.isConfigured()) {
					statusNotifier.notifyStatus(0, "no.ralmelin.android.CHECK_TICKET_TO_TRANSFER");
					try {
						ticketTransfer.loadPendingTickets();
						statusNotifier.notifyStatus(1, "no.ralmelin.android.CHECK_TICKET_TO_TRANSFER");
					} catch (Exception ex) {
						handleException2(action, ex);
					}
				}
				break;
			case "no.ralmelin.android.NONE":
				statusNotifier.notifyStatus(1, "no.ralmelin.android.NONE");
				break;

			default:
				// Unknown actions, including the clear-queue action, are reported as an internal
				// error with no exception.
				statusNotifier.notifyError("no.ralmelin.android.INTERNAL_ACTION", null);
		}
	}

	public final void handleException2(String actionName, Exception ex) {
		logger.getClass();
		logger.error("handleException()", ex);
		statusNotifier.notifyError(actionName, ex);
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		LinkedBlockingDeque<String> queue = actionQueue;
		if (intent == null) {
			return;
		}

		// Only the first intent of a busy stretch writes the preference and sends status 2; later
		// intents find occupied already true.
		if (!occupied) {
			logger.getClass();
			settings.preferences.edit().putBoolean("DownloadIntentServiceOccupancy", true).apply();
			occupied = true;
			statusNotifier.notifyStatus(2, "no.ralmelin.android.INTERNAL_ACTION");
		}

		try {
			if (intent.getAction() != null) {
				if (!mQueueWiped) {
					handleAction(intent.getAction());
				}
			} else {
				statusNotifier.notifyError("no.ralmelin.android.INTERNAL_ACTION", null);
			}
		} catch (Exception ex) {
			logger.error("Error handling intent {}", intent.getAction(), ex);
		} finally {
			// Removes the oldest entry, because push adds to the head, even when the job threw or
			// was skipped. The queue size therefore counts intents not yet finished.
			queue.pollLast();
		}
		// Status 3 and the cleared preference tell listeners and ProductDownloadService that all
		// queued work is done.
		if (queue.size() <= 0) {
			logger.getClass();
			settings.preferences.edit().putBoolean("DownloadIntentServiceOccupancy", false).apply();
			occupied = false;

			statusNotifier.notifyStatus(3, "no.ralmelin.android.INTERNAL_ACTION");
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			try {
				if ("no.ralmelin.android.CLEAR_QUEUE".equals(action)) {
					mQueueWiped = true;
				}
				LinkedBlockingDeque<String> queue = actionQueue;
				// The check and the push happen under one lock, so the duplicate test and the
				// insert see the same queue state.
				synchronized (queue) {
					// If action is already in pending actions, use a dummy action
					if (queue.contains((action == null) ? "no.ralmelin.android.NONE"
							: ("no.ralmelin.android.DATA_SET_PRODUCT".equals(action)
							|| "no.ralmelin.android.DATA_SET_BASE".equals(action)) ?
							"no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT" : action)) {
						intent.setAction("no.ralmelin.android.NONE");
					} else {
						// Change the intent's action to one of the actions
						// handled by handleAction()
						intent.setAction((action == null) ? "no.ralmelin.android.NONE"
								: ("no.ralmelin.android.DATA_SET_PRODUCT".equals(action)
								|| "no.ralmelin.android.DATA_SET_BASE".equals(action)) ?
								"no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT" : action);
					}

					// The raw action is queued, not the rewritten one, so each intent adds exactly
					// one entry for onHandleIntent to remove.
					queue.push(action);
					logger.getClass();
					queue.size();
				}

			} catch (Exception ex) {
				logger.warn("Failed to handle intent. Action: {}", action);
				handleException2("no.ralmelin.android.INTERNAL_ACTION", ex);
			}
		}
		// A null intent reaches the base class unchanged and is ignored by onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
