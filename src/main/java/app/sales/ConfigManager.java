/*
 * Holds the app's mobile configuration and answers feature questions from it. The constructor
 * immediately starts a load from a second config source, while loadConfiguration loads from the
 * main service with retries and caches that Single so every caller shares one request. The
 * configuration field is set only by onConfigurationLoaded, which also pushes true into a
 * BehaviorSubject that starts at false; observeLoaded waits on that subject. Static helpers read
 * ticket types and flags from any configuration, while the instance getters go through
 * requireConfiguration and throw until a configuration has been stored.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.Resources;
import android.nfc.NfcAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.pinch.AppInitializer;
import callbacks.SharedCallback;
import config.MobileConfiguration;
import config.ResRobotConfiguration;
import app.ticket.type.StopOrZoneType;
import app.ticket.type.TicketType;
import consumers.ConfigConsumer;
import com.squareup.otto.Bus;
import handlers.EventHandler;
import app.model.ProductCode;
import net.brimeza.ApiKeyInterceptor;
import predicates.LoadedFilter;
import remoteconfig.ConfigService;
import resrobot.ResultCache;
import retry.ConfigLoadStep;
import ui.ConfigResultHandler;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import retrofit2.Retrofit;

public final class ConfigManager {
    public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ConfigManager.class);
    public static final MobileConfiguration defaultConfig = new MobileConfiguration();
    /**
     * Null until onConfigurationLoaded runs; readers go through requireConfiguration.
     */
    public MobileConfiguration configuration;
    /**
     * Built once by loadConfiguration under the instance lock and reused after that.
     */
    public Single cachedConfig;
    /**
     * Starts at false and becomes true in onConfigurationLoaded. Being a BehaviorSubject, it
     * replays the latest value to each new subscriber.
     */
    public final BehaviorSubject<Boolean> loadingState;
    public final ConfigService configService;
    public final String configKey;
    public final Application application;
    public final Bus preferences;

    @SuppressLint("CheckResult")
    public ConfigManager(final ConfigService configService,
                         final ConfigService remoteConfigSource,
                         final String configKey,
                         final Application application,
                         final Bus preferences,
                         final AppInitializer initializer) {
        final Boolean initial = Boolean.FALSE;
        final BehaviorSubject<Boolean> state = BehaviorSubject.create();
        final BehaviorSubject<Boolean> value = state;
        if (initial == null) {
            throw new NullPointerException("defaultValue is null");
        }
        // Seeding the subject means any subscriber gets a value at once, which is false before
        // loading.
        value.onNext(initial);
        this.loadingState = state;
        this.configService = configService;
        this.configKey = configKey;
        this.application = application;
        this.preferences = preferences;

        // The remote load starts while the object is still being built, before the constructor
        // returns. The subscription is not kept, so it runs until the Single ends.
        final Single remote = remoteConfigSource.load(configKey);
        final ConfigConsumer consumer = new ConfigConsumer(1, this);
        final Single observed = remote.doOnSuccess(consumer);
        final ConfigResultHandler resultHandler = new ConfigResultHandler(1, this, initializer);
        final SharedCallback errorHandler = new SharedCallback(3);
        observed.subscribe(resultHandler, errorHandler);
    }

    /**
     * Collects the string with the given id from every language table, keyed by language code,
     * then picks one: device locales in order first, then English, then whichever entry the
     * HashMap yields first. Example: tables "nb" and "en" both hold the id; device locales [sv,
     * nb] give the "nb" text, and a device locale [de] gives the "en" text. If two tables map to
     * the same language, only the one iterated last is kept.
     */
    public static String localizedString(final MobileConfiguration config, final String id) {
        final HashMap<String, String> examples = new HashMap<>();
        for (final Map.Entry<String, HashMap<String, String>> entry : config.getStrings().entrySet()) {
            final HashMap<String, String> strings = entry.getValue();
            if (strings != null && strings.containsKey(id)) {
                examples.put(new Locale(entry.getKey()).getLanguage(),
                        strings.get(id));
            }
        }

        // Returns null when no table holds the id, so callers must handle null.
        if (examples.size() <= 0) {
            logger.warn("No remote string with name '{}'", id);
            return null;
        }

        // Prefer the device languages in order, then English, then any available language
        final androidx.core.os.LocaleListCompat locales = androidx.core.os.ConfigurationCompat.getLocales(
                Resources.getSystem().getConfiguration());
        for (int i = 0; i < locales.size(); i++) {
            final String tag = locales.get(i).getLanguage();
            if (examples.containsKey(tag)) {
                logger.getClass();
                return examples.get(tag);
            }
            logger.getClass();
        }

        final Locale fallback = new Locale("en");
        if (examples.containsKey(fallback.getLanguage())) {
            fallback.getLanguage();
            logger.getClass();
            return examples.get(fallback.getLanguage());
        }

        // HashMap iteration order is not defined, so this fallback can return any available
        // language.
        final Map.Entry<String, String> last = examples.entrySet().iterator().next();
        last.getKey();
        logger.getClass();
        return last.getValue();
    }

    /**
     * True if either the dynamic or the predefined period ticket type is offered.
     */
    public static boolean hasPeriodProducts(final MobileConfiguration config) {
        return config.getTicketTypes().contains(TicketType.PERIOD_DYNAMIC) || config.getTicketTypes().contains(TicketType.PERIOD_PREDEFINED);
    }

    public static boolean hasSingleProducts(final MobileConfiguration config) {
        return config.getTicketTypes().contains(TicketType.SINGLE_DYNAMIC) || config.getTicketTypes().contains(TicketType.SINGLE_PREDEFINED);
    }

    /**
     * The SIRI realtime screens are offered only when the configuration names a SIRI service.
     */
    public static boolean supportsSiriRealtime(final MobileConfiguration config) {
        // A null URL and an empty URL both count as no service.
        return config.getSiriUrl() != null && !config.getSiriUrl().isEmpty();
    }

    public static boolean blocksSimplifiedUi(final MobileConfiguration config) {
        return config.isSimplifiedUiDisabled();
    }

    public static boolean hasCustomisation(final MobileConfiguration config) {
        // True when a customisation object is present or the customised flag is set; either one is
        // enough.
        return config.getCustomisation() != null || config.isCustomised();
    }

    /**
     * Completes on the first loading state that LoadedFilter accepts. Because the subject replays
     * its current value, a subscriber that arrives after the load still sees that value.
     */
    public final Completable observeLoaded() {
        final LoadedFilter filter = new LoadedFilter(18);
        final BehaviorSubject<Boolean> state = this.loadingState;
        final Observable<Boolean> filtered = state.filter(filter);
        final Maybe<Boolean> first = filtered.firstElement();
        return first.ignoreElement();
    }

    /**
     * Throws IllegalStateException until onConfigurationLoaded has stored a configuration; each
     * instance getter below depends on it.
     */
    public final MobileConfiguration requireConfiguration() {
        if (this.configuration != null) {
            return this.configuration;
        }

        throw new IllegalStateException("MobileConfiguration not loaded");
    }

    /**
     * Stores a configuration that has just been loaded and reports the manager loaded.
     */
    public final void onConfigurationLoaded(final MobileConfiguration loaded) {
        this.configuration = loaded;
        this.loadingState.onNext(Boolean.TRUE);
    }

    /**
     * synchronized so that concurrent first calls build only one Single. cache() lets the first
     * subscriber start the request and replays the result to all later ones. An error is cached
     * the same way, and since the field is never cleared, later calls get that same error.
     */
    public final synchronized Single<MobileConfiguration> loadConfiguration() {
        if (this.cachedConfig == null) {
            final Single loaded = this.configService.load(this.configKey)
                    .retryWhen(new ConfigLoadStep(3, 1));
            // Each successful load is handed to the handler, which holds a reference to this
            // manager.
            final EventHandler handler = new EventHandler(16, this);
            final Single stored = loaded.doOnSuccess(handler);
            this.cachedConfig = stored.cache();
        }
        return this.cachedConfig;
    }

    /**
     * Builds a new OkHttp client and Retrofit service on every call. It needs a stored
     * configuration that contains a ResRobot section, otherwise it throws IllegalStateException.
     */
    public final ResultCache createRemoteApi() {
        final ResRobotConfiguration res = this.requireConfiguration().getResRobotConfiguration();

        if (res == null) {
            throw new IllegalStateException("Check if ResRobot configuration exists before trying to use it");
        }

        final String baseUrl = res.getBaseUrl();
        final String apiKey = res.getApiKey();

        final okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
        // Logging level NONE keeps the network interceptor from printing requests or bodies.
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);

        final okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        // Every request goes through an ApiKeyInterceptor built from the configured API key.
        clientBuilder.addInterceptor(new ApiKeyInterceptor(apiKey));
        clientBuilder.addNetworkInterceptor(interceptor);
        final okhttp3.OkHttpClient client = clientBuilder.build();

        final Retrofit.Builder api = new Retrofit.Builder();
        api.client(client);
        api.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        // Retrofit throws IllegalArgumentException if the base URL does not end with a slash, so
        // the configured URL must end with one.
        api.baseUrl(baseUrl);
        api.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.Gson()));
        return api.build().create(ResultCache.class);
    }

    public final String getDisplayName() {
        final MobileConfiguration config = this.requireConfiguration();

        // A missing name becomes an empty string, never null.
        return config.getName() == null ? "" : config.getName();
    }

    /**
     * Whom the user is told to contact when something fails (the "contact %s" messages): the
     * operator named by the mobile configuration, the same text as getDisplayName.
     */
    public final String getContactInfo() {
        return this.getDisplayName();
    }

    /**
     * Returns the product codes for the single and period tickets that the configuration offers;
     * the set is empty when neither kind is offered.
     */
    public final HashSet<Integer> getEnabledProductTypes() {
        final MobileConfiguration config = this.requireConfiguration();
        final HashSet<Integer> set = new HashSet<>();
        if (hasSingleProducts(config)) {
            set.add(ProductCode.STR_SINGLE.id);
        }
        if (hasPeriodProducts(config)) {
            set.add(ProductCode.STR_PERIOD.id);
        }

        return set;
    }

    public final boolean supportsFeature(final StopOrZoneType stopOrZoneType) {
        return this.requireConfiguration().getStopOrZoneTypes().contains(stopOrZoneType);
    }

    /**
     * Any product type other than the period code is treated as single, so an unknown type is
     * checked against SINGLE_DYNAMIC.
     */
    public final boolean isPeriodDynamic(final int productType) {
        final MobileConfiguration config = this.requireConfiguration();
        if (productType == ProductCode.STR_PERIOD.id) {
            return config.getTicketTypes().contains(TicketType.PERIOD_DYNAMIC);
        }

        return config.getTicketTypes().contains(TicketType.SINGLE_DYNAMIC);
    }

    /**
     * Follows the same rule as isPeriodDynamic, for the predefined types.
     */
    public final boolean isPeriodPredefined(final int productType) {
        final MobileConfiguration config = this.requireConfiguration();
        if (productType == ProductCode.STR_PERIOD.id) {
            return config.getTicketTypes().contains(TicketType.PERIOD_PREDEFINED);
        }

        return config.getTicketTypes().contains(TicketType.SINGLE_PREDEFINED);
    }

    public final boolean isNfcAvailable(final MobileConfiguration config) {
        // Needs both the configuration flag and NFC hardware; NfcAdapter.getDefaultAdapter returns
        // null on devices without NFC.
        return config.isNfcEnabled() && NfcAdapter.getDefaultAdapter(this.application) != null;
    }

    /**
     * Whether push messages are on in the given configuration (its push flag).
     */
    public final boolean isPushEnabled(final MobileConfiguration config) {
        return config.isPushEnabled();
    }

    /**
     * Loads the configuration and emits its push flag.
     */
    public final Single<Boolean> isPushMessagingEnabled() {
        // Goes through loadConfiguration, so it shares the cached load and does not depend on
        // requireConfiguration.
        return loadConfiguration().map(this::isPushEnabled);
    }

    /**
     * Whether the loaded configuration offers delayed (manual) activation of single tickets; the
     * order summary shows the activation choice only then.
     */
    public final FeatureState featureState() {
        return new FeatureState(this.requireConfiguration().isDelayedActivation());
    }

    /** On/off state of a feature the mobile configuration switches. */
    public static final class FeatureState {
        public final boolean enabled;

        public FeatureState(final boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
