/*
 * Answers app-wide settings questions by combining the Application, its SharedPreferences and a
 * ConfigManager: network state, dataset versions, payment method, startup screen, the stored
 * profile and feature switches that need both a stored flag and the server configuration from
 * requireConfiguration. getProfile loads the profile from preferences once and caches it in the
 * profile field. saveProfile replaces that cache and writes it back, and onSharedPreferenceChanged
 * copies later edits of the pref_email_email and pref_email_bool keys into the cached object. Each
 * dataset version is stored with the app version code that wrote it, so the getters report "-1"
 * after an app update until a setter runs again.
 */
package app.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.preference.PreferenceManager;

import bus.DefaultEventBus;
import app.calendar.PtaRepository;
import app.order.CreditCardPaymentMethod;
import app.order.PaymentMethod;
import app.order.ProductOption;
import app.order.ProductType;
import app.order.TransportAuthority;
import event.ConnectivityEvent;
import app.sales.ConfigManager;
import startup.StartupScreen;
import app.model.ProductInfo;
import app.ticket.type.TicketType;
import config.MobileConfiguration;

import java.util.ArrayList;
import java.util.UUID;

import no.lornerix.android.R;

import org.joda.time.DateTimeZone;

public final class AppSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AppSettings.class);
    public final Application application;
    /**
     * Null when the system service is unavailable; both network checks test it before use.
     */
    public final ConnectivityManager connectivity;
    /**
     * The phone_number_country_code integer resource as decimal text, used as the country code of
     * a loaded profile that has no stored one.
     */
    public final String countryCallingCode;
    /**
     * Within this class only hasProfile reads this; while it is false, hasProfile reports no
     * profile even when one is stored.
     */
    public boolean enabled;
    /**
     * Cache filled by getProfile or saveProfile; once set, getProfile returns it without rereading
     * preferences.
     */
    public ProductOption profile;
    /**
     * Both flags are public for other classes to set; this class only clears them, at construction
     * and in resetState.
     */
    public boolean pendingSync;
    public boolean refreshing;
    /**
     * Source of the server configuration; each check calls requireConfiguration again instead of
     * holding the result.
     */
    public final ConfigManager session;
    public final SharedPreferences prefs;
    /** The same preferences as prefs; most callers read them under this name. */
    public final SharedPreferences preferences;

    public AppSettings(final Application application, final SharedPreferences prefs, final ConfigManager config) {
        this.pendingSync = false;
        this.refreshing = false;
        this.enabled = true;
        this.application = application;
        this.prefs = prefs;
        this.preferences = prefs;
        this.session = config;
        this.connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // SharedPreferences holds its listeners weakly, so change callbacks keep arriving only
        // while something else keeps this object reachable.
        prefs.registerOnSharedPreferenceChangeListener(this);
        final Resources resources = application.getResources();
        this.countryCallingCode = Integer.toString(resources.getInteger(R.integer.phone_number_country_code));
    }

    /**
     * Writes the three offline clock values in one edit and only when all are non-null, so this
     * method never stores a partial set; it writes to the context's default preferences, not to
     * the prefs field.
     */
    public static void saveOfflineTime(final Context context, final Long millis, final Long realtime, final Long offset) {
        if (millis != null && realtime != null && offset != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong("OfflineLastMillis", millis)
                    .putLong("OfflineLastRealtime", realtime)
                    .putLong("OfflineLastOffset", offset)
                    .apply();
        }
    }

    /**
     * Reports the state of the first network whose type equals networkType, and later networks of
     * that type are not consulted; with no such network or no connectivity service the result is
     * false.
     */
    public final boolean isNetworkTypeConnected(final int networkType) {
        NetworkInfo[] array;
        int length;
        int index = 0;
        NetworkInfo networkInfo;
        if (this.connectivity != null) {
            // API 21 and later list Network handles and look each one up; older releases get the
            // whole array from getAllNetworkInfo.
            if (Build.VERSION.SDK_INT >= 21) {
                final Network[] allNetworks = this.connectivity.getAllNetworks();
                if (allNetworks != null && allNetworks.length > 0) {
                    array = new NetworkInfo[allNetworks.length];
                    while (index < allNetworks.length) {
                        final Network network = allNetworks[index];
                        // A null handle leaves its slot null, and the search loop below skips null
                        // slots.
                        if (network != null) {
                            array[index] = this.connectivity.getNetworkInfo(network);
                        }
                        ++index;
                    }
                } else {
                    array = null;
                }
            } else {
                array = this.connectivity.getAllNetworkInfo();
            }
        } else {
            array = null;
        }
        if (array == null) {
            return false;
        }
        length = array.length;

        for (index = 0; index < length; ++index) {
            networkInfo = array[index];
            if (networkInfo != null && networkInfo.getType() == networkType) {
                // Example: if the first type-1 entry is disconnected and a later type-1 entry is
                // connected, the result is still false.
                return networkInfo.isConnectedOrConnecting();
            }
        }
        return false;
    }

    /**
     * Clears both flags, then posts a ConnectivityEvent built with false on DefaultEventBus.
     */
    public final void resetState() {
        LOG.getClass();
        this.pendingSync = false;
        this.refreshing = false;
        DefaultEventBus.INSTANCE.post(new ConnectivityEvent(false));
    }

    /**
     * BUY and TICKETS are always offered. The departures, planner and favorites screens need
     * product info in the configuration, SIRI_REALTIME needs supportsSiriRealtime, and the
     * Resrobot planner needs a Resrobot configuration. getStartupSelection checks the stored
     * choice against this list.
     */
    public final ArrayList<StartupScreen> getAvailableProducts() {
        final ArrayList<StartupScreen> list = new ArrayList<StartupScreen>();
        list.add(StartupScreen.BUY);
        list.add(StartupScreen.TICKETS);
        final ProductInfo productConfig = this.session.requireConfiguration().getProductInfo();
        boolean hasProductInfo;
        if (productConfig != null) {
            hasProductInfo = true;
        } else {
            hasProductInfo = false;
        }
        if (hasProductInfo) {
            list.add(StartupScreen.DG_DEPARTURES);
            list.add(StartupScreen.DG_TRAVEL_PLANNER);
            list.add(StartupScreen.DG_FAVORITES);
        }
        if (ConfigManager.supportsSiriRealtime(this.session.requireConfiguration())) {
            list.add(StartupScreen.SIRI_REALTIME);
        }
        boolean hasResrobot;
        if (this.session.requireConfiguration().getResRobotConfiguration() != null) {
            hasResrobot = true;
        } else {
            hasResrobot = false;
        }
        if (hasResrobot) {
            list.add(StartupScreen.RESROBOT_TRAVEL_PLANNER);
        }
        return list;
    }

    /**
     * Reads versionCode from the package manager; if the package lookup fails it logs and returns
     * the fixed fallback 10000000, which the dataset getters and setters then use as the current
     * version code.
     */
    public final int getVersionCode() {
        int versionCode;
        try {
            versionCode = this.application.getPackageManager().getPackageInfo(this.application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            LOG.warn("Error getting version code: {} Using {}", ex.getMessage(), 10000000);
            versionCode = 10000000;
        }
        return versionCode;
    }

    /**
     * The stored base dataset version counts only if it was written under the current version
     * code, and a missing app-version key reads as 0. Example: stored app version 41 while running
     * 42 returns "-1" even if dataset_base_version holds "7".
     */
    public final String getBaseDatasetVersion() {
        final String key = this.application.getString(R.string.pref_dataset_base_appversion);
        int storedAppVersion;
        if (this.prefs.contains(key)) {
            storedAppVersion = this.prefs.getInt(key, 0);
        } else {
            storedAppVersion = 0;
        }
        if (storedAppVersion == this.getVersionCode()) {
            return this.prefs.getString("dataset_base_version", "-1");
        }
        return "-1";
    }

    /**
     * Same rule as getBaseDatasetVersion, applied to the geo keys.
     */
    public final String getGeoDatasetVersion() {
        final String key = this.application.getString(R.string.pref_dataset_geo_appversion);
        int storedAppVersion;
        if (this.prefs.contains(key)) {
            storedAppVersion = this.prefs.getInt(key, 0);
        } else {
            storedAppVersion = 0;
        }
        if (storedAppVersion == this.getVersionCode()) {
            return this.prefs.getString("dataset_geo_version", "-1");
        }
        return "-1";
    }

    /**
     * Same rule, applied to the product keys that setProductVersion and clearProductVersion write.
     */
    public final String getProductDatasetVersion() {
        final String key = this.application.getString(R.string.pref_dataset_product_appversion);
        int storedAppVersion;
        if (this.prefs.contains(key)) {
            storedAppVersion = this.prefs.getInt(key, 0);
        } else {
            storedAppVersion = 0;
        }
        if (storedAppVersion == this.getVersionCode()) {
            return this.prefs.getString("dataset_product_version", "-1");
        }
        return "-1";
    }

    /**
     * Creates and saves a random UUID on the first call. apply updates the in-memory preferences
     * at once, so later calls return the same id even before the write reaches disk.
     */
    public final String getInstallationId() {
        final String key = this.application.getString(R.string.pref_installation_id);
        String stored;
        if (!this.prefs.contains(key)) {
            stored = null;
        } else {
            stored = this.prefs.getString(key, (String)null);
        }
        String uuid = stored;
        if (stored == null) {
            uuid = UUID.randomUUID().toString();
            this.prefs.edit().putString(this.application.getString(R.string.pref_installation_id),  uuid).apply();
        }
        return uuid;
    }

    /**
     * Null while PtaRepository has no PTA. Otherwise the stored value is parsed as a numeric id
     * and looked up on the PTA; when nothing is stored, the PTA's preferredPaymentMethod is used.
     */
    public final PaymentMethod getPaymentMethod() {
        final TransportAuthority pta2 = PtaRepository.getInstance().getPta();
        if (pta2 == null) {
            return null;
        }
        PaymentMethod paymentMethod;
        try {
            paymentMethod = pta2.findPaymentMethod(Integer.parseInt(this.prefs.getString(this.application.getString(R.string.pref_payment_method), Integer.toString(pta2.preferredPaymentMethod))));
        } catch (NumberFormatException ex) {
            paymentMethod = new CreditCardPaymentMethod(this.prefs.getString(this.application.getString(R.string.pref_payment_method), ""),  null);
        }
        return paymentMethod;
    }

    /**
     * Stores BUY's key when no choice exists, matches the stored key case-insensitively against
     * the StartupScreen keys, and throws IllegalArgumentException for a key that no screen has.
     */
    public final StartupScreen getStartupSelection() {
        final String key = this.application.getString(R.string.pref_startup_selection);
        final String defaultKey = StartupScreen.BUY.key;
        final SharedPreferences prefs = this.prefs;
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, defaultKey).apply();
        }
        final String storedKey = prefs.getString(key, defaultKey);
        final StartupScreen[] values = StartupScreen.values();
        for (int i = 0; i < values.length; ++i) {
            final StartupScreen startupScreen = values[i];
            if (startupScreen.key.equalsIgnoreCase(storedKey)) {
                if (!this.getAvailableProducts().contains(startupScreen)) {
                    // A stored screen that is no longer offered is removed and the lookup
                    // restarts. The retry stores BUY, which getAvailableProducts always contains,
                    // so the recursion ends after one level. Example: a stored but unsupported
                    // SIRI_REALTIME yields BUY.
                    prefs.edit().remove(key).apply();
                    return this.getStartupSelection();
                }
                return startupScreen;
            }
        }
        throw new IllegalArgumentException("Unknown preference value '" + storedKey + "'");
    }

    /**
     * Returns the cached profile, else builds one from preferences and caches it. Without a
     * ProfileId key, or while no PTA is loaded, it returns null and caches nothing, so a later
     * call tries again.
     */
    public final ProductOption getProfile() {
        if (this.profile != null) {
            return this.profile;
        }
        final TransportAuthority pta2 = PtaRepository.getInstance().getPta();
        final SharedPreferences prefs = this.prefs;
        if (!prefs.contains("ProfileId") || pta2 == null) {
            LOG.getClass();
            return null;
        }
        // Reads the keys that saveProfile writes; a missing CountryCode falls back to
        // countryCallingCode.
        return this.profile = new ProductOption(prefs.getInt("ProfileId", 1), prefs.getString(this.application.getString(R.string.pref_email_email), ""), new ProductType(prefs.getString("CountryCode", this.countryCallingCode), prefs.getString("Phone", "")), prefs.getString("Username", ""), prefs.getString("Password", ""), prefs.getBoolean(this.application.getString(R.string.pref_email_bool), true), prefs.getBoolean("Active", false), prefs.getString("DefaultProduct", null));
    }

    /**
     * An invalid zone id in the timezone resource makes forID throw IllegalArgumentException, and
     * the device's default zone is returned instead.
     */
    public final DateTimeZone getTimeZone() {
        final String zoneId = this.application.getString(R.string.timezone);
        try {
            return DateTimeZone.forID(zoneId);
        } catch (IllegalArgumentException ex) {
            LOG.getClass();
            return DateTimeZone.getDefault();
        }
    }

    public final String getVersionName() {
        String result = "1.0.0.0";
        try {
            final String versionName = this.application.getPackageManager().getPackageInfo(this.application.getPackageName(), 0).versionName;
            // Reduces the version name to its four-part number, if it has one
            final String pattern = "^.*?(\\d+\\.\\d+\\.\\d+\\.\\d+).*$";
            final String replacement = "$1";
            result = versionName.replaceAll(pattern, replacement);
            if (result.length() < 7) {
                result = "1.0.0.0";
            }
        } catch (PackageManager.NameNotFoundException ex) {
            LOG.warn("Error getting version name: {} Using {}", ex.getMessage(), result);
        }
        return result;
    }

    /**
     * True if the active network is connected or connecting; otherwise it scans all networks for
     * type 1 and then type 0, Android's TYPE_WIFI and TYPE_MOBILE.
     */
    public final boolean isOnline() {
        return (this.connectivity != null && this.connectivity.getActiveNetworkInfo() != null && this.connectivity.getActiveNetworkInfo().isConnectedOrConnecting()) || this.isNetworkTypeConnected(1) || this.isNetworkTypeConnected(0);
    }

    /**
     * Needs the configuration to allow NFC and a device adapter that exists and is switched on; a
     * device without NFC gives a null adapter and so false.
     */
    public final boolean isNfcAvailable() {
        final NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this.application);
        return this.session.isNfcAvailable(this.session.requireConfiguration()) && defaultAdapter != null && defaultAdapter.isEnabled();
    }

    /**
     * A changed pref_email_email key sets profile.name to the trimmed email, and a changed
     * pref_email_bool key sets profile.active. A null key or no cached profile ends the call
     * early, and other keys change nothing.
     */
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String str) {
        if (str == null) {
            return;
        }
        sharedPreferences.getAll().get(str);
        LOG.getClass();
        if (this.profile == null) {
            return;
        }
        String name;
        if (str.equals(this.application.getString(R.string.pref_email_email))) {
            final String email = sharedPreferences.getString(this.application.getString(R.string.pref_email_email), "");
            final ProductOption profile = this.profile;
            if (email == null) {
                name = null;
            } else {
                name = email.trim();
            }
            profile.name = name;
        }
        if (str.equals(this.application.getString(R.string.pref_email_bool))) {
            this.profile.active = sharedPreferences.getBoolean(this.application.getString(R.string.pref_email_bool), true);
        }
    }

    /**
     * The id of the stored mobile profile (the customer this installation acts for), or null while
     * no profile is stored; push registration needs it.
     */
    public final String getCustomerId() {
        final ProductOption profile = this.getProfile();
        return profile == null ? null : Integer.toString(profile.id);
    }

    /**
     * True while the enabled field is set and a profile is cached or a ProfileId is stored. Unlike
     * getProfile it does not need a loaded PTA, so it can be true while getProfile returns null.
     */
    public final boolean hasProfile() {
        return (this.profile != null || this.prefs.contains("ProfileId")) && this.enabled;
    }

    /**
     * True only when the simplified-UI pref is stored as true, the configuration lists neither
     * PERIOD_DYNAMIC nor SINGLE_DYNAMIC among its ticket types, and blocksSimplifiedUi is false.
     */
    public final boolean isSimplifiedUi() {
        final String key = this.application.getString(R.string.pref_simplified_ui);
        final boolean contains = this.prefs.contains(key);
        boolean simplified = false;
        if (!contains) {
            return false;
        }
        boolean enabledInPrefs;
        if (this.prefs.getBoolean(key, false)) {
            enabledInPrefs = true;
        }
        else {
            enabledInPrefs = false;
        }
        boolean result = enabledInPrefs;
        if (enabledInPrefs) {
            final MobileConfiguration tripInfo = this.session.requireConfiguration();
            boolean hasDynamic = false;
            // The labelled block sets hasDynamic to true when either dynamic ticket type is
            // present; break skips that assignment when neither is.
            checkDynamic: {
                if (!tripInfo.getTicketTypes().contains(TicketType.PERIOD_DYNAMIC)) {
                    if (!tripInfo.getTicketTypes().contains(TicketType.SINGLE_DYNAMIC)) {
                        hasDynamic = false;
                        break checkDynamic;
                    }
                }
                hasDynamic = true;
            }
            if (!hasDynamic && !ConfigManager.blocksSimplifiedUi(this.session.requireConfiguration())) {
                simplified = true;
            }
            result = simplified;
        }
        return result;
    }

    /**
     * Whether new single tickets default to delayed (manual) activation: the stored
     * pref_activation_ticket_delayed flag, off until the user chooses it. The order summary
     * preselects manual activation by it.
     */
    public final boolean getAreAutoactivatedTicketsEnabled() {
        return this.prefs.getBoolean(this.application.getString(R.string.pref_activation_ticket_delayed), false);
    }

    /** Whether a purchase must first be confirmed with the stored parental code. */
    public final boolean isParentalCodeRequired() {
        return this.prefs.getBoolean(this.application.getString(R.string.pref_parental_code_required), false);
    }

    /** The stored parental code, empty when none is set. */
    public final String getCodeSetting() {
        return this.prefs.getString(this.application.getString(R.string.pref_parental_code), "");
    }

    /**
     * Writes "-1" but leaves the product app-version key alone, so getProductDatasetVersion
     * returns "-1" whatever that key holds.
     */
    public final void clearProductVersion() {
        this.prefs.edit().putString("dataset_product_version", "-1").apply();
    }

    /**
     * Negative versions are ignored. The version is stored with the current version code, so
     * getBaseDatasetVersion accepts it only until the app's version code changes.
     */
    public final void setBaseVersion(final int n) {
        if (n >= 0) {
            this.prefs.edit().putString("dataset_base_version", Integer.toString(n)).putInt(this.application.getString(R.string.pref_dataset_base_appversion), this.getVersionCode()).apply();
        }
    }

    /**
     * Same as setBaseVersion, for the product keys.
     */
    public final void setProductVersion(final int n) {
        if (n >= 0) {
            this.prefs.edit().putString("dataset_product_version", Integer.toString(n)).putInt(this.application.getString(R.string.pref_dataset_product_appversion), this.getVersionCode()).apply();
        }
    }

    /**
     * Null is ignored. A CreditCardPaymentMethod is saved by its name and any other method by its
     * numeric id; getPaymentMethod tells the two apart by whether the stored value parses as a
     * number.
     */
    public final void setPaymentMethod(final PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            final SharedPreferences.Editor edit = this.prefs.edit();
            if (paymentMethod instanceof CreditCardPaymentMethod) {
                edit.putString(this.application.getString(R.string.pref_payment_method), paymentMethod.name);
            }
            else {
                edit.putString(this.application.getString(R.string.pref_payment_method), Integer.toString(paymentMethod.id));
            }
            edit.apply();
        }
    }

    /**
     * Replaces the cached profile first, then writes each field under the keys getProfile reads;
     * profile must be non-null.
     */
    public final void saveProfile(final ProductOption profile) {
        this.profile = profile;
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("ProfileId", profile.id);
        edit.putString(this.application.getString(R.string.pref_email_email), profile.name);
        final ProductType type = profile.type;
        edit.putString("CountryCode", type.countryCode);
        edit.putString("Phone", type.phone);
        edit.putString("Username", profile.group);
        edit.putString("Password", profile.code);
        // The email flag key takes isUsable(), not a stored field; onSharedPreferenceChanged
        // copies that key into profile.active when it changes.
        edit.putBoolean(this.application.getString(R.string.pref_email_bool), profile.isUsable());
        edit.putBoolean("Active", profile.flagged);
        edit.putString("DefaultProduct", profile.label);
        edit.apply();
    }
}
