package no.ralmelin.android.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.List;

import app.RoutePlannerApplication;
import app.calendar.PaymentMethodCursorAdapter;
import app.order.PaymentMethod.PaymentMethodContract;
import no.lornerix.android.R;
import no.ralmelin.android.preference.PreferredPaymentMethodPreference;
import startup.StartupScreen;
import transactions.FragmentTransactions;

/**
 * The settings screen of the drawer's settings item: the preferences of R.xml.preferences (receipt
 * e-mail, preferred payment method, start screen, saved cards and the analytics consent screen),
 * stored in the app's default preferences that AppSettings reads.
 */
public final class SettingsActivity extends DrawerActivity {

  @Override public final int getNavigationItemId() {
    return R.id.nav_settings;
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The drawer layout with one fragment container, as the profile screen's.
    setContentView(R.layout.activity_profile);

    if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = FragmentTransactions.begin(fm, fm);
      transaction.replace(R.id.container, new PreferencesFragment(), PreferencesFragment.class.getSimpleName());
      transaction.commit();
    }
  }

  public static final class PreferencesFragment extends PreferenceFragmentCompat {

    @Override public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      addPreferencesFromResource(R.xml.preferences);

      // Only the start screens the configuration offers can be chosen (AppSettings drops any other).
      ListPreference startScreen = findPreference(getString(R.string.pref_startup_selection));
      String[] names = getResources().getStringArray(R.array.settings_startup_screens);
      List<String> entries = new ArrayList<>();
      List<String> values = new ArrayList<>();
      for (StartupScreen screen : ((BaseActivity) requireActivity()).settings.getAvailableProducts()) {
        entries.add(names[screen.ordinal()]);
        values.add(screen.key);
      }
      startScreen.setEntries(entries.toArray(new String[0]));
      startScreen.setEntryValues(values.toArray(new String[0]));

      // The payment methods of the operator and the saved cards come from the provider.
      PreferredPaymentMethodPreference paymentMethod = findPreference(getString(R.string.pref_payment_method));
      RoutePlannerApplication.instance.initModules();
      new PreferredPaymentMethodPreference.PaymentMethodsQueryHandler(paymentMethod).startQuery(0,
          PaymentMethodContract.filteredUri("no.lornerix.android.provider"), PaymentMethodCursorAdapter.projection, null, null, null);
    }
  }
}
