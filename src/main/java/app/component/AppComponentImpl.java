package app.component;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import app.RoutePlannerApplication;
import app.api.ApiClient;
import app.cache.Base64Codec;
import app.cache.CacheControlInterceptor;
import app.cache.NetworkCacheInterceptor;
import app.cache.Codec;
import app.config.MobileConfigService;
import app.database.AppSettings;
import app.database.OrderStatusUpdater;
import app.network.SalesResponseInterceptor;
import app.pinch.AppInitializer;
import app.pinch.DayStartCalculator;
import app.pinch.PinchPreferences;
import app.sales.ConfigManager;
import app.injection.InjectedActivity;
import app.push2.FirebaseTokens;
import app.push2.PushRegistrar;
import app.push2.TokenRegistrar;
import app.calendar.PtaRepository;
import app.sales.ApiConfig;
import app.sales.BuildInfoStorage;
import app.sales.PrivacyPolicyManager;
import app.sales.ProfileRepository;
import app.sms.SmsRetrieverHandler;
import app.sms.SmsRetrieverReceiver;
import app.pinch.BaseFragment;
import app.wizard.ActivationCodeFragment;
import app.wizard.PhoneNumberFragment;
import app.wizard.PrivacyPolicyFragment;
import app.wizard.StopScheduleFragment;
import app.wizard.WizardPageFragment;
import app.viewmodel.ViewModelFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import api.pta.PtaService;
import auth.ApiKeyInterceptor;
import auth.SigningInterceptor;
import base.ComponentApplication;
import bus.DefaultEventBus;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import di.AppComponentBuilder;
import io.reactivex.schedulers.Schedulers;
import no.lornerix.android.R;
import no.ralmelin.android.activity.BaseActivity;
import no.ralmelin.android.activity.DrawerActivity;
import no.ralmelin.android.activity.InitActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.database.FaraDatabase;
import no.ralmelin.android.firebase.FirebaseInitService;
import no.ralmelin.android.service.DownloadIntentService;
import no.ralmelin.android.service.ProductGroupChangedService;
import no.ralmelin.android.storage.ProductGroupRepository;
import kb.Broadcaster;
import no.ralmelin.android.storage.DatabaseMonitorReceiver;
import no.ralmelin.android.storage.DatabaseProvider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import org.threeten.bp.Clock;
import remoteconfig.ConfigService;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application component, written by hand in place of the one Dagger would generate. It holds
 * one instance of each service, created on first use, fills the application's fields and hands a
 * DispatchingAndroidInjector to activities, services and receivers, keyed by class name.
 */
public final class AppComponentImpl implements AndroidInjector<ComponentApplication> {

    public final Application application;
    public final AppModule module = new AppModule();

    public SharedPreferences sharedPreferences;
    public PinchPreferences pinchPreferences;
    public Codec codec;
    public Clock clock;
    public Gson gson;
    public Bus bus;
    public Cache httpCache;
    public NetworkCacheInterceptor networkCacheInterceptor;
    public ConfigService configService;
    public app.sales.SalesQueryFactory salesQueryFactory;
    public api.SalesApi ticketSalesApi;
    public app.database.OrderRepository orderRepository;
    public app.sales.TicketDownloader ticketDownloader;
    public ConfigManager configManager;
    public AppSettings appSettings;
    public ApiClient apiClient;
    public OkHttpClient salesClient;
    public Retrofit salesRetrofit;
    public api.ApiClient salesApi;
    public PtaService ptaService;
    public PushRegistrar pushRegistrar;
    public ProfileRepository profileRepository;
    public PrivacyPolicyManager privacyPolicyManager;
    public OrderStatusUpdater orderStatusUpdater;
    public ViewModelFactory viewModelFactory;
    public ProductGroupRepository productGroupRepository;
    public SmsRetrieverHandler smsRetrieverHandler;
    public SalesResponseInterceptor salesResponseInterceptor;
    public DayStartCalculator dayStartCalculator;
    public DispatchingAndroidInjector<Object> androidInjector;

