/*
 * Lists the current profile's saved payment cards and lets the user add or delete one. A
 * CursorLoader reads the cards from a content provider and hands each cursor to
 * PaymentCardCursorAdapter. Tapping a row starts an action mode whose delete item asks for
 * confirmation, then sends the deletion on an IO thread and reports back on the main thread. The
 * list's checked row, selectedPosition and actionMode together track the selection, and
 * onDestroyActionMode resets the checked rows and actionMode. Adding a card is handed to
 * PayExActivity.
 */
package no.ralmelin.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import android.view.Menu;

import io.reactivex.schedulers.Schedulers;
import app.RoutePlannerApplication;
import androidx.loader.app.LoaderManager;
import app.calendar.CreditCardDeleteAction;
import app.calendar.MultiCallback;
import app.calendar.PaymentCardCursorAdapter;
import app.order.CreditCardPaymentMethod;
import app.order.ProductOption;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import org.slf4j.Logger;
import androidx.appcompat.view.ActionMode;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import no.lornerix.android.R;
import io.reactivex.Completable;
import app.dialogs.Dialogs;
import app.sales.SalesQueryFactory;

public final class CreditCardActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
   public ListView listView;
   public PaymentCardCursorAdapter adapter;
   public ActionMode actionMode;
   /**
    * Row chosen when the action mode started or last changed; -1 means none.
    */
   public int selectedPosition = -1;
   /**
    * Disposed in onDestroy; the same instance is also passed to the adapter's constructor.
    */
   public final CompositeDisposable disposables = new CompositeDisposable();
   /**
    * Drives the contextual bar shown while a card is selected; delete is the only item it handles.
    */
   public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
      @Override
      public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
         if (item.getItemId() == R.id.action_delete_cc) {
            // One listener serves both buttons, so the which check decides whether anything
            // happens.
            DialogInterface.OnClickListener yesNoClickListener = new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // -1 is the positive button
                  if (which == -1) {
                     CreditCardActivity activity = CreditCardActivity.this;
                     PaymentCardCursorAdapter adapter = activity.adapter;
                     // The card to delete is read from the list's checked row at the moment Yes is
                     // pressed, not from selectedPosition.
                     Integer position = activity.listView.getCheckedItemPosition();
                     CreditCardPaymentMethod key = adapter.getItem(position);
                     ProgressDialog deleteDialog = new ProgressDialog(adapter.context);
                     deleteDialog.setMessage(adapter.context.getString(R.string.settings_credit_cards_delete_progress));
                     deleteDialog.show();
                     ProductOption profile = adapter.profileStore.settings.getProfile();
                     if (profile != null) {
                        SalesQueryFactory paymentService = adapter.paymentService;
                        // The profile id is sent as a string together with its group and code, and
                        // the card is identified by key.name.
                        Completable deleteCall = paymentService.api.deleteCardRegistrationByName(paymentService.ptaShortName, Integer.toString(profile.id), key.name, profile.group, profile.code);
                        // toSingleDefault turns a bare completion into the card itself, so the
                        // success consumer receives key. The request runs on the IO scheduler, and
                        // both callbacks run on the main thread, where the dialog and adapter may
                        // be touched.
                        Single deletePaymentSingle = deleteCall.toSingleDefault(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        io.reactivex.functions.Consumer successful = deleted -> new CreditCardDeleteAction(adapter, deleteDialog, key).run();
                        io.reactivex.functions.Consumer failed = new MultiCallback(0, adapter, deleteDialog)::accept;
                        ConsumerSingleObserver observer = new ConsumerSingleObserver(successful, failed);
                        deletePaymentSingle.subscribe(observer);
                        // Registering the observer lets the adapter's disposables cancel the
                        // request if they are disposed before it completes.
                        adapter.disposables.add(observer);
                     }

                     // The action mode ends as soon as Yes is handled, whether or not a profile
                     // was found, which unchecks every row.
                     mode.finish();
                  }
               }
            };
            Logger dialogLogger = Dialogs.LOG;
            Context activity = CreditCardActivity.this;
            // No shares the listener with Yes; for No the dialog just closes.
            AlertDialog dialog = (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.menu_delete_credit_card)).setMessage(activity.getString(R.string.dialog_delete_credit_card_confirmation)).setPositiveButton(activity.getString(R.string.yes), yesNoClickListener).setNegativeButton(activity.getString(R.string.no), yesNoClickListener).create();
            dialog.show();
            return true;
         } else {
            return false;
         }
      }

      @Override
      public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
         actionMode.setTitle(CreditCardActivity.this.getString(R.string.menu_select_cards));
         CreditCardActivity.this.getMenuInflater().inflate(R.menu.item_credit_card, menu);
         return true;
      }

      @Override
      public final void onDestroyActionMode(ActionMode actionMode) {
         // Unchecks every row so no selection outlives the bar, then clears actionMode so the next
         // tap starts a new mode.
         for (int i = 0; i < CreditCardActivity.this.listView.getAdapter().getCount(); i++) {
            CreditCardActivity.this.listView.setItemChecked(i, false);
         }

         CreditCardActivity.this.actionMode = null;
      }

      @Override
      public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
         // Returning false tells the framework the menu was not changed.
         return false;
      }
   };

   @Override
   public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Only id, name and registration id are read; CursorAdapter requires the _id column.
      String[] projection = {"_id", "name", "registrationId"};
      // initModules runs before the content URI is built.
      RoutePlannerApplication.instance.initModules();
      Uri uri = CreditCardPaymentMethod.CreditCardTable.contentUri("no.lornerix.android.provider");
      // No selection, arguments or sort order, so every row of the card table is loaded.
      return new CursorLoader(this, uri, projection, null, null, null);
   }

   @Override
   public final void onLoadFinished(Loader loader, Object data) {
      Cursor cursor = (Cursor) data;
      // Each new cursor replaces the adapter's previous one; the loader owns and closes its
      // cursors.
      adapter.swapCursor(cursor);
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is Activity.RESULT_OK; any successful result shows the toast, whatever the request
      // code.
      if (resultCode == -1) {
         Toast.makeText(this, this.getString(R.string.settings_credit_cards_added), 0).show();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_creditcard);
      ((Button) this.findViewById(R.id.button_add_cc)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Request code 0 is not checked in onActivityResult.
            CreditCardActivity.this.startActivityForResult(new Intent(CreditCardActivity.this, PayExActivity.class), 0);
         }
      });
      this.listView = (ListView) this.findViewById(R.id.listView_cc);
      this.listView.setAdapter(this.adapter = new PaymentCardCursorAdapter(this, settings, profileStore, profileLoader, disposables));
      this.listView.setEmptyView(this.findViewById(R.id.empty));
      this.listView.setItemsCanFocus(false);
      // Mode 1 is single choice, so at most one row is checked at a time.
      this.listView.setChoiceMode(1);
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CreditCardActivity activity = CreditCardActivity.this;
            // No action mode yet: start one and check the tapped row. A different row while one is
            // checked: only selectedPosition changes, since single-choice mode has already moved
            // the check. The same row, or nothing checked: the mode ends. Example: tap row 2, then
            // row 5 → bar stays with selectedPosition 5; tap row 5 again → bar closes and
            // selectedPosition becomes -1.
            if (activity.actionMode == null) {
               activity.actionMode = activity.startSupportActionMode(activity.actionModeCallback);
               activity.listView.setItemChecked(position, true);
               activity.selectedPosition = position;
            } else if (position != activity.selectedPosition && activity.listView.getCheckedItemCount() != 0) {
               activity.selectedPosition = position;
            } else {
               activity.actionMode.finish();
               activity.selectedPosition = -1;
            }
         }
      });
      // Started last so the adapter exists before onLoadFinished swaps a cursor into it.
      this.getSupportLoaderManager().initLoader(0, null, this);
   }

   @Override
   public final void onDestroy() {
      // Disposes pending subscriptions so their callbacks no longer run after the activity is
      // destroyed.
      this.disposables.dispose();
      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Only the Up arrow is handled here, and it behaves like Back.
      if (item.getItemId() != android.R.id.home) {
         return false;
      }
      super.onBackPressed();
      return true;
   }

   @Override
   public final void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // The Up arrow is turned on only when the activity has an action bar.
      if (this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
   }

   @Override
   public final void onLoaderReset(Loader loader) {
      // Drops the adapter's reference to a cursor the loader is about to close.
      this.adapter.swapCursor(null);
   }
}
