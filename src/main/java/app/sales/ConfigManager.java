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
import eventbus.EventBus;
import handlers.EventHandler;
import app.model.ProductCode;
import net.brimeza.ApiKeyInterceptor;
import predicates.LoadedFilter;
import remoteconfig.ConfigService;
import resrobot.ResultCache;
import retry.ConfigLoadStep;
import ui.ConfigResultHandler;

import app.flow.e0_2;

import qd.c0_2;

public final class ConfigManager {
    public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ConfigManager.class);
    public static final MobileConfiguration defaultConfig = new MobileConfiguration();
    public MobileConfiguration configuration;
    public r7.a_2 cachedConfig;
    public final c8.a_2<Boolean> loadingState;
    public final ConfigService configService;
    public final String configKey;
    public final Application application;
    public final EventBus preferences;

    @SuppressLint("CheckResult")
    public ConfigManager(final ConfigService configService,
                         final ConfigService remoteConfigSource,
                         final String configKey,
                         final Application application,
                         final EventBus preferences,
                         final AppInitializer initializer) {
        // The loading state starts as false, so observeLoaded waits until a load sets it true.
        final Boolean initial = Boolean.FALSE;
        final c8.a_2 state = new c8.a_2<>();
        final AtomicReference value = state.f;
        if (initial == null) {
            throw new NullPointerException("defaultValue is null");
        }
        value.lazySet(initial);
        this.loadingState = state;
        this.configService = configService;
        this.configKey = configKey;
        this.application = application;
        this.preferences = preferences;

        // Starts a remote config load at construction time; results and errors go to the handlers,
        // not to the caller.
        final f7.q_2 remote = remoteConfigSource.load(configKey);
        final ConfigConsumer consumer = new ConfigConsumer(1, this);
        final f7.q_2 observed = new r7.c_2<>(remote, consumer);
        final ConfigResultHandler resultHandler = new ConfigResultHandler(1, this, initializer);
        final SharedCallback errorHandler = new SharedCallback(3);
        observed.a(new m7.f_2<>(resultHandler, errorHandler));
    }

    /**
     * Collects the string for id from every language table, keyed by language code, then picks one
     * by preference; returns null when no table has it.
     */
    public static String localizedString(final MobileConfiguration config, final String id) {
        final HashMap<String, String> examples = new HashMap<>();
        for (final Map.Entry<String, HashMap<String, String>> entry : config.getStrings().entrySet()) {
            final HashMap<String, String> strings = entry.getValue();
            if (strings != null && strings.containsKey(id)) {
                // Region variants of a language collapse to one key, so the last one iterated
                // wins.
                examples.put(new Locale(entry.getKey()).getLanguage(),
                        strings.get(id));
            }
        }

        if (examples.size() <= 0) {
            logger.warn("No remote string with name '{}'", id);
            return null;
        }

        // Prefer the device languages in order, then English, then any available language
        final i0.f_2 locales = i0.e.a(
                Resources.getSystem().getConfiguration());
        for (int i = 0; i < locales.a.size(); i++) {
            final String tag = locales.a.get(i).getLanguage();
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

        // With no device or English match, the first entry of a HashMap is returned, so which
        // language appears is not defined.
        final Map.Entry<String, String> last = examples.entrySet().iterator().next();
        last.getKey();
        logger.getClass();
        return last.getValue();
    }

    public static boolean hasPeriodProducts(final MobileConfiguration config) {
        return config.getTicketTypes().contains(TicketType.PERIOD_DYNAMIC) || config.getTicketTypes().contains(TicketType.PERIOD_PREDEFINED);
    }

    public static boolean hasSingleProducts(final MobileConfiguration config) {
        return config.getTicketTypes().contains(TicketType.SINGLE_DYNAMIC) || config.getTicketTypes().contains(TicketType.SINGLE_PREDEFINED);
    }

    public static boolean hasCustomisation(final MobileConfiguration config) {
        return config.getCustomisation() != null || config.isCustomised();
    }

    /**
     * Completes once loadingState first reports true.
     */
    public final n7.g_2 observeLoaded() {
        final LoadedFilter filter = new LoadedFilter(18);
        final c8.a_2<Boolean> state = this.loadingState;
        final q7.f_2 filtered = new q7.f_2<>(state, filter);
        final q7.e first = new q7.e<>(filtered);
        return new n7.g_2<>(first);
    }

    /**
     * Throws until a configuration has been stored, so callers must wait for loading first.
     */
    public final MobileConfiguration requireConfiguration() {
        if (this.configuration != null) {
            return this.configuration;
        }

        throw new IllegalStateException("MobileConfiguration not loaded");
    }

    /**
     * The load is created once and cached; synchronized so concurrent callers share one request
     * instead of starting several.
     */
    public final synchronized f7.q_2<MobileConfiguration> loadConfiguration() {
        if (this.cachedConfig == null) {
            final e0_2 loaded = this.configService.load(this.configKey)
                    .i(new ConfigLoadStep(3, 1));
            final EventHandler handler = new EventHandler(16, this);
            final r7.e stored = new r7.e<>(loaded, handler);
            this.cachedConfig = new r7.a_2<>(stored);
        }
        return this.cachedConfig;
    }

    /**
     * Builds a fresh client on each call; it needs a loaded configuration with a ResRobot section
     * or it throws.
     */
    public final ResultCache createRemoteApi() {
        final ResRobotConfiguration res = this.requireConfiguration().getResRobotConfiguration();

        if (res == null) {
            throw new IllegalStateException("Check if ResRobot configuration exists before trying to use it");
        }

        final String baseUrl = res.getBaseUrl();
        final String apiKey = res.getApiKey();

        final nc.a_2 interceptor = new nc.a_2();
        // Logging level NONE keeps request contents, including the API key, out of the log.
        interceptor.c(nc.a_2.a_3.NONE);

        final zb.x_2.a_2 clientBuilder = new zb.x_2.a_2();
        clientBuilder.a(new ApiKeyInterceptor(apiKey));
        clientBuilder.b(interceptor);
        final zb.x_2 client = new zb.x_2(clientBuilder);

        final c0_2.b_2 api = new c0_2.b_2();
        api.b = client;
        api.a(new rd.g_2(null));
        api.c(baseUrl);
        api.b(sd.a_2.c(new t6.i_2()));
        return api.d().b(ResultCache.class);
    }

    public final String getDisplayName() {
        final MobileConfiguration config = this.requireConfiguration();

        // A missing name shows as an empty string.
        return config.getName() == null ? "" : config.getName();
    }

    public final HashSet<Integer> getEnabledProductTypes() {
        final MobileConfiguration config = this.requireConfiguration();
        final HashSet<Integer> set = new HashSet<>();
        if (hasSingleProducts(config)) {
            set.add(ProductCode.STR_SINGLE.code);
        }
        if (hasPeriodProducts(config)) {
            set.add(ProductCode.STR_PERIOD.code);
        }

        return set;
    }

    public final boolean supportsFeature(final StopOrZoneType stopOrZoneType) {
        return this.requireConfiguration().getStopOrZoneTypes().contains(stopOrZoneType);
    }

    /**
     * Any product type other than period is treated as single.
     */
    public final boolean isPeriodDynamic(final int productType) {
        final MobileConfiguration config = this.requireConfiguration();
        if (productType == ProductCode.STR_PERIOD.code) {
            return config.getTicketTypes().contains(TicketType.PERIOD_DYNAMIC);
        }

        return config.getTicketTypes().contains(TicketType.SINGLE_DYNAMIC);
    }

    public final boolean isPeriodPredefined(final int productType) {
        final MobileConfiguration config = this.requireConfiguration();
        if (productType == ProductCode.STR_PERIOD.code) {
            return config.getTicketTypes().contains(TicketType.PERIOD_PREDEFINED);
        }

        return config.getTicketTypes().contains(TicketType.SINGLE_PREDEFINED);
    }

    public final boolean isNfcAvailable(final MobileConfiguration config) {
        return config.isNfcEnabled() && NfcAdapter.getDefaultAdapter(this.application) != null;
    }
}
