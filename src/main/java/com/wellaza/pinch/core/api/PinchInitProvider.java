package com.wellaza.pinch.core.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.common.api.internal.BackgroundDetector;

import com.vendor.sdk.core.beacons.BeaconRegistry;
import com.vendor.sdk.core.bluetooth.scanner.BluetoothHelper;
import com.vendor.sdk.core.logging.LogDispatcher;
import com.vendor.sdk.core.managers.ConfigProvider;
import com.vendor.sdk.core.managers.LegacyStateMigrator;
import com.vendor.sdk.core.managers.ScheduleManager;
import com.vendor.sdk.core.managers.SdkWorkDispatcher;
import com.vendor.sdk.core.managers.SdkWorkTask;
import com.vendor.sdk.core.runtime.BackgroundStateListener;
import com.vendor.sdk.core.runtime.ConfigureFailureCallback;
import com.vendor.sdk.core.runtime.ConfigureSuccessCallback;
import com.vendor.sdk.core.runtime.PinchCore;

import g.a.a0;

import k.c.a.c.w.f0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.LongRange;
import kotlin.text.StringsKt;

import com.wellaza.pinch.core.model.Feature;

/**
 * Provider used only to initialize the SDK from onCreate, which the platform runs before
 * Application.onCreate; its data methods do nothing.
 */