    public AppComponentImpl(Application application) {
        this.application = application;
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    // ---- application-wide instances, created on first use ----

    public synchronized SharedPreferences sharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        }
        return sharedPreferences;
    }

    public synchronized PinchPreferences pinchPreferences() {
        if (pinchPreferences == null) {
            pinchPreferences = new PinchPreferences(sharedPreferences());
        }
        return pinchPreferences;
    }

    public String baseUrl() {
        return application.getString(R.string.api_base_url);
    }

    public String apiKey() {
        return application.getString(R.string.api_key);
    }

    public String apiSecret() {
        return application.getString(R.string.api_secret);
    }

    /**
     * Short name of the public transport authority that the sales API paths are scoped by.
     */
    public String ptaShortName() {
        return application.getString(R.string.pta_id);
    }

    /**
     * Key the ticket fingerprints are signed with (Ticket.signTicket takes a PKCS#8 RSA key, the
     * app's signing key); TicketDatabaseHelper re-signs stored tickets with it on upgrade.
     */
    public String ticketKey() {
        return apiSecret();
    }

    /**
     * Authority of the app's content provider (the ticket database).
     */
    public String contentAuthority() {
        return application.getPackageName() + ".provider";
    }

    public synchronized Codec codec() {
        if (codec == null) {
            codec = new Base64Codec();
        }
        return codec;
    }

    public synchronized Clock clock() {
        if (clock == null) {
            clock = Clock.systemDefaultZone();
        }
        return clock;
    }

    public synchronized Gson gson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The program's one event bus; dialogs post their results on DefaultEventBus.INSTANCE directly.
     */
    public synchronized Bus bus() {
        if (bus == null) {
            bus = DefaultEventBus.INSTANCE;
        }
        return bus;
    }

    /**
     * The HTTP cache shared by the backend clients.
     */
    public synchronized Cache httpCache() {
        if (httpCache == null) {
            httpCache = new Cache(new File(application.getCacheDir(), "http"), 10L * 1024 * 1024);
        }
        return httpCache;
    }

    public synchronized NetworkCacheInterceptor networkCacheInterceptor() {
        if (networkCacheInterceptor == null) {
            networkCacheInterceptor = new NetworkCacheInterceptor();
        }
        return networkCacheInterceptor;
    }

    /**
     * The remote mobile configuration at "{base url}/mobileconfig/", signed like the other backend
     * calls; replies are observed on the io scheduler.
     */
    public synchronized ConfigService configService() {
        if (configService == null) {
            MobileConfigServiceBuilder builder = new MobileConfigServiceBuilder(baseUrl(), apiKey(), apiSecret(),
                    GsonConverterFactory.create(gson()), httpCache(), networkCacheInterceptor(), clock(), codec());
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(builder.cache)
                    .addInterceptor(builder.apiKeyInterceptor)
                    .addInterceptor(new CacheControlInterceptor(TimeUnit.SECONDS))
                    .addInterceptor(builder.signingInterceptor)
                    .addNetworkInterceptor(builder.networkInterceptor)
                    .build();
            MobileConfigService service = builder.createMobileConfigService(client);
            configService = service::load;
        }
        return configService;
    }

    public synchronized ConfigManager configManager() {
        if (configManager == null) {
            configManager = new ConfigManager(configService(), configService(),
                    application.getString(R.string.mobile_config_key), application, bus(),
                    new AppInitializer(application, bus()));
        }
        return configManager;
    }

    public synchronized AppSettings appSettings() {
        if (appSettings == null) {
            appSettings = new AppSettings(application, sharedPreferences(), configManager());
        }
        return appSettings;
    }

    public synchronized ApiClient apiClient() {
        if (apiClient == null) {
            apiClient = (ApiClient) new ApplicationServiceProvider(module, this::baseUrl, this::apiKey,
                    this::apiSecret, this::appSettings, () -> application, this::codec).get();
        }
        return apiClient;
    }

    /**
     * Client of the sales API: server replies pass the sales response interceptor, each request
     * carries the API key and is signed.
     */
    public synchronized OkHttpClient salesClient() {
        if (salesClient == null) {
            salesClient = new OkHttpClient.Builder()
                    .cache(httpCache())
                    .addInterceptor(salesResponseInterceptor())
                    .addInterceptor(new ApiKeyInterceptor(apiKey()))
                    .addInterceptor(new CacheControlInterceptor(TimeUnit.SECONDS))
                    .addInterceptor(new SigningInterceptor(apiKey(), apiSecret(), clock(), codec()))
                    .addNetworkInterceptor(networkCacheInterceptor())
                    .build();
        }
        return salesClient;
    }

    /**
     * Retrofit for the sales API at "{base url}/api/v1.0/".
     */
    public synchronized Retrofit salesRetrofit() {
        if (salesRetrofit == null) {
            salesRetrofit = new Retrofit.Builder()
                    .client(salesClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl() + "/api/v1.0/")
                    .addConverterFactory(GsonConverterFactory.create(gson()))
                    .build();
        }
        return salesRetrofit;
    }

    public synchronized api.ApiClient salesApi() {
        if (salesApi == null) {
            salesApi = salesRetrofit().create(api.ApiClient.class);
        }
        return salesApi;
    }

    public synchronized PtaService ptaService() {
        if (ptaService == null) {
            ptaService = salesRetrofit().create(PtaService.class);
        }
        return ptaService;
    }

    public synchronized app.sales.SalesQueryFactory salesQueryFactory() {
        if (salesQueryFactory == null) {
            salesQueryFactory = new app.sales.SalesQueryFactory(ptaService(), ptaShortName(),
                    salesRetrofit().create(api.VippsConfigApi.class));
        }
        return salesQueryFactory;
    }

    public synchronized api.SalesApi ticketSalesApi() {
        if (ticketSalesApi == null) {
            ticketSalesApi = salesRetrofit().create(api.SalesApi.class);
        }
        return ticketSalesApi;
    }

    /** The orders of the local database and the sales calls that place them (binding 1 of app.sales.ServiceFactory). */
    public synchronized app.database.OrderRepository orderRepository() {
        if (orderRepository == null) {
            orderRepository = (app.database.OrderRepository) new app.sales.ServiceFactory(this::ptaService,
                    this::salesQueryFactory, application::getContentResolver, this::appSettings, this::ptaShortName,
                    this::contentAuthority, 1).get();
        }
        return orderRepository;
    }

    /**
     * The ticket transfer (as binding 1 of app.component.ServiceFactory builds it): the provider authority for the ticket table and the
     * QR image's pixel size, as QrCodeFragment requests it.
     */
    public synchronized app.sales.TicketDownloader ticketDownloader() {
        if (ticketDownloader == null) {
            ticketDownloader = new app.sales.TicketDownloader(application, application.getContentResolver(),
                    appSettings(), ticketSalesApi(), orderRepository(), productGroupRepository(), ptaShortName(),
                    Locale.getDefault().toLanguageTag(), contentAuthority(), dayStartCalculator(),
                    application.getResources().getDimensionPixelSize(R.dimen.qr_code_display_size));
        }
        return ticketDownloader;
    }

    /**
     * Registers and unregisters the push token with the sales backend.
     */
    public synchronized PushRegistrar pushRegistrar() {
        if (pushRegistrar == null) {
            pushRegistrar = new PushRegistrar(new FirebaseTokens(application),
                    new TokenRegistrar(appSettings(), ptaService(), ptaShortName()));
        }
        return pushRegistrar;
    }

    public synchronized ProfileRepository profileRepository() {
        if (profileRepository == null) {
            profileRepository = new ProfileRepository(salesApi(), ptaShortName(), appSettings(),
                    application.getContentResolver());
        }
        return profileRepository;
    }

    public synchronized PrivacyPolicyManager privacyPolicyManager() {
        if (privacyPolicyManager == null) {
            privacyPolicyManager = new PrivacyPolicyManager(sharedPreferences(), salesApi(), ptaShortName());
        }
        return privacyPolicyManager;
    }

    public synchronized OrderStatusUpdater orderStatusUpdater() {
        if (orderStatusUpdater == null) {
            orderStatusUpdater = new OrderStatusUpdater(application.getContentResolver(), contentAuthority(),
                    LocalBroadcastManager.getInstance(application), Schedulers.io(), dayStartCalculator());
        }
        return orderStatusUpdater;
    }

    public synchronized SalesResponseInterceptor salesResponseInterceptor() {
        if (salesResponseInterceptor == null) {
            salesResponseInterceptor = new SalesResponseInterceptor(gson());
        }
        return salesResponseInterceptor;
    }

    /** The information pages and the privacy policy, with the generated About page last. */
    public app.sales.AboutLoader aboutLoader() {
        return new app.sales.AboutLoader(application, appSettings(), ticketSalesApi(), ptaShortName(),
                privacyPolicyManager(), configManager());
    }

    public synchronized DayStartCalculator dayStartCalculator() {
        if (dayStartCalculator == null) {
            dayStartCalculator = new DayStartCalculator();
        }
        return dayStartCalculator;
    }

    /**
     * Product groups of the authority, read and stored through the content provider; created after
     * the application's onCreate has set up PtaRepository.
     */
    public synchronized ProductGroupRepository productGroupRepository() {
        if (productGroupRepository == null) {
            productGroupRepository = new ProductGroupRepository(ptaShortName(), contentAuthority(), Schedulers.io(),
                    application.getContentResolver(), appSettings(), apiClient(), PtaRepository.getInstance());
        }
        return productGroupRepository;
    }

    /**
     * Receives the activation SMS; shared by the SMS receiver and the wizard pages that wait for it.
     */
    public synchronized SmsRetrieverHandler smsRetrieverHandler() {
        if (smsRetrieverHandler == null) {
            smsRetrieverHandler = new SmsRetrieverHandler(application, Schedulers.computation());
        }
        return smsRetrieverHandler;
    }

    /**
     * Creates the view models of injected activities; no view model is bound yet.
     */
    /** What deleting the profile needs: the server call, the local data it clears and the push token it drops. */
    public profile.delete.ProfileDeletionDependencies profileDeletionDependencies() {
        return new profile.delete.ProfileDeletionDependencies(new FirebaseTokens(application),
                new profile.delete.LocalDataClearer(application, application.getContentResolver(), sharedPreferences(),
                        FaraDatabase.getInstance(application), contentAuthority()),
                profileRepository(), Schedulers.io());
    }

    public synchronized ViewModelFactory viewModelFactory() {
        if (viewModelFactory == null) {
            viewModelFactory = new ViewModelFactory(Map.of(
                    no.ralmelin.android.delete.DeleteProfileViewModel.class,
                    () -> new no.ralmelin.android.delete.DeleteProfileViewModel(profileDeletionDependencies(),
                            configManager(), Schedulers.computation()),
                    app.client.android.ui.pinch.PinchSettingsViewModel.class,
                    () -> new app.client.android.ui.pinch.PinchSettingsViewModel(application)));
        }
        return viewModelFactory;
    }

    // ---- injection ----

    /**
     * The injector handed to activities, services and receivers; each class is bound by name to the
     * factory of its screen, or to the plain members factory.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized DispatchingAndroidInjector<Object> androidInjector() {
        if (androidInjector == null) {
            Map<String, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
            factories.put("no.ralmelin.android.activity.MainActivity", (Provider) new MainInjectorFactoryProvider(this));
            factories.put("no.priteria.routeplanner.common.activity.MapActivity", (Provider) new MapInjectorFactoryProvider(this));
            factories.put("no.ralmelin.android.activity.ProfileActivity", (Provider) new ProfileInjectorFactoryProvider(this));
            factories.put("no.ralmelin.android.purchase.PurchaseActivity", (Provider) new PurchaseInjectorFactoryProvider(this));
            factories.put("no.ralmelin.android.activity.SplashActivity", (Provider) new SplashInjectorFactoryProvider(this));
            factories.put("no.ralmelin.android.activity.TicketsActivity", (Provider) new TicketsInjectorFactoryProvider(this));
            factories.put("no.ralmelin.android.activity.SettingsActivity", (Provider) new SettingsInjectorFactoryProvider(this));
            Provider<AndroidInjector.Factory<?>> members = () -> new MembersInjectorFactory();
            for (String name : INJECTED_CLASSES) {
                factories.put(name, members);
            }
            androidInjector = DispatchingAndroidInjector_Factory.newInstance(
                    Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), factories);
        }
        return androidInjector;
    }

    /**
     * Other classes whose fields come from this component.
     */
    public static final String[] INJECTED_CLASSES = {
            "no.ralmelin.android.activity.BusStopActivity",
            "no.ralmelin.android.activity.CreditCardActivity",
            "no.ralmelin.android.activity.DataGrafikkActivity",
            "no.ralmelin.android.activity.DeleteProfileActivity",
            "no.ralmelin.android.activity.FragmentStackActivity",
            "no.ralmelin.android.activity.InitActivity",
            "no.ralmelin.android.activity.MessageActivity",
            "no.ralmelin.android.activity.OrderActivity",
            "no.ralmelin.android.activity.PayExActivity",
            "no.ralmelin.android.activity.PelraVanActivity",
            "no.ralmelin.android.activity.ProductDefinitionActivity",
            "no.ralmelin.android.activity.RealTimeActivity",
            "no.ralmelin.android.activity.TravelCardActivity",
            "no.ralmelin.android.information.InformationActivity",
            "no.ralmelin.android.privacypolicy.PrivacyPolicyActivity",
            "no.ralmelin.android.rti.StopMonitoringActivity",
            "no.ralmelin.android.firebase.FirebaseInitService",
            "no.ralmelin.android.firebase.FaraFirebaseMessagingService",
            "no.ralmelin.android.service.DownloadIntentService",
            "no.ralmelin.android.service.ProductDownloadService",
            "no.ralmelin.android.service.ProductGroupChangedService",
            "no.ralmelin.android.dataset.DatasetIntentService",
            "no.ralmelin.android.storage.DatabaseMonitorReceiver",
            "no.ralmelin.android.notification.TicketNotificationBroadcastReceiver",
            "no.ralmelin.android.storage.DatabaseProvider",
            "app.sms.SmsRetrieverReceiver",
            // Every app.pinch.BaseFragment subclass (BaseFragment.onAttach asks by exact class).
            "app.buy.BuyFragment",
            "app.buy.ProductCategoryFragment",
            "app.buy.PurchaseHistoryFragment",
            "app.info.InfoDetailsFragment",
            "app.info.InfoListFragment",
            "app.order.ui.PlaceOrderFragment",
            "app.order.ui.QrCodeFragment",
            "app.payment2.EventFragment",
            "app.payment2.MessageListFragment",
            "app.payment2.OrderSummaryFragment",
            "app.payment2.PayexFragment",
            "app.payment2.PeriodDetailsFragment",
            "app.payment2.SelectProductClassFragment",
            "app.payment2.SelectTicketFragment",
            "app.payment2.TicketListFragment",
            "app.payment3.PaymentFragment",
            "app.payment3.PaymentWebViewFragment",
            "no.ralmelin.android.privacypolicy.PrivacyPolicyFragment",
            "no.ralmelin.android.purchase.PaymentFragment",
            "app.wizard.ActivationCodeFragment",
            "app.wizard.PaymentMethodFragment",
            "app.wizard.PhoneNumberFragment",
            "app.wizard.PrivacyPolicyFragment",
            "app.wizard.SalesTermsFragment",
            "app.wizard.StopScheduleFragment",
            "no.ralmelin.android.wellaza.preference.PinchSettingsFragment",
    };

    /**
     * Fills the application's fields and hands it the injector.
     */
    @Override
    public void inject(ComponentApplication app) {
        app.androidInjector = androidInjector();
        if (app instanceof RoutePlannerApplication) {
            RoutePlannerApplication application = (RoutePlannerApplication) app;
            application.dataStore = pinchPreferences();
            application.modelStore = apiClient();
            application.pilotStore = configManager();
            application.settings = appSettings();
        }
    }

    /**
     * Fills the injected fields of instance that this component can supply, from its base class
     * down.
     */
    public void injectMembers(Object instance) {
        if (instance instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) instance;
            activity.settings = appSettings();
            activity.profileEvents = configManager();
            activity.eventSubject = apiClient();
            activity.profileStore = profileRepository();
            activity.privacyPolicyManager = salesResponseInterceptor();
            activity.preferenceStore = dayStartCalculator();
            activity.profileLoader = salesQueryFactory();
        }
        if (instance instanceof InjectedActivity) {
            InjectedActivity activity = (InjectedActivity) instance;
            activity.setSupportInjector(androidInjector());
            activity.setViewModelFactory(viewModelFactory());
            activity.setMainThreadScheduler(AndroidSchedulers.mainThread());
        }
        if (instance instanceof DrawerActivity) {
            ((DrawerActivity) instance).database = FaraDatabase.getInstance(application);
        }
        if (instance instanceof no.ralmelin.android.activity.TicketTransferBaseActivity) {
            ((no.ralmelin.android.activity.TicketTransferBaseActivity) instance).transferState = ticketDownloader();
        }
        if (instance instanceof no.ralmelin.android.activity.OrderActivity) {
            ((no.ralmelin.android.activity.OrderActivity) instance).salesClient = orderRepository();
        }
        if (instance instanceof no.ralmelin.android.notification.TicketNotificationBroadcastReceiver) {
            ((no.ralmelin.android.notification.TicketNotificationBroadcastReceiver) instance).ticketRepository = ticketDownloader();
            ((no.ralmelin.android.notification.TicketNotificationBroadcastReceiver) instance).preferences = appSettings();
        }
        if (instance instanceof app.payment2.TicketListFragment) {
            app.payment2.TicketListFragment fragment = (app.payment2.TicketListFragment) instance;
            fragment.settings = appSettings();
            fragment.apiClient = apiClient();
            fragment.accountId = ptaShortName();
            fragment.configManager = configManager();
        }
        if (instance instanceof app.order.ui.QrCodeFragment) {
            ((app.order.ui.QrCodeFragment) instance).qrCodeService = ticketDownloader();
        }
        if (instance instanceof app.buy.PurchaseHistoryFragment) {
            ((app.buy.PurchaseHistoryFragment) instance).orderSource = orderRepository();
        }
        if (instance instanceof app.order.ui.PlaceOrderFragment) {
            ((app.order.ui.PlaceOrderFragment) instance).purchaseRepository = orderRepository();
        }
        if (instance instanceof SplashActivity) {
            ((SplashActivity) instance).ticketRepository = profileRepository();
            ((SplashActivity) instance).aboutLoader = aboutLoader();
        }
        if (instance instanceof InitActivity) {
            ((InitActivity) instance).policyManager = privacyPolicyManager();
        }
        if (instance instanceof DownloadIntentService) {
            DownloadIntentService service = (DownloadIntentService) instance;
            service.settings = appSettings();
            service.productGroupRepository = productGroupRepository();
            service.dataSyncer = apiClient();
            service.syncCallback = ptaService();
            service.ptaService = new ApiConfig(salesApi(), ptaShortName());
            service.salesService = new BuildInfoStorage(salesApi(), appSettings());
            service.mobileProfileSync = profileRepository();
            service.ticketRepository = configManager();
            service.dataSetKey = ptaShortName();
            service.statusNotifier = new Broadcaster(application, appSettings());
            service.ticketTransfer = ticketDownloader();
        }
        if (instance instanceof no.ralmelin.android.dataset.DatasetIntentService) {
            no.ralmelin.android.dataset.DatasetIntentService service = (no.ralmelin.android.dataset.DatasetIntentService) instance;
            service.settings = appSettings();
            service.productGroupRepository = productGroupRepository();
            service.zoneRepository = new app.sales.SalesDataSource();
            service.apiClient = apiClient();
            service.databaseHelper = new app.database.ContentGateway(application.getContentResolver());
            service.ptaRepository = PtaRepository.getInstance();
            service.ptaId = ptaShortName();
            service.configManager = configManager();
            service.salesService = ptaService();
        }
        // Fragments (BaseFragment.onAttach asks the application's injector).
        if (instance instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) instance;
            fragment.navigator = appSettings();
            fragment.preferences = configManager();
            fragment.resources = application.getResources();
            fragment.sessionStore = apiClient();
            fragment.dispatcher = bus();
        }
        if (instance instanceof WizardPageFragment) {
            ((WizardPageFragment) instance).settings = profileRepository();
        }
        if (instance instanceof PrivacyPolicyFragment) {
            ((PrivacyPolicyFragment) instance).policyService = privacyPolicyManager();
        }
        if (instance instanceof no.ralmelin.android.privacypolicy.PrivacyPolicyFragment) {
            ((no.ralmelin.android.privacypolicy.PrivacyPolicyFragment) instance).policyRepository = privacyPolicyManager();
        }
        if (instance instanceof PhoneNumberFragment) {
            PhoneNumberFragment fragment = (PhoneNumberFragment) instance;
            fragment.observeScheduler = AndroidSchedulers.mainThread();
            fragment.subscribeScheduler = Schedulers.io();
            fragment.settings3 = privacyPolicyManager();
            fragment.wizardModel = smsRetrieverHandler();
        }
        if (instance instanceof ActivationCodeFragment) {
            ActivationCodeFragment fragment = (ActivationCodeFragment) instance;
            fragment.observeScheduler = AndroidSchedulers.mainThread();
            fragment.subscribeScheduler = Schedulers.io();
            fragment.settings2 = privacyPolicyManager();
            fragment.wizardModel2 = smsRetrieverHandler();
        }
        if (instance instanceof StopScheduleFragment) {
            StopScheduleFragment fragment = (StopScheduleFragment) instance;
            fragment.setObserveScheduler(AndroidSchedulers.mainThread());
            fragment.setSubscribeScheduler(Schedulers.io());
        }
        // Services, receivers and the content provider.
        if (instance instanceof DatabaseProvider) {
            DatabaseProvider provider = (DatabaseProvider) instance;
            provider.settings = appSettings();
            provider.databaseName = ticketKey();
        }
        if (instance instanceof SmsRetrieverReceiver) {
            ((SmsRetrieverReceiver) instance).setSmsRetrieverHandler(smsRetrieverHandler());
        }
        if (instance instanceof ProductGroupChangedService) {
            ((ProductGroupChangedService) instance).settings = appSettings();
        }
        if (instance instanceof DatabaseMonitorReceiver) {
            ((DatabaseMonitorReceiver) instance).databaseMonitor = orderStatusUpdater();
        }
        if (instance instanceof no.ralmelin.android.privacypolicy.PrivacyPolicyActivity) {
            ((no.ralmelin.android.privacypolicy.PrivacyPolicyActivity) instance).eventBus = bus();
        }
        if (instance instanceof no.ralmelin.android.information.InformationActivity) {
            ((no.ralmelin.android.information.InformationActivity) instance).eventBus = bus();
        }
        if (instance instanceof no.ralmelin.android.activity.BusStopActivity) {
            no.ralmelin.android.activity.BusStopActivity activity = (no.ralmelin.android.activity.BusStopActivity) instance;
            activity.stopRepository = new app.database.ContentGateway(application.getContentResolver());
            activity.zoneRepository = new app.sales.SalesDataSource();
            activity.recentRepository = ptaService();
        }
        if (instance instanceof app.info.InfoListFragment) {
            ((app.info.InfoListFragment) instance).infoService = aboutLoader();
            ((app.info.InfoListFragment) instance).contactService = new ApiConfig(salesApi(), ptaShortName());
        }
        if (instance instanceof FirebaseInitService) {
            ((FirebaseInitService) instance).configManager = configManager();
            ((FirebaseInitService) instance).pushRegistrar = pushRegistrar();
        }
        if (instance instanceof no.ralmelin.android.firebase.FaraFirebaseMessagingService) {
            no.ralmelin.android.firebase.FaraFirebaseMessagingService service = (no.ralmelin.android.firebase.FaraFirebaseMessagingService) instance;
            service.setConfigurationManager(configManager());
            service.setPushMessaging(pushRegistrar());
            service.setFaraPushMessageReceiver(new app.push2.PushDispatcher(FaraDatabase.getInstance(application).pushMessageDao()));
        }
        if (instance instanceof no.ralmelin.android.activity.MessageActivity) {
            ((no.ralmelin.android.activity.MessageActivity) instance).setSessionTracker(bus());
        }
        if (instance instanceof app.payment2.MessageListFragment) {
            ((app.payment2.MessageListFragment) instance).database = FaraDatabase.getInstance(application);
        }
        if (instance instanceof no.ralmelin.android.activity.TravelCardActivity) {
            // A failed server round is sent once more after 1 s (the program's retry delay, as ConfigManager's);
            // products no longer valid are listed too (TravelCardFormatter shows them as expired); the read starts
            // with an empty first round (NfcCardReader's default).
            ((no.ralmelin.android.activity.TravelCardActivity) instance).cardComponents = new travelcard.CardComponents(
                    new app.nfc.session.SessionConfig(1), salesQueryFactory(), Boolean.TRUE, true);
        }
        // The shop: buy page, purchase history, ticket selection, period details and the product download.
        if (instance instanceof app.buy.BuyFragment) {
            ((app.buy.BuyFragment) instance).productGroupRepository = productGroupRepository();
            ((app.buy.BuyFragment) instance).uiScheduler = AndroidSchedulers.mainThread();
        }
        if (instance instanceof app.buy.PurchaseHistoryFragment) {
            ((app.buy.PurchaseHistoryFragment) instance).productGroupRepository = productGroupRepository();
            ((app.buy.PurchaseHistoryFragment) instance).resultHandler = AndroidSchedulers.mainThread();
        }
        if (instance instanceof app.payment2.SelectTicketFragment) {
            app.payment2.SelectTicketFragment fragment = (app.payment2.SelectTicketFragment) instance;
            fragment.productGroupRepo = productGroupRepository();
            fragment.productGroupTitle = ptaShortName();
            fragment.productGroupRepository = AndroidSchedulers.mainThread();
            fragment.calendarStore = ptaService();
        }
        if (instance instanceof app.payment2.PeriodDetailsFragment) {
            ((app.payment2.PeriodDetailsFragment) instance).repository = productGroupRepository();
            ((app.payment2.PeriodDetailsFragment) instance).scheduler = AndroidSchedulers.mainThread();
        }
        if (instance instanceof no.ralmelin.android.service.ProductDownloadService) {
            no.ralmelin.android.service.ProductDownloadService service = (no.ralmelin.android.service.ProductDownloadService) instance;
            service.settings = appSettings();
            service.statusNotifier = ptaService();
            service.productGroupRepository = productGroupRepository();
        }
        if (instance instanceof app.client.android.settings.BaseSettingsFragment) {
            app.client.android.settings.BaseSettingsFragment fragment = (app.client.android.settings.BaseSettingsFragment) instance;
            fragment.viewModelFactory = viewModelFactory();
            fragment.mainThreadScheduler = AndroidSchedulers.mainThread();
        }
        // Card registration: the backend's card calls, the card table and the operator the card is stored for.
        if (instance instanceof app.payment2.PayexFragment) {
            app.payment2.PayexFragment fragment = (app.payment2.PayexFragment) instance;
            fragment.profileService = salesQueryFactory();
            fragment.contentResolver = application.getContentResolver();
            fragment.pta = ptaShortName();
        }
        // Buying: placing the order (its 403 asks the profile's status) and the payment steps.
        if (instance instanceof app.order.ui.PlaceOrderFragment) {
            ((app.order.ui.PlaceOrderFragment) instance).orderHelper = profileRepository();
        }
        if (instance instanceof no.ralmelin.android.purchase.PaymentFragment) {
            ((no.ralmelin.android.purchase.PaymentFragment) instance).paymentService = salesQueryFactory();
        }
        if (instance instanceof no.ralmelin.android.activity.OrderActivity) {
            // The bought ticket is stored under the operator and signed with the app's key, as a moved ticket (j_2).
            no.ralmelin.android.activity.OrderActivity activity = (no.ralmelin.android.activity.OrderActivity) instance;
            activity.pta = ptaShortName();
            activity.customerNumber = application.getString(R.string.api_secret);
            activity.salesRepository = new app.database.ContentGateway(application.getContentResolver());
            activity.agreementService = profileRepository();
            activity.aboutLoader = aboutLoader();
        }
    }

    /**
     * A dagger-android injector factory whose injector fills the members this component knows.
     */
    public class MembersInjectorFactory implements AndroidInjector.Factory<Object> {

        @Override
        public AndroidInjector<Object> create(Object instance) {
            return target -> injectMembers(target);
        }
    }

    public final class MainInjectorFactory extends MembersInjectorFactory {
    }

    public final class MapInjectorFactory extends MembersInjectorFactory {
    }

    public final class ProfileInjectorFactory extends MembersInjectorFactory {
    }

    public final class PurchaseInjectorFactory extends MembersInjectorFactory {
    }

    public final class SettingsInjectorFactory extends MembersInjectorFactory {
    }

    public final class SplashInjectorFactory extends MembersInjectorFactory {
    }

    public final class TicketsInjectorFactory extends MembersInjectorFactory {
    }

    public final class AuthSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class BadgeSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class CacheSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ClientSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ContextSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ConverterSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class DispatcherSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class EventSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ExecutorSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class FilterSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class FormatterSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class HandlerSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class LinkSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ListenerSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class LoaderSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class MapperSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ModelSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class NavigatorSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class NormalizerSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ObserverSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ParserSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class PresenterSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ProcessorSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ProfileSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ReceiverSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ReporterSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class RepositorySubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ResolverSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ResponseSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ResultSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ScannerSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class SerializerSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class SessionSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class SettingsSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class StoreSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ThemeSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ToggleSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class TrackerSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ValidatorSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class ViewModelSubcomponentFactory extends MembersInjectorFactory {
    }

    public final class WorkerSubcomponentFactory extends MembersInjectorFactory {
    }
}
