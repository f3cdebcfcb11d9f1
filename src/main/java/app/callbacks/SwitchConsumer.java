/*
 * Value consumer whose kind picks one of four callbacks, each with its own target and extra
 * object. Kind 0 shows a tickets menu item when the received configuration has a customisation.
 * Kind 1 sets up the period details screen from a loaded product group and posts a default
 * duration. Kind 2 posts the chosen order on the purchase history bus, and every other kind turns
 * an auto-pay failure into an error for the download callback.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import app.calendar.CountRowAdapter;

import args.ArgumentKey;

import download.PaymentListener;
import download.DownloadStep;
import download.OrderDownloader;

import duration.DurationDialog;

import com.squareup.otto.Bus;

import events.DurationSelectedEvent;
import events.OrderSelectedEvent;

import app.functional.ValueConsumer;

import app.buy.PurchaseHistoryFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.DialogClickListener;

import org.slf4j.Logger;

import no.ralmelin.android.activity.BaseActivity;
import no.ralmelin.android.activity.TicketsActivity;
import no.ralmelin.android.gui.cards.CardButton;

import app.order.CreditCardPaymentMethod;
import app.order.DurationType;
import app.order.Order;
import app.order.ProductGroup;

import app.payment2.PeriodClickListener;
import app.payment2.PeriodDetailsFragment;
import app.payment2.TimeOrderClickListener;

import org.joda.time.DateTime;

import app.payment.CreditCardException;

import com.google.common.primitives.Ints;

import app.sales.ConfigManager;

import config.MobileConfiguration;

import app.calendar.ProductGroupCursorAdapter.InfoButtonClickListener;

public final class SwitchConsumer implements ValueConsumer {
    public final int kind;
    public final Object target;
    public final Object extra;

    public SwitchConsumer(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object obj) {
        Object extra = this.extra;
        Object target = this.target;
        // The types of target, extra and the accepted value depend on kind, and a mismatch fails
        // at the casts with ClassCastException.
        switch (this.kind) {
            case 0: {
                BaseActivity baseActivity = (TicketsActivity) target;
                MenuItem menuItem = (MenuItem) extra;
                MobileConfiguration ticketType = (MobileConfiguration) obj;
                Logger logger = TicketsActivity.Companion.getLOG7();
                baseActivity.profileEvents.getClass();
                // The item is only ever made visible here, never hidden, so without a
                // customisation it keeps its earlier state.
                if (ConfigManager.hasCustomisation(ticketType)) {
                    menuItem.setVisible(true);
                }
                return;
            }
            case 1: {
                PeriodDetailsFragment periodDetailsFragment = (PeriodDetailsFragment) target;
                Order order = (Order) extra;
                ProductGroup productGroup = (ProductGroup) obj;
                ArgumentKey argumentKey = PeriodDetailsFragment.EXTRA_ORDER;
                periodDetailsFragment.getClass();
                // The product group takes the order's medium before the date helper restores the
                // order with it.
                productGroup.medium = order.productMedium;
                periodDetailsFragment.dateHelper.restoreOrder(order, productGroup);
                DurationType durationType = DurationType.HOURS;
                DurationType periodUnit = productGroup.periodUnit;
                // Hour-level controls stay only for hour-based products; any other unit hides the
                // valid-from time label and the hour button.
                if (periodUnit != durationType) {
                    periodDetailsFragment.validFromTimeLabel.setVisibility(8);
                    periodDetailsFragment.hourButton.setVisibility(8);
                }
                // validFrom starts at the current time and is shown by updateValidFromLabels at
                // the end of this case.
                periodDetailsFragment.validFrom = DateTime.now();
                Context context = periodDetailsFragment.requireContext();
                DurationDialog durationDialog = new DurationDialog();
                Bundle bundle = new Bundle();
                // The dialog gets the unit and the allowed duration values through its arguments
                // before it is displayed.
                bundle.putSerializable("extra_duration_unit", periodUnit);
                int[] durationValues = productGroup.periodDurationValueSet;
                List durationList;
                // subList(0, length) spans the whole array and an empty array gives an empty list.
                // Either way a new ArrayList is built, since putIntegerArrayList takes one; {1, 7,
                // 30} becomes [1, 7, 30].
                if (durationValues.length != 0) {
                    int length = durationValues.length;
                    durationList = Ints.asList(durationValues).subList(0, length);
                } else {
                    durationList = Collections.emptyList();
                }
                bundle.putIntegerArrayList("extra_duration_list", new ArrayList<>(durationList));
                durationDialog.setArguments(bundle);
                durationDialog.display(context);
                periodDetailsFragment.dayButton.setOnClickListener(new PeriodClickListener(periodDetailsFragment, 0));
                periodDetailsFragment.hourButton.setOnClickListener(new TimeOrderClickListener(periodDetailsFragment, 0));
                // The period value button's listener gets the same DurationDialog instance whose
                // adapter supplies the default duration below.
                periodDetailsFragment.periodValueButton.setOnClickListener(new DialogClickListener(4, periodDetailsFragment, durationDialog));
                periodDetailsFragment.ticketButton.setText(productGroup.name);
                String contractText = productGroup.customerContractText;
                // The info button is wired only when a contract text exists; null or empty leaves
                // the ticket button without one.
                if (!(contractText == null || contractText.isEmpty())) {
                    CardButton cardButton = periodDetailsFragment.ticketButton;
                    Context infoContext = periodDetailsFragment.requireContext();
                    cardButton.setInfoButtonListener(new InfoButtonClickListener(infoContext, contractText));
                }
                periodDetailsFragment.ticketButton.setOnClickListener(new TimeOrderClickListener(periodDetailsFragment, 1));
                periodDetailsFragment.confirmButton.setOnClickListener(new PeriodClickListener(periodDetailsFragment, 1));
                Bus eventBus = periodDetailsFragment.dispatcher;
                CountRowAdapter countRowAdapter = durationDialog.adapter;
                // The first adapter entry becomes the default selection. If that item is 7, the
                // event carries 7 and formatCount(7), and it is posted before the valid-from
                // labels are refreshed.
                int firstCount = countRowAdapter.getItem(0).intValue();
                String countLabel = countRowAdapter.formatCount(countRowAdapter.getItem(0).intValue());
                eventBus.post(new DurationSelectedEvent(firstCount, countLabel));
                periodDetailsFragment.updateValidFromLabels();
                return;
            }
            case 2: {
                PurchaseHistoryFragment.ItemClickListener itemClickListener = (PurchaseHistoryFragment.ItemClickListener) target;
                Order order = (Order) extra;
                ProductGroup productGroup = (ProductGroup) obj;
                itemClickListener.getClass();
                Logger logger = PurchaseHistoryFragment.LOG;
                // The order captured with this consumer is posted as an OrderSelectedEvent on the
                // fragment's dispatcher bus.
                itemClickListener.getFragment().dispatcher.post(new OrderSelectedEvent(order));
                return;
            }
            default: {
                DownloadStep downloadStep = (DownloadStep) target;
                CreditCardPaymentMethod creditCardPaymentMethod = (CreditCardPaymentMethod) extra;
                Throwable error = (Throwable) obj;
                Logger logger = org.slf4j.LoggerFactory.getLogger(DownloadStep.class);
                downloadStep.getClass();
                // Every failure is logged first, whichever way it is forwarded afterwards.
                logger.error("AutoPay failed", error);
                boolean registrationMissing = androidx.activity.l_2.O("PAYMENT_REGISTRATION_NOT_FOUND", error);
                PaymentListener listener = downloadStep.listener;
                // When the check is true the callback gets a CreditCardException built from the
                // payment method used; otherwise it gets the original throwable.
                if (registrationMissing) {
                    CreditCardException creditCardException = new CreditCardException(creditCardPaymentMethod);
                    ((OrderDownloader.DownloadCallback) listener).onError(creditCardException);
                } else {
                    ((OrderDownloader.DownloadCallback) listener).onError(error);
                }
                return;
            }
        }
    }
}
