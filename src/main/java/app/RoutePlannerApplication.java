/*
 * Android application class that answers fixed feature flags for the shared route planner code and
 * wires up app-wide services at startup. buildComponent runs AppSetup.prepare before the
 * dependency component is built. onCreate then sets up storage, trusted time, the PTA repository,
 * dependency injection and error handlers in a fixed order, reading dataStore, modelStore,
 * settings and pilotStore, which must be non-null by then. Two content observers watch the ticket
 * and product group URIs under the provider authority: ticket changes send a database monitor
 * broadcast, and product group changes start ProductGroupChangedService. The static instance lets
 * syncTrustedTime reach the application from network code.
 */
package app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import base.ComponentApplication;

import app.sales.ConfigManager;

import crashreporting.ErrorReporting;

import app.order.ProductGroup;
import app.order.Ticket;

import di.AppComponentBuilder;
import app.component.AppComponentImpl;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.api.ApiClient;

import no.priteria.routeplanner.common.ApplicationFeatures;
import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.DependencyInjection;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.pilot.model.PilotConfig;
import no.ralmelin.android.activity.DataGrafikkActivity;
import no.ralmelin.android.firebase.FirebaseInitService;
import no.ralmelin.android.service.ProductGroupChangedService;
import no.ralmelin.android.storage.DatabaseMonitorReceiver;
import no.ralmelin.android.storage.DatabaseProvider;
import no.ralmelin.android.utils.TrustedTime;

import io.reactivex.plugins.RxJavaPlugins;

import app.calendar.PtaRepository;

import app.database.AppSettings;

import setup.AppSetup;

import startup.BaseContextSetup;

import app.pinch.CrashReportingTree;
import app.pinch.PinchPreferences;

public abstract class RoutePlannerApplication extends ComponentApplication implements ApplicationFeatures
{
	public static final Logger log;
	/**
	 * Assigned in onCreate, so code that reads it before onCreate has run sees null.
	 */
	public static RoutePlannerApplication instance;
	public PinchPreferences dataStore;
	public ApiClient modelStore;
	public ConfigManager pilotStore;
	public AppSettings settings;

	@Override
	public final boolean enableAdvancedSearch()
	{
		return true;
	}

	@Override
	public final boolean enableBusInMap()
	{
		return false;
	}

	@Override
	public final boolean enableDepartureDetails()
	{
		return false;
	}

	@Override
	public final boolean enableFirebaseAnalytics()
	{
		return false;
	}

	/**
	 * Depends on getPilotConfig, which returns null in this class, so this returns false.
	 */
	@Override
	public final boolean enablePilot()
	{
		return getPilotConfig() != null;
	}

	@Override
	public final Class getMainActivity()
	{
		return DataGrafikkActivity.class;
	}

	@Override
	public final PilotConfig getPilotConfig()
	{
		return null;
	}

	@Override
	public final boolean infoTab()
	{
		return false;
	}

	@Override
	public final boolean isAppBeingPhasedOut()
	{
		return false;
	}

	@Override
	public final boolean showGlobalNotifications()
	{
		return false;
	}

	@Override
	public final boolean showTicketLink()
	{
		return true;
	}

	@Override
	public final String ticketLink()
	{
		return null;
	}

	@Override
	public final boolean usePrivacyPolicy()
	{
		return false;
	}

	@Override
	public final boolean checkValidTicketPurchase()
	{
		return true;
	}

	/**
	 * AppSetup.prepare(this) runs before the builder is created, and the builder receives only the
	 * application instance.
	 */
	@Override
	public final AppComponentImpl buildComponent()
	{
		AppSetup.prepare(this);
		RoutePlannerApplication.log.getClass();
		final AppComponentBuilder builder = AppComponentImpl.builder();
		builder.application(this);
		return builder.build();
	}

	@Override
	public final void attachBaseContext(final Context base)
	{
		super.attachBaseContext(base);
		// BaseContextSetup.install is called after super.attachBaseContext, so the base context is
		// already attached when it runs.
		BaseContextSetup.install(this);
	}

