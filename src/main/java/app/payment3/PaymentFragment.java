/*
 * Shows a card registration page in a WebView. When the view is created, it reads the user id,
 * username and password from the arguments and asks the presenter's API to create a registration
 * on the io scheduler. PaymentUrlObserver then loads the returned URL. PaymentLoadAction later
 * queries the registration status, and PaymentStatusObserver posts the outcome to the dispatcher.
 * Every failure goes through showError. The WebView is paused, resumed and destroyed along with
 * the fragment's lifecycle.
 */
package app.payment3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.pinch.BaseFragment;

import app.sales.SalesQueryFactory;

import args.ArgumentKey;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import no.lornerix.android.R;

import payment.model.CardRegistrationRequest;

/**
 * Requests a payment url and loads it into a webview.
 */

public final class PaymentFragment extends BaseFragment {

  /**
   * Argument keys read in onViewCreated. If any of the three values is missing, no request is
   * sent.
   */
  public static final ArgumentKey ARG_USER_ID = new ArgumentKey("arg_user_id");
  public static final ArgumentKey ARG_USERNAME = new ArgumentKey("arg_username");
  public static final ArgumentKey ARG_PASSWORD = new ArgumentKey("arg_password");

  /**
   * These fields are public so that PaymentLoadAction and the observers can read the credentials,
   * the views and the presenter from this fragment.
   */
  public Integer userId;
  public String username;
  public String password;
  public ProgressBar progressBar;
  public WebView webView;

  /**
   * Read in onViewCreated without a null check, so it must be set before the view is created. It
   * supplies the API, the short name and the later status query.
   */
  public SalesQueryFactory presenter;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // attachToRoot is false, so the inflated view is returned for the fragment machinery to attach
    // rather than being added to the container here.
    return inflater.inflate(R.layout.purchase_fragment_payex, container, false);
  }

  @Override @SuppressLint("SetJavaScriptEnabled") public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressBar = view.findViewById(R.id.progress);
    // If the view is created again on the same instance, the old WebView is destroyed before its
    // reference is replaced.
    if (webView != null) {
      webView.destroy();
    }
    webView = view.findViewById(R.id.webview);
    // JavaScript is enabled before any URL is loaded into the page. The lint warning for this is
    // suppressed on the method.
    webView.getSettings().setJavaScriptEnabled(true);
    
    userId = (Integer) getArgument(ARG_USER_ID);
    username = (String) getArgument(ARG_USERNAME);
    password = (String) getArgument(ARG_PASSWORD);

    // If any argument is absent, an IllegalArgumentException is reported through showError and no
    // registration request is made.
    if (userId == null || username == null || password == null) {
      showError(new IllegalArgumentException());
      return;
    }
    SalesQueryFactory queryFactory = presenter;
    CardRegistrationRequest request = new CardRegistrationRequest();
    // The user id is sent as a decimal string, so 42 becomes "42", with an empty request body. The
    // result is delivered on the main thread because the observer touches the WebView.
    Single registration = queryFactory.api.createCardRegistration(
        queryFactory.ptaShortName, Integer.toString(userId.intValue()), username, password, request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    PaymentUrlObserver observer = new PaymentUrlObserver(this);
    registration.subscribe(observer);
    // The observer joins stopDisposables, so it is disposed together with the fragment's other
    // stop-scoped subscriptions.
    stopDisposables.add(observer);
  }

  /**
   * This is shared by the argument check and both observers. The progress bar is removed with
   * GONE, while the WebView becomes INVISIBLE and keeps its layout space. The error is then
   * reported and an action is sent to the dispatcher.
   */
  public final void showError(Throwable e) {
    progressBar.setVisibility(View.GONE);
    webView.setVisibility(View.INVISIBLE);
    crashreporting.ErrorReporting.report(e);
    sendAction(dispatcher);
  }

  @Override public void onDestroy() {
    // The reference is cleared after destroy so that the guard in onViewCreated does not destroy
    // the same WebView a second time.
    if (webView != null) {
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  @Override public void onPause() {
    // The WebView is paused before super.onPause and resumed after super.onResume. Neither step
    // checks for null, so both need a view that has been created.
    webView.onPause();
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    webView.onResume();
  }
}
