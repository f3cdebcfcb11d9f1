package app.callbacks;

import android.animation.AnimatorSet;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import app.calendar.TravelCardFormatter;
import app.model.ProductCode;
import app.ticket.TravelCardProductView;
import app.ticket.TravelCardView;
import org.slf4j.Logger;
import no.ralmelin.android.activity.TravelCardActivity;
import no.ralmelin.android.gui.view.CardReaderView;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCard;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct;
import no.lornerix.android.R;
import com.google.common.base.Predicate;

import retrofit2.HttpException;

import io.reactivex.observers.DisposableSingleObserver;

public final class TravelCardCallback extends DisposableSingleObserver
{
	/**
	 * Screen that receives the card result; nothing is changed while it is inactive.
	 */
	public final TravelCardActivity activity;

	public TravelCardCallback(TravelCardActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Renders the card that was read: status, stored-value purse and product views, then swaps
	 * them into the content container.
	 */
	@Override
	public final void onSuccess(Object obj)
	{
		TravelCard travelCard = (TravelCard) obj;
		TravelCardActivity activity = this.activity;
		if (!activity.foreground) {
			return;
		}
		CardReaderView cardReaderView = activity.cardReaderView;
		if (cardReaderView != null) {
			cardReaderView.setProgress(false);
		}
		activity.disableNfcDispatch();
		Objects.requireNonNull(activity.cardSession);
		TravelCardView view = new TravelCardView(activity);
		view.setSerialnumber(travelCard.getTravelCardId());
		String status = travelCard.getTravelCardStatus();
		status.getClass();
		// 65535 matches none of the cases below, so any unknown status leaves the view status
		// unset.
		char c = 65535;
		switch (status.hashCode()) {
			case 35394935:
				if (status.equals("PENDING")) c = 0;
				break;
			case 696544716:
				if (status.equals("BLOCKED")) c = 1;
				break;
			case 1053567612:
				if (status.equals("DISABLED")) c = 2;
				break;
		}
		Logger logger = TravelCardFormatter.LOG;
		switch (c) {
			case 0:
				view.setStatus(TravelCardView.CardStatus.PENDING);
				break;
			case 1:
			// A disabled card is shown the same way as a blocked one.
			case 2:
				view.setStatus(TravelCardView.CardStatus.BLOCKED);
				break;
			default:
				logger.getClass();
				break;
		}
		List<TravelCardProduct> productList = travelCard.getProductList();
		if (productList.size() > 0) {
			logger.getClass();
			com.google.common.collect.FluentIterable<TravelCardProduct> fluent = com.google.common.collect.FluentIterable.from(productList);
			Predicate<TravelCardProduct> notNull = com.google.common.base.Predicates.notNull();
			notNull.getClass();
			Iterable<TravelCardProduct> iterable = fluent;
			iterable.getClass();
			// null entries are filtered out of the product list
			for (TravelCardProduct p : com.google.common.collect.FluentIterable.from(iterable).filter(notNull).toList()) {
				// A standard stored-value product becomes the purse; every other product is added
				// to the list.
				if (ProductCode.SVR_STANDARD == p.getProductClass()) {
					view.setPurse(TravelCardFormatter.buildCardView(activity, p));
				} else {
					TravelCardProductView buildCardView = TravelCardFormatter.buildCardView(activity, p);
					// A TextView in the first slot is a placeholder, so it is removed and the
					// gravity reset before the first real product goes in.
					if (view.productsContainer.getChildCount() > 0 && (view.productsContainer.getChildAt(0) instanceof TextView)) {
						view.productsContainer.removeAllViewsInLayout();
						view.productsContainer.setGravity(0);
					}
					view.productsContainer.addView(buildCardView, view.counter++);
				}
			}
		}
		activity.container.removeAllViews();
		activity.container.addView(view);
		activity.cardRead = true;
		CardReaderView cardReaderView2 = activity.cardReaderView;
		if (cardReaderView2 != null) {
			cardReaderView2.setProgress(false);
		}
		CardReaderView cardReaderView3 = activity.cardReaderView;
		// From here the card reader view must be set, otherwise this throws a
		// NullPointerException.
		cardReaderView3.getClass();
		CardReaderView.LOG.getClass();
		AnimatorSet animatorSet = cardReaderView3.cardAnimator;
		if (animatorSet != null && animatorSet.isRunning()) {
			// A running card animation is not treated as cancelled once a card has been shown.
			cardReaderView3.animationCancelled = false;
		}
	}

	@Override
	public final void onError(Throwable th)
	{
		TravelCardActivity activity = this.activity;
		if (activity.foreground) {
			CardReaderView cardReaderView = activity.cardReaderView;
			if (cardReaderView != null) {
				cardReaderView.setProgress(false);
			}
			TravelCardActivity.LOG.getClass();
			// The error shown depends on the failure: a network read problem, an HTTP error
			// status, or otherwise a message that includes the last response status.
			if (th instanceof IOException) {
				TravelCardActivity.showErrorDialog(activity, activity.getString(R.string.exception_travelcard_card_connection_error));
			} else if (th instanceof HttpException) {
				TravelCardActivity.showErrorDialog(activity, activity.getString(R.string.exception_connection_to));
			} else {
				TravelCardActivity.showErrorDialog(activity, activity.getString(R.string.exception_response_status, th.getMessage()));
			}
		}
	}
}