	@Override
	public final String customLanguage()
	{
		return null;
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
		RoutePlannerApplication.log.getClass();
		// Published before the initialisation below, so code reached from those calls, such as
		// syncTrustedTime, can find the application.
		RoutePlannerApplication.instance = this;
		try
		{
			// Class.forName initialises AsyncTask here, during onCreate; if the class is missing,
			// the trace is printed and startup continues.
			Class.forName("android.os.AsyncTask");
		}
		catch (final ClassNotFoundException ex)
		{
			ex.printStackTrace();
		}
		// dataStore is dereferenced before the abstract initModules runs, so it must already be
		// set when onCreate starts.
		dataStore.clearPinchData();
		initModules();
		// The same authority string goes to DatabaseProvider, PtaRepository and both observed
		// URIs; they must match for the observers to see the provider's changes.
		DatabaseProvider.setAuthority("no.lornerix.android.provider");
		TrustedTime.init(this);
		PtaRepository.init(this, "no.lornerix.android.provider", modelStore, settings);
		final ContentResolver contentResolver = getContentResolver();
		final Uri buildTicketUri = Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider");
		final ContentObserver databaseObserver = new DatabaseObserver(this);
		// notifyForDescendants is true, so changes to URIs below the ticket URI also reach the
		// observer.
		contentResolver.registerContentObserver(buildTicketUri, true, databaseObserver);
		final ContentResolver contentResolver2 = getContentResolver();
		final Uri uri = ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider");
		final ContentObserver productGroupObserver = new ProductGroupObserver(this);
		contentResolver2.registerContentObserver(uri, true, productGroupObserver);
		DependencyInjection.INSTANCE.init(this);
		// As the route planner's own AbstractApplication does: its screens are also started by other apps
		// (SHOW_BUS_STOP, SHOW_DEPARTURES) and by the widget before any configuration has arrived.
		DataManager.init(this);
		CommonInfo.init(this);
		ErrorReporting.setErrorHandler(new CrashReportingTree());
		// Any RxJava error that reaches the global handler is cast to Throwable and passed to
		// ErrorReporting.report, whose handler was set on the line before.
		RxJavaPlugins.setErrorHandler(new ErrorLogger()::accept);
		// The subscription has no callbacks, and its result is not kept.
		pilotStore.observeLoaded().subscribe();
		FirebaseInitService.start(this);
	}

	public abstract void initModules();

	@Override
	public final void onLowMemory()
	{
		RoutePlannerApplication.log.getClass();
		super.onLowMemory();
	}

	@Override
	public final void onTrimMemory(int level)
	{
		// The listed levels break with no action; any other level formats an UNKNOWN(n) label.
		switch (level)
		{
			case 5:
			case 10:
			case 15:
			case 20:
			case 40:
			case 60:
			case 80:
			{
				break;
			}
			default:
			{
				String.format(Locale.US, "UNKNOWN(%d)", Integer.valueOf(level));
				break;
			}
		}
		switch (level)
		{
			case 20:
			{
				RoutePlannerApplication.log.getClass();
				break;
			}
			default:
			{
				RoutePlannerApplication.log.getClass();
				break;
			}
		}
		super.onTrimMemory(level);
	}

	static
	{
		log = LoggerFactory.getLogger(RoutePlannerApplication.class);
	}

	/**
	 * Takes a server time in milliseconds, updates TrustedTime, then broadcasts to the database
	 * monitor; it relies on instance having been set by onCreate.
	 */
	public static void syncTrustedTime(final long ticks)
	{
		TrustedTime.update(RoutePlannerApplication.instance, ticks);
		DatabaseMonitorReceiver.sendMonitorBroadcast(RoutePlannerApplication.instance);
	}

	/**
	 * The null Handler passed to super means onChange is not posted to a looper; it runs on the
	 * thread that delivers the notification.
	 */
	public static final class DatabaseObserver extends ContentObserver
	{
		public final Context context;

		public DatabaseObserver(final Context p1)
		{
			super(null);
			context = p1;
		}

		@Override
		public final void onChange(final boolean selfChange)
		{
			RoutePlannerApplication.log.getClass();
			DatabaseMonitorReceiver.sendMonitorBroadcast(context);
		}
	}

	public static final class ProductGroupObserver extends ContentObserver
	{
		public final Context context;

		public ProductGroupObserver(final Context p1)
		{
			super(null);
			context = p1;
		}

		@Override
		public final void onChange(final boolean selfChange)
		{
			RoutePlannerApplication.log.getClass();
			final Logger serviceLog = ProductGroupChangedService.logger;
			final Intent intent = new Intent(context, ProductGroupChangedService.class);
			// An explicit component plus the action action_product_group_changed is sent on every
			// change notification, self changes included.
			intent.setAction("action_product_group_changed");
			context.startService(intent);
		}
	}
}
