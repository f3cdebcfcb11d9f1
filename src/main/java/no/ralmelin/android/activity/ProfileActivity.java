/*
 * Drawer screen that marks nav_profile as its navigation item and shows ProfileFragment. The
 * fragment is placed with replace only on a fresh start, so recreation keeps the restored
 * instance, tagged by its simple class name.
 */
package no.ralmelin.android.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import transactions.FragmentTransactions;

import profile.ProfileFragment;

import no.lornerix.android.R;

public final class ProfileActivity extends DrawerActivity {

  @Override public final int getNavigationItemId() {
    return R.id.nav_profile;
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_profile);

    if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = FragmentTransactions.begin(fm, fm);
      transaction.replace(R.id.container, new ProfileFragment(), ProfileFragment.class.getSimpleName());
      transaction.commit();
    }
  }
}
