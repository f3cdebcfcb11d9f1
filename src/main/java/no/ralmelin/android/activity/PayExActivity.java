/*
 * Hosts PayexFragment, registers itself as the fragment's AgreementListener and turns the card it
 * reports into an activity result. A non-null card is returned with RESULT_OK under
 * "result_credit_card"; null gives RESULT_CANCELED. In both cases the activity closes through
 * ActivityUtils.close. Up navigation in the action bar behaves like the back button.
 */
package no.ralmelin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import transactions.FragmentTransactions;

import app.order.CreditCardPaymentMethod;
import app.payment2.PayexFragment;

import activityutils.ActivityUtils;

import no.lornerix.android.R;

public final class PayExActivity extends BaseActivity implements PayexFragment.AgreementListener {
  @Override public final void onResult(CreditCardPaymentMethod card) {
    if (card != null) {
      Intent result = new Intent()
          .putExtra("result_credit_card", card);
      setResult(Activity.RESULT_OK, result);
    } else {
      setResult(Activity.RESULT_CANCELED);
    }
    ActivityUtils.close(this);
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment);

    // After recreation the fragment manager restores its fragments, so the fragment is only added
    // on a fresh start to avoid a duplicate.
    if (savedInstanceState != null) {
      return;
    }

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = FragmentTransactions.begin(fm, fm);
    PayexFragment fragment = new PayexFragment();
    // The listener is set before the commit, so onResult is routed back to this activity.
    fragment.listener = this;
    transaction.add(R.id.activity_fragment_container, fragment, null);
    transaction.commit();
  }

  @Override public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home goes through back-press handling instead of parent navigation, so the result set so
        // far is kept.
        super.onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    // The up arrow is only enabled when the theme provides an action bar.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }
}