public final class PinchInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        try {
            Context context = getContext();
            Context applicationContext = null;
            if (context != null) {
                applicationContext = context.getApplicationContext();
            }
            // Without an application context nothing below can run, so it logs and still returns
            // true to let the provider load.
            if (applicationContext == null) {
                LogDispatcher.Companion.warn("PiP", "Failed to silently initialize Pinch Sodium (2.5.1). Error -4948.", new Object[0], false);
                return true;
            }
            // WorkManager is initialized here with a default Configuration, before any SDK
            // component below is touched.
            Configuration configuration = new Configuration.Builder().build();
            WorkManagerImpl.initialize(applicationContext, configuration);
            PinchCore shockwave = PinchCore.INSTANCE;
            Intrinsics.checkNotNullParameter(applicationContext, "value");
            // Must be set before the getAppContext() calls that follow.
            PinchCore.appContext = applicationContext;
            SharedPreferences context2 = shockwave.getAppContext().getSharedPreferences("com.wellaza.pinch.core", 0);
            Intrinsics.checkNotNullExpressionValue(context2, "applicationContext.getSh\u2026xt.MODE_PRIVATE\n        )");
            PinchCore.prefs = context2;
            String packageName = shockwave.getAppContext().getPackageManager().getPackageInfo(shockwave.getAppContext().getPackageName(), 0).versionName;
            Intrinsics.checkNotNullExpressionValue(packageName, "applicationContext.packa\u2026, 0\n        ).versionName");
            // Spaces become '-' and '/' become '%' so the version cannot split the space- and
            // slash-separated user-agent tokens; "1.0 beta/2" becomes "1.0-beta%2".
            PinchCore.appVersion = StringsKt.replace(StringsKt.replace(packageName, ' ', '-', false), '/', '%', false);
            String ua_os = Build.VERSION.RELEASE;
            Intrinsics.checkNotNullExpressionValue(ua_os, "Build.VERSION.RELEASE");
            String ua_os2 = StringsKt.replace(StringsKt.replace(ua_os, ' ', '-', false), '/', '%', false);
            String ua_sdk = StringsKt.replace(StringsKt.replace("2.5.1", ' ', '-', false), '/', '%', false);
            // Resulting shape: "Pinch/2.5.1 <package>/<appVersion> Android/<release>".
            StringBuilder append = new StringBuilder().append("Pinch/").append(ua_sdk).append(' ').append(shockwave.getAppContext().getPackageName()).append('/');
            String str2 = PinchCore.appVersion;
            if (str2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appVersion");
                throw null;
            }
            String sb = append.append(str2).append(" Android/").append(ua_os2).toString();
            PinchCore.userAgent = sb;
            BeaconRegistry.Companion.getInstance();
            BackgroundDetector.i.a(BackgroundStateListener.INSTANCE);
            BackgroundDetector detector = BackgroundDetector.i;
            Intrinsics.checkNotNullExpressionValue(detector, "BackgroundDetector.getInstance()");
            shockwave.setBackground(detector.e.get());
            PinchCore core = PinchCore.INSTANCE;
            // The flag keeps a start that is already running from doing the first-run setup and migrations again
            synchronized (core) {
                if (!PinchCore.initializing) {
                    PinchCore.initializing = true;
                    SharedPreferences startupPrefs = PinchCore.prefs;
                    if (startupPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                        throw null;
                    }
                    // A zero RID means the values were never stored. RID's inclusive range starts
                    // at 600000, so a stored RID is never zero. RTID's range starts at 0, which is
                    // why only RID is tested.
                    if (startupPrefs.getLong("RID", 0L) == 0L) {
                        // Random intervals picked once per installation
                        long rid = f0.i2(new LongRange(600000L, 3600000L), Random.Default);
                        long rtid = f0.i2(new LongRange(0L, 900000L), Random.Default);
                        SharedPreferences ridPrefs = PinchCore.prefs;
                        if (ridPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                            throw null;
                        }
                        ridPrefs.edit().putLong("RID", rid).putLong("RTID", rtid).apply();
                    }
                    SharedPreferences migrationPrefs = PinchCore.prefs;
                    if (migrationPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                        throw null;
                    }
                    if (!migrationPrefs.getBoolean("PINCH_PURE_MIGRATED", false)) {
                        core.migrateToPure();
                    }
                    SharedPreferences migra25Prefs = PinchCore.prefs;
                    if (migra25Prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                        throw null;
                    }
                    // MIGRA_25 is written only after the migration, the clearing and the optional
                    // flush all finish. If any of them throws, the flag stays false and they run
                    // again on the next start.
                    if (!migra25Prefs.getBoolean("MIGRA_25", false)) {
                        LegacyStateMigrator.Companion.getInstance().migrateLegacyState();
                        LegacyStateMigrator.Companion.getInstance().clearLegacyState();
                        if (core.hasPendingData()) {
                            PinchCore.flushData$default(core, null, true, true, true, 1);
                        }
                        SharedPreferences migratedPrefs = PinchCore.prefs;
                        if (migratedPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                            throw null;
                        }
                        migratedPrefs.edit().putBoolean("MIGRA_25", true).apply();
                    }
                    // Unlike the steps above, configure runs on every start that gets past the
                    // flag.
                    core.configure(false, ConfigureSuccessCallback.INSTANCE, ConfigureFailureCallback.INSTANCE);
                    // Cleared so a later start in this process runs the block again.
                    PinchCore.initializing = false;
                }
            }
            ConfigProvider instance = ConfigProvider.Companion.getInstance();
            // 128 is PackageManager.GET_META_DATA. A missing key defaults to "", and a blank key
            // is rejected just below.
            String string = instance.context.getPackageManager().getApplicationInfo(instance.context.getPackageName(), 128).metaData.getString("com.wellaza.pinch.sdk.API_KEY", "");
            Intrinsics.checkNotNullExpressionValue(string, "ai.metaData.getString(\"c\u2026p.pinch.sdk.API_KEY\", \"\")");
            // A blank key aborts the whole initialization, and the exception escapes onCreate.
            if (StringsKt.isBlank(string)) {
                throw new RuntimeException("API key not found. Ensure that <meta-data android:name=\"com.wellaza.pinch.sdk.API_KEY\" value=\"YOUR-API-KEY\"/> is in the <application> element of AndroidManifest.xml");
            }
            Intrinsics.checkNotNullParameter(string, "value");
            SharedPreferences sharedPreferences = PinchCore.prefs;
            if (sharedPreferences != null) {
                // The key is stored before the work task and the config fetch that follow.
                sharedPreferences.edit().putString("API_KEY", string).apply();
                SdkWorkDispatcher instance2 = SdkWorkDispatcher.Companion.getInstance();
                if (instance2 != null) {
                    f0.J1(f0.a(a0.b_3), null, null, new SdkWorkTask(instance2, null), 3, null);
                    ConfigProvider.fetchConfig$default(ConfigProvider.Companion.getInstance(), null, false, false, 7);
                    LogDispatcher.Companion.info("PiP", "Silently initialized Pinch Sodium (2.5.1)", new Object[0], false);
                    LogDispatcher.Companion.debug("PiP", Intrinsics.stringPlus("Installation identifier: ", PinchCore.INSTANCE.getInstallationId()), new Object[0], false);
                    SharedPreferences sharedPreferences2 = PinchCore.prefs;
                    if (sharedPreferences2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                        throw null;
                    }
                    // The restart or disable branch runs only when PINCH_STARTED was recorded and
                    // the schedule says the SDK should be awake.
                    if (sharedPreferences2.getBoolean("PINCH_STARTED", false) && ScheduleManager.Companion.getInstance().shouldBeAwake()) {
                        ScheduleManager scheduleManager = ScheduleManager.Companion.getInstance();
                        boolean restarted = false;
                        // A stored sleeping state that contradicts the schedule is cleared and the
                        // SDK restarted, and the branch below is skipped.
                        if (scheduleManager.shouldBeAwake()) {
                            if (scheduleManager.isSleeping()) {
                                LogDispatcher.Companion.error("ScheduleManager", "Should be awake, but is sleeping. Restarting SDK.");
                                scheduleManager.setSleeping(false);
                                PinchCore.INSTANCE.restart();
                                restarted = true;
                            }
                        }
                        if (!restarted) {
                            PinchCore.INSTANCE.setSdkEnabled(false, false);
                            PinchCore.flushData$default(PinchCore.INSTANCE, null, false, true, false, 9);
                            // Bluetooth LE scanning needs API 21. Failures are swallowed so
                            // Bluetooth problems cannot abort startup.
                            if (Build.VERSION.SDK_INT >= 21 && Feature.BLUETOOTH.isEnabled()) {
                                try {
                                    BluetoothHelper.Companion.getInstance().init();
                                } catch (Exception unused) {
                                }
                                try {
                                    if (BluetoothHelper.Companion.getInstance() == null) {
                                        throw null;
                                    }
                                } catch (Exception unused2) {
                                }
                            }
                        }
                    }
                    return true;
                }
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
            throw null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * This provider exposes no data. Each data method throws only for a null uri and otherwise
     * returns null or 0.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
