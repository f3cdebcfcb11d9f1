/*
 * Hosts the ticket order flow and turns its outcomes into results, stored tickets and dialogs.
 * onCreate needs a transport authority (PTA) and a profile, and finishes with RESULT_CANCELED if
 * either is missing. It then builds an OrderDownloader that reports back through
 * OrderResultCallback and shows OrderSummaryFragment. Results from PurchaseActivity (request 1)
 * and ManualActivationActivity (request 2) are saved as content-provider batches on an io thread,
 * then the activity finishes with result 2 and a QRTicketID extra. Errors pass through
 * OrderResultCallback and, for some types, through reportError, ErrorRecoveryCallback and
 * ErrorRecoveryObserver. All of these share the disposables container, which onDestroy disposes.
 */
package no.ralmelin.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ValueHelper;
import androidx.fragment.app.Fragment;

import app.callbacks.OrderCancelListener;
import app.callbacks.OrderDismissListener;
import app.callbacks.PaymentAgreementObserver;
import app.callbacks.SwitchClickListener;
import app.callbacks.SwitchDismissListener;
import cards.RegisteredCard;
import app.order.ui.OrderRequestData;
import app.RoutePlannerApplication;
import app.database.ContentGateway;
import app.database.DeferredProviderCall;
import app.database.OrderRepository;
import app.order.CreditCardPaymentMethod;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.Product;
import app.order.ProductGroup;
import app.order.ProductOption;
import app.order.Ticket;
import app.order.TransportAuthority;
import app.dialogs.Dialogs;
import io.reactivex.disposables.CompositeDisposable;
import download.OrderDownloader;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.model.StopRef;
import app.model.TicketGraphics;
import app.model.TicketOrder;
import app.model.TravelRoute;
import app.payment.CreditCardException;
import app.payment2.OrderSummaryFragment;
import app.payment2.ProgressFragment;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.sales.AboutLoader;
import app.sales.ProfileRepository;
import app.calendar.PaymentCardCursorAdapter;
import app.calendar.PtaRepository;
import app.calendar.TicketCursorAdapter;
import app.calendar.ProductCursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.ralmelin.android.exception.ResponseStatusException;
import no.ralmelin.android.exception.payment.DataSetPaymentException;
import no.ralmelin.android.exception.payment.MissingAgreementException;
import no.ralmelin.android.exception.payment.PaymentCanceledException;
import no.ralmelin.android.exception.payment.PaymentFailedException;
import no.ralmelin.android.exception.payment.SMSPaymentFailedException;
import no.ralmelin.android.exception.payment.SalesCalendarExpiredException;
import no.ralmelin.android.notification.TicketNotificationBroadcastReceiver;
import no.ralmelin.android.purchase.ManualActivationActivity;
import no.ralmelin.android.purchase.PurchaseActivity;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public final class OrderActivity extends FragmentStackActivity {
  public static final Logger LOG6 = LoggerFactory.getLogger(OrderActivity.class);

  public String customerNumber;
  public ContentGateway salesRepository;
  public AboutLoader aboutLoader;
  public ProfileRepository agreementService;
  public ProductOption userProfile;
  public ProgressFragment paymentFragment;
  public OrderDownloader orderFlow;
  public OrderRepository salesClient;
  /**
   * Written into the "pta" column of stored payment cards and tickets.
   */
  public String pta;

  public final PtaRepository ptaManager = PtaRepository.getInstance();

  /**
   * Content-provider authority used for the payment-card table URI and for the ticket batch in
   * onActivityResult.
   */
  public final String providerAuthority;

  /**
   * Shared by reportError, the error-recovery classes and the OrderDownloader, so a single dispose
   * in onDestroy cancels all of their pending work.
   */
  public final CompositeDisposable disposables;

  public OrderActivity() {
    RoutePlannerApplication.instance.initModules();
    providerAuthority = "no.lornerix.android.provider";
    disposables = new CompositeDisposable();
  }

  /**
   * The caller's dismiss listener decides what happens afterwards: ErrorRecoveryCallback finishes
   * the activity, while the DataSetPaymentException branch passes a SwitchDismissListener instead.
   * userId is formatted into the description string.
   */
  public static void showPaymentFailedDialog(OrderActivity activity,
      DialogInterface.OnDismissListener finishOnDismissListener, String userId) {
    Dialogs.createInfoDialog(
        activity,
        activity.getString(R.string.status_payment_failed),
        activity.getString(R.string.status_payment_failed_description, userId),
        finishOnDismissListener).show();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Only RESULT_OK answers to request codes 1 and 2 are handled here; all other results go
    // straight to super at the end.
    if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
      OrderRequestData order;
      // Request 1 reads PurchaseActivity keys and request 2 reads ManualActivationActivity keys;
      // the same split is used for the card below.
      if (requestCode != 2) {
        order = (OrderRequestData) ValueHelper.get(intent, PurchaseActivity.resultOrderKey);
      } else {
        order = (OrderRequestData) ValueHelper.get(intent, ManualActivationActivity.RESULT_ORDER_KEY);
      }

      // The order is submitted with the trusted clock as soon as it is present, before deciding
      // whether any ticket is stored.
      if (order != null) {
        ProductCursorAdapter.Companion.submitOrder(salesClient, order.purchaseDetails, TrustedTime.now());
      }

      RegisteredCard registeredCardData;
      if (requestCode != 2) {
        registeredCardData = (RegisteredCard) ValueHelper.get(intent, PurchaseActivity.resultRegisteredCardKey);
      } else {
        registeredCardData = (RegisteredCard) ValueHelper.get(intent,
            ManualActivationActivity.RESULT_REGISTERED_CARD_DATA_KEY);
      }
      String authority = providerAuthority;
      // A returned card is saved as its own payment-card row (pta, name, registrationId) on the io
      // scheduler, separately from the ticket batch.
      if (registeredCardData != null) {
        CreditCardPaymentMethod card = new CreditCardPaymentMethod(
            registeredCardData.name,
            registeredCardData.reference);
        ContentGateway repository = salesRepository;
        Uri uri = CreditCardPaymentMethod.CreditCardTable.contentUri(authority);
        String ptaId = pta;
        ContentValues values = new ContentValues();
        values.put("pta", ptaId);
        values.put("name", card.name);
        values.put("registrationId", card.reference);
        DeferredProviderCall call = new DeferredProviderCall(1, repository, uri, values);
        Single.fromCallable(call).subscribeOn(Schedulers.io()).subscribe(new PaymentAgreementObserver());
      }

      // Single ticket item
      TicketGraphics ticketGraphics = (TicketGraphics) ValueHelper.get(intent, PurchaseActivity.resultTicketKey);
      // Subscription item
      TicketOrder ticketOrder = (TicketOrder) ValueHelper.get(intent, ManualActivationActivity.RESULT_SALES_ORDER_KEY);
      // paymentId becomes the ticket's transactionReferenceId; travelRoute is optional and only
      // fills the stop and zone columns.
      String paymentId = (String) ValueHelper.get(intent, ManualActivationActivity.RESULT_PAYMENT_ID_KEY);
      TravelRoute travelRoute = (TravelRoute) ValueHelper.get(intent, ManualActivationActivity.RESULT_GEOGRAPHY_KEY);

      ArrayList<ContentProviderOperation> operations;
      String qrTicketId;

      // ticketGraphics takes priority. Otherwise both ticketOrder and order are needed to build
      // the subscription rows. If neither case applies, operations stays null and the activity
      // finishes with RESULT_CANCELED.
      if (ticketGraphics != null) {
        operations = TicketCursorAdapter.buildInsertOperations(pta, customerNumber,
            ticketGraphics,
            TrustedTime.now(),
            registeredCardData);
        // For a single ticket, the sales order id becomes the QRTicketID returned to the caller.
        qrTicketId = ticketGraphics.getSalesOrderId();
      } else if (ticketOrder != null && order != null) {
        DateTime time = TrustedTime.now();
        Order placedOrder = order.purchaseDetails;
        ProductCursorAdapter.Companion.submitOrder(salesClient, placedOrder, time);
        String ptaId = pta;
        ArrayList<Product> products = new ArrayList<>();
        List<Product.CountedItem> items = Collections.unmodifiableList(placedOrder.products);
        ProductGroup group = order.sellerInfo;
        PaymentMethod groupPaymentMethod = group.paymentMethod;
        Product[] available;
        // With a group payment method set, only the products returned by findProducts(method, 0)
        // are candidates; otherwise every product in the group is.
        if (groupPaymentMethod != null) {
          available = group.findProducts(groupPaymentMethod, 0);
        } else {
          available = group.getProducts();
        }
        // One product entry per ordered unit.
        for (Product.CountedItem item : items) {
          // Example: one item with id "A" and count 2, plus one available product with id "A",
          // gives two entries. An id that matches nothing adds none, and two matching products
          // with the same id give two copies of each.
          for (Product product : available) {
            if (product.productId.equals(item.id)) {
              for (int i = 0; i < item.count; i++) {
                products.add(product);
              }
            }
          }
        }

        DateTime downloadTime = TrustedTime.now();
        operations = new ArrayList<>();
        RoutePlannerApplication.instance.initModules();
        // The ticket insert must stay at index 0, because each product insert back-references
        // operation 0.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
            Ticket.TicketContract.buildTicketUri("no.lornerix.android.provider"));
        DateTimeFormatter formatter = TrustedTime.FORMATTER;
        ContentValues values = new ContentValues();
        values.put("orderId", ticketOrder.getOrderId());
        values.put("travelDocumentId", ticketOrder.getTravelDocumentId());
        values.put("transactionReferenceId", paymentId);
        values.put("pickupURL", ticketOrder.getPickupUrl());
        values.put("pta", ptaId);
        // Amounts are converted by TicketCursorAdapter.toMinorUnits for the ticket currency and
        // stored as Integer.
        values.put("priceAmount", Integer.valueOf(
            TicketCursorAdapter.toMinorUnits(ticketOrder.getPriceAmount(), ticketOrder.getCurrency())));
        values.put("priceVatAmount", Integer.valueOf(
            TicketCursorAdapter.toMinorUnits(ticketOrder.getVatAmount(), ticketOrder.getCurrency())));
        values.put("priceCurrency", ticketOrder.getCurrency());
        // The status is stored as the enum constant's name string.
        values.put("status", Ticket.TicketStatus.DELAYED_ACTIVATION.name());
        values.put("downloadTime", formatter.print(downloadTime));
        values.put("validFrom", formatter.print(ticketOrder.getStartValidityDate()));
        values.put("validTo", formatter.print(ticketOrder.getActivationExpiryTime()));
        Integer paymentMethodId = ticketOrder.getPaymentMethod().id;
        // The order's payment method id is looked up in the current PTA; with no PTA, or no match,
        // paymentMethod stays null.
        TransportAuthority transportAuthority = PtaRepository.getInstance().getPta();
        PaymentMethod paymentMethod;
        if (transportAuthority != null) {
          paymentMethod = transportAuthority.findPaymentMethod(paymentMethodId);
        } else {
          paymentMethod = null;
        }
        // A registered card wins and uses the order's method id, the card name and an empty
        // description. Without a card, an unmatched method stores id -1 with null name and
        // description. Otherwise the PTA's method fields are copied.
        if (registeredCardData != null) {
          values.put("paymentMethodId", Integer.valueOf(ticketOrder.getPaymentMethod().id));
          values.put("paymentMethodName", registeredCardData.name);
          values.put("paymentMethodDescription", "");
        } else if (paymentMethod == null) {
          values.put("paymentMethodId", Integer.valueOf(-1));
          values.putNull("paymentMethodName");
          values.putNull("paymentMethodDescription");
        } else {
          values.put("paymentMethodId", Integer.valueOf(paymentMethod.id));
          values.put("paymentMethodName", paymentMethod.name);
          values.put("paymentMethodDescription", paymentMethod.description);
        }
        values.put("productMedium", Integer.valueOf(4));
        values.putNull("orderDate");
        // Only the route parts that are present are written; absent parts leave their columns out
        // of the ContentValues rather than writing null.
        if (travelRoute != null) {
          StopRef fromStop = travelRoute.getFromStop();
          if (fromStop != null) {
            values.put("fromStopId", fromStop.getId());
            values.put("fromStopName", fromStop.getName());
          }
          StopRef fromZone = travelRoute.getFromZone();
          if (fromZone != null) {
            values.put("fromZoneId", fromZone.getId());
            values.put("fromZoneName", fromZone.getName());
          }
          StopRef toStop = travelRoute.getToStop();
          if (toStop != null) {
            values.put("toStopId", toStop.getId());
            values.put("toStopName", toStop.getName());
          }
          StopRef toZone = travelRoute.getToZone();
          if (toZone != null) {
            values.put("toZoneId", toZone.getId());
            values.put("toZoneName", toZone.getName());
          }
        }
        operations.add(builder.withValues(values).build());
        // Product rows refer back to the ticket row inserted by the first operation.
        for (Product product : products) {
          RoutePlannerApplication.instance.initModules();
          ContentProviderOperation.Builder productBuilder = ContentProviderOperation.newInsert(
              Ticket.TicketContract.TicketProductContract.buildProductUri("no.lornerix.android.provider"))
              .withValueBackReference("qrId", 0);
          ContentValues productValues = new ContentValues();
          productValues.put("productId", product.id);
          productValues.put("name", product.name);
          productValues.put("description", product.description);
          productValues.put("productGroup", product.productGroup);
          productValues.put("productClass", product.productClass);
          productValues.put("priceCurrency", product.price.currency.getCurrencyCode());
          productValues.put("priceAmount", Integer.valueOf(TicketCursorAdapter.toMinorUnits(
              product.price.amount, product.price.currency.getCurrencyCode())));
          productValues.put("priceVatPercentage", Integer.valueOf(TicketCursorAdapter.toMinorUnits(
              product.price.vatPercentage, product.price.currency.getCurrencyCode())));
          productValues.put("priceVatAmount", Integer.valueOf(TicketCursorAdapter.toMinorUnits(
              product.price.vatAmount, product.price.currency.getCurrencyCode())));
          // Per-product validity in minutes is copied unchanged, while the price fields are
          // converted to minor units with the product's own currency code.
          productValues.put("usageValidityDurationMinutes", Integer.valueOf(product.usageValidityMinutes));
          operations.add(productBuilder.withValues(productValues).build());
        }
        // For a subscription, the order id is used as the QRTicketID.
        qrTicketId = ticketOrder.getOrderId();
      } else {
        qrTicketId = null;
        operations = null;
      }
      if (operations != null) {
        ContentGateway repository = salesRepository;
        DeferredProviderCall call = new DeferredProviderCall(2, repository, authority, operations);
        String ticketId = qrTicketId;
        // The batch is applied on the io scheduler and its result is handled on the main thread,
        // where setting the result and finishing are done.
        Single.fromCallable(call).map(result -> (ContentProviderResult[]) result).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableSingleObserver<ContentProviderResult[]>() {
              @Override
              public final void onSuccess(ContentProviderResult[] results) {
                OrderActivity activity = OrderActivity.this;
                // Matches OrderResultCallback.onSuccess: result 2 with the QRTicketID extra, a
                // broadcast to schedule ticket notifications, then finish.
                activity.setResult(2, new Intent().putExtra("QRTicketID", ticketId));
                activity.sendBroadcast(new Intent(activity, TicketNotificationBroadcastReceiver.class)
                    .setAction("schedule_ticket_notifications"));
                activity.finish();
              }

              @Override
              public final void onError(Throwable e) {
                // A failed save only logs, then finishes with RESULT_CANCELED; the order was
                // already submitted above.
                LOG6.error("Unable to save ticket");
                ValueHelper.logError(e);
                Activity activity = OrderActivity.this;
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
              }
            });
      } else {
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    }
    // Called for every result, whether or not it was handled above.
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The PTA is checked before the profile, and either one missing ends the activity with
    // RESULT_CANCELED and no dialog.
    TransportAuthority pta2 = ptaManager.getPta();

    Intent intent = getIntent();
    Order order = (Order) intent.getSerializableExtra("Order");
    if (pta2 == null) {
      ValueHelper.logError(new IllegalStateException("Missing PTA"));
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }

    userProfile = settings.getProfile();
    if (userProfile == null) {
      ValueHelper.logError(new IllegalStateException("Missing profile"));
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }

    // Created before the downloader so that onProgress always has a fragment to check.
    paymentFragment = new ProgressFragment();

    // Given the shared disposables, so the downloader's work is disposed together with this
    // activity.
    orderFlow = new OrderDownloader(this, settings, profileLoader, pta2, userProfile,
        new OrderResultCallback(), salesClient, disposables);

    // The extras are repacked under "extra_" keys for the fragment, with "Order" becoming
    // "extra_order". Without an order the activity only logs and shows no fragment.
    if (order != null) {
      ArrayList calendars = (ArrayList) intent.getSerializableExtra("extra_calendars");

      ProductGroup group = (ProductGroup) intent.getSerializableExtra("extra_product_group");
      MainActivity.Source source = (MainActivity.Source) intent.getSerializableExtra("extra_source");

      Fragment f = new OrderSummaryFragment();
      Bundle args = new Bundle();
      args.putSerializable("extra_order", order);
      args.putSerializable("extra_product_group", group);
      args.putSerializable("extra_calendars", calendars);
      args.putSerializable("extra_source", source);
      f.setArguments(args);

      showFragment(f, OrderSummaryFragment.class.getSimpleName(), false);
    } else {
      LOG6.info("No order object passed!");
    }
  }

  @Override
  public final void onDestroy() {
    // Disposed before super so that no pending Rx callback can show a dialog on a destroyed
    // activity.
    disposables.dispose();
    super.onDestroy();
  }

  /**
   * Loads the profile on the io scheduler and hands it, on the main thread, to
   * ErrorRecoveryCallback, which chooses between the plain error dialogs and the 403 recovery.
   * Used by the payment-failure branch and the fallback status-error branch below.
   */
  public final void reportError(Throwable t) {
    Single single = agreementService.observeProfile()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    ErrorRecoveryCallback callback = new ErrorRecoveryCallback(this, t);
    single.subscribe(callback);
    disposables.add(callback);
  }

  public final class OrderResultCallback extends OrderDownloader.StatusSubscriber {
    @Override
    public final void onError(Throwable e) {
      final OrderActivity activity = OrderActivity.this;
      // Result 3 is set first and stays unless a branch overrides it with 4 or RESULT_CANCELED.
      activity.setResult(3);
      if (e instanceof ResponseStatusException) {
        ResponseStatusException statusException = (ResponseStatusException) e;
        // The DATE_HEADER_VERIFICATION code is checked before any exception subtype, so it takes
        // precedence over the payment-specific branches.
        if ("DATE_HEADER_VERIFICATION".equals(statusException.errorResponse.code)) {
          Dialogs.createDesyncTimeDialog(activity, new Dialogs.FinishOnDismissListener(activity)).show();
        } else if (e instanceof PaymentFailedException) {
          if (e instanceof SMSPaymentFailedException) {
            // SMS failures set result 4 and offer OK, which runs SwitchClickListener(1, activity),
            // or Cancel. Cancelling the dialog itself runs OrderCancelListener.
            activity.setResult(4);
            DialogInterface.OnClickListener onSwitchClickListener =
                new SwitchClickListener(1, activity);

            DialogInterface.OnCancelListener onCancelListener =
                new OrderCancelListener(activity);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.ticket_sms_delay_message));
            builder.setPositiveButton(activity.getString(R.string.ok), onSwitchClickListener);
            builder.setNegativeButton(activity.getString(R.string.cancel), new Dialogs.CancelOnClickListener());
            builder.setOnCancelListener(onCancelListener);
            builder.create().show();
          } else {
            activity.setResult(4);
            // Other payment failures go through profile recovery; ErrorRecoveryCallback sets 4
            // again if it ends in showErrorDialog.
            activity.reportError(e);
          }
        } else if (e instanceof DataSetPaymentException) {
          // Unlike the other dialogs, dismissal here goes to SwitchDismissListener instead of
          // finishing.
          DialogInterface.OnDismissListener l = new SwitchDismissListener(0, activity);
          showPaymentFailedDialog(activity, l, activity.profileEvents.getDisplayName());
        } else if (e instanceof SalesCalendarExpiredException) {
          SalesCalendarExpiredException exception = ((SalesCalendarExpiredException) e);
          Dialogs.createNoLongerSellableDialog(
              activity,
              exception.calendarId,
              new OrderDismissListener(0, activity)).show();
        } else if (e instanceof MissingAgreementException) {
          // The dismiss listener is attached to the returned Dialog instead of being passed in,
          // and it finishes the activity.
          Dialog dialog = Dialogs.createInfoDialog(activity, null,
              activity.getString(R.string.dialog_agreement_missing_from_server), null);
          dialog.setOnDismissListener(new Dialogs.FinishOnDismissListener(activity));
          dialog.show();
        } else {
          // Any other status error also goes through reportError, with the result left at 3 unless
          // the recovery path changes it.
          activity.reportError(e);
        }
      } else if (e instanceof PaymentCanceledException) {
        // User cancelled from within the Order flow.
        activity.setResult(Activity.RESULT_CANCELED);
        // A cancellation from inside the order flow closes the activity quietly, with no dialog.
        activity.finish();
      } else if (e instanceof CreditCardException) {
        Dialogs.createInfoDialog(
            activity,
            null,
            activity.getString(R.string.exception_card_registration_not_found),
            new Dialogs.FinishOnDismissListener(activity)
        ).show();
        // The stored card is deleted right away, without waiting for the dialog to be dismissed.
        PaymentCardCursorAdapter.deletePaymentCard(activity, ((CreditCardException) e).getCreditCard());
      } else {
        // Errors of any other type, such as network failures, show the connection-error dialog and
        // leave the result at 3.
        Dialogs.createConnectionErrorDialog(
            activity,
            activity.profileEvents.getDisplayName(),
            new Dialogs.FinishOnDismissListener(activity)
        ).show();
      }
    }

    @Override
    public final void onProgress(String result) {
      String status = (String) result;
      // A null status is ignored, and the label is only updated while the progress fragment is
      // added.
      if (status != null) {
        ProgressFragment fragment = OrderActivity.this.paymentFragment;
        if (fragment.isAdded()) {
          fragment.label.setText(status);
        }
      }
    }

    @Override
    public final void onSuccess(String result) {
      String salesOrderId = (String) result;
      if (salesOrderId == null) {
        // A missing id is sent to onError as a NullPointerException. That matches none of the
        // typed branches, so it ends in the connection-error dialog with result 3.
        onError(new NullPointerException("SalesOrderId was null"));
      } else {
        OrderActivity activity = OrderActivity.this;
        activity.setResult(2, new Intent().putExtra("QRTicketID", salesOrderId));

        activity.sendBroadcast(new Intent(activity, TicketNotificationBroadcastReceiver.class)
            .setAction("schedule_ticket_notifications"));

        activity.finish();
      }
    }
  }

  /**
   * Holds the activity only through a weak reference, so a click after the activity has been
   * collected does nothing.
   */
  public static final class ExitDialogClickListener extends Dialogs.WeakActivityClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
      Activity activity = (Activity) contextRef.get();
      if (activity != null) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          Intent intent = new Intent(activity, SplashActivity.class);
          // CLEAR_TOP together with NEW_TASK restarts the app at SplashActivity; finish below runs
          // for every button.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
        }
        activity.finish();
      }
    }

    public ExitDialogClickListener(OrderActivity activity) {
      super(activity);
    }
  }
}
