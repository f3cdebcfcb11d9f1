/*
 * Runs one step of a purchase's payment from onViewCreated, chosen by an action argument (prepare,
 * initialize or capture) and a PaymentMethod argument. Prepare either posts a CardResultEvent or
 * first shows a card registration child fragment or a missing-Vipps dialog. Initialize starts a
 * card payment, fetches a Vipps deep link or posts an InvoiceEvent, and capture sends an update or
 * capture call whose outcome goes to the observer classes. A Vipps round-trip comes back through
 * onActivityResult, which parses the returned URI and maps its status to a follow-up task, a
 * dialog or a close. Results and dialog clicks travel over the shared dispatcher bus, which this
 * fragment is registered on only between onStart and onStop, and waitingForVipps is saved in
 * instance state so a recreated fragment doesn't rerun its action.
 */
package no.ralmelin.android.purchase

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.l_2
import crashreporting.ErrorReporting
import android.net.Uri as VippsUri
import capture.CardCaptureRequest
import capture.OrderCaptureRequest
import payment.model.CardPaymentRequest
import app.payment3.PaymentFragment as CardRegistrationFragment
import cards.RegisteredCard
import app.dialogs.DialogFactory
import com.squareup.otto.Subscribe
import app.pinch.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import args.ArgumentKey
import p9.ConfirmDialogFragment as MessageDialogFragment
import app.model.PaymentMethod
import no.ralmelin.android.purchase.payment.VippsHelper
import androidx.fragment.app.Fragment
import no.lornerix.android.R
import app.order.ui.BasePurchaseFragment
import purchaseflow.CaptureErrorHandler
import app.order.ui.CardRegistrationObserver
import app.order.ui.PurchaseCompletionObserver
import app.order.ui.PurchaseRequestObserver
import app.order.ui.VippsIntentLauncher
import vipps.VippsLink
import purchaseflow.VippsIntentTask
import app.order.ui.VippsPaymentTask
import app.sales.SalesQueryFactory as PaymentService
import util.ContextHelper
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URLDecoder
import java.util.Locale

class PaymentFragment : BasePurchaseFragment() {
  /**
   * Read directly by the initialize and capture branches, so it must be assigned before
   * onViewCreated runs them; reading a lateinit property that is unset throws.
   */
  lateinit var paymentService: PaymentService
  /**
   * Filled from PAYMENT_METHOD_ARG in onViewCreated; every action branch force-unwraps it, so a
   * missing argument makes those branches throw.
   */
  var paymentMethod: PaymentMethod? = null
  /**
   * Whether the fragment is currently waiting for a result from the Vipps app
   */
  var waitingForVipps = false

  /**
   * Only request code 2 is handled here. A non-OK result is reported and shown as the
   * vipps_inapp_error_999 dialog, and an OK result with a null intent does nothing further.
   * Otherwise the response URI is taken from the "data" extra or, failing that, from the intent
   * itself, and is passed to handleVippsResponse.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    if (requestCode == 2) {
      // Cleared before any parsing, so whatever the outcome, a later recreation won't skip the
      // action because of a stale flag.
      waitingForVipps = false
      var data: Uri? = null

      if (resultCode != Activity.RESULT_OK) {
        ErrorReporting.report(
          IllegalStateException(
            String.format(
              Locale.US, "Unexpected Vipps result %d, %d, '%s'",
              requestCode, resultCode,
              if (intent != null) ContextHelper.describe(intent) else null
            )
          )
        )
        showErrorDialog(R.string.vipps_inapp_error_999, "dialog_vipps_inapp_error_999")
      } else if (intent != null) {
        try {
          // look for the response in the extras first
          val bundle = intent.extras

          if (bundle != null) {
            val value = bundle.get("data")
            if (value != null) {
              try {
                // The extra is URL-decoded before parsing, so an encoded query such as
                // "status%3D100" becomes "status=100". A URI whose query has no status parameter
                // is dropped, so the intent-data fallback below is tried instead.
                data = Uri.parse(URLDecoder.decode(value.toString(), "UTF-8"))

                if (!data!!.queryParameterNames.contains("status")) {
                  data = null
                }
              } catch (e: UnsupportedEncodingException) {
                // Only the decoding error is caught here; data stays null so the fallback runs,
                // and any other exception reaches the outer catch.
                VippsHelper.logger.error("Can't decode Vipps response", e)
              }

            }
          }

          if (data == null) {
            // fall back to the intent's data
            data = VippsHelper.extractUri(intent)
          }

          if (data != null) {
            // parseResponse and handleVippsResponse both run inside the outer try, so an exception
            // from either is reported and shown as the 999 dialog.
            handleVippsResponse(VippsHelper.parseResponse(data))
          } else {
            // Neither the extra nor the intent data gave a usable URI.
            ErrorReporting.report(
              NullPointerException("Vipps returned null data")
            )
            showErrorDialog(R.string.vipps_inapp_error_999, "dialog_vipps_inapp_error_999")
          }
        } catch (e: Exception) {
          ErrorReporting.report(e)
          showErrorDialog(R.string.vipps_inapp_error_999, "dialog_vipps_inapp_error_999")
        }

      }
    }
    // Called for every request code, including 2, after the Vipps handling.
    super.onActivityResult(requestCode, resultCode, intent)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Stored as a serializable Boolean; onViewCreated compares the stored value with Boolean.TRUE,
    // so a missing key reads as false.
    outState.putSerializable(WAITING_FOR_VIPPS_STATE.key, waitingForVipps)
  }

  override fun onStart() {
    super.onStart()
    // The bus subscribers onDialogResult and onCardResult receive events only while the fragment
    // is registered, that is, between onStart and onStop.
    dispatcher.register(this)
  }

  override fun onStop() {
    dispatcher.unregister(this)
    super.onStop()
  }

  /**
   * Runs the requested action on each fresh creation. When restored with waitingForVipps true it
   * returns early, because the outcome will arrive through onActivityResult instead.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    paymentMethod = getSerializableArgument<PaymentMethod>(PAYMENT_METHOD_ARG)
    if (savedInstanceState != null) {
      waitingForVipps = java.lang.Boolean.TRUE == savedInstanceState.getSerializable(WAITING_FOR_VIPPS_STATE.key)
    }

    // ignore the arguments if we're in the middle of Vipps purchase
    if (waitingForVipps) {
      return

    }// otherwise dispatch depending on action
    val action = getSerializableArgument<String>(ACTION_ARG)
    if (action == null) {
      ErrorReporting.report(IllegalArgumentException("Action was null"))
      // With no action there is nothing to run, so the error is reported and the fragment closes.
      closeOnError()
      return
    }

    // Card and capture subscriptions are added to stopDisposables; the Vipps configuration chain
    // below is subscribed without being added.
    val disposables = stopDisposables

    when (action) {
      "action_prepare" -> {
        // triggered on PaymentMethod. Redirect to a fragment to populate the required data or close fragment
        when (paymentMethod!!) {
          PaymentMethod.CREDIT_CARD_MOBILE -> {
            // These casts to Int?, String? and RegisteredCard? throw ClassCastException if an
            // argument has another type; null arguments pass through as null.
            val userId = getSerializableArgument<Any>(USER_ID_ARG) as Int?
            val username = getSerializableArgument<Any>(USERNAME_ARG) as String?
            val password = getSerializableArgument<Any>(PASSWORD_ARG) as String?
            val registeredCard =
              getSerializableArgument<Any>(REGISTERED_CARD_ARG) as RegisteredCard?

            if (registeredCard != null) {
              // An already registered card skips the registration screen, and the event goes on
              // the shared bus to whoever listens for CardResultEvent.
              dispatcher.post(PaymentFragment.CardResultEvent(registeredCard))

            } else {
              // ask for credit card info
              val args = Bundle()
              args.putSerializable(CardRegistrationFragment.ARG_USER_ID.key, userId)
              args.putSerializable(CardRegistrationFragment.ARG_USERNAME.key, username)
              args.putSerializable(CardRegistrationFragment.ARG_PASSWORD.key, password)

              // Local helper that creates the fragment reflectively through its no-argument
              // constructor and wraps both reflective failures in Fragment.InstantiationException.
              fun <T : Fragment> newInstance(clz: Class<T>): T =
                try {
                  clz.newInstance()
                } catch (e: IllegalAccessException) {
                  throw Fragment.InstantiationException("Unable to instantiate fragment for class ${clz.name}", e)
                } catch (e: java.lang.InstantiationException) {
                  throw Fragment.InstantiationException("Unable to instantiate fragment for class ${clz.name}", e)
                }

              val registrationFragment = newInstance(CardRegistrationFragment::class.java)
              // Bundle(args) copies the entries into a new bundle, so the registration fragment
              // gets its own copy of the arguments.
              registrationFragment.arguments = Bundle(args)

              showChildFragment(registrationFragment)
            }
          }
          PaymentMethod.VIPPS -> {
            var vippsAvailable: Boolean
            try {
              // Vipps counts as available only when its package is installed and compareVersion on
              // its versionName returns zero or more; a missing package lands in the catch and
              // counts as unavailable.
              vippsAvailable =
                VippsHelper.compareVersion(activity!!.packageManager.getPackageInfo("no.dnb.vipps", PackageManager.GET_ACTIVITIES).versionName) >= 0
            } catch (e: PackageManager.NameNotFoundException) {
              vippsAvailable = false
            }

            if (!vippsAvailable) {
              // Builds a non-cancelable confirm dialog. Its button choice comes back to
              // onDialogResult under the tag dialog_missing_vipps, where the positive button opens
              // the Vipps package and every choice then closes the flow.
              val args = Bundle()
              args.putInt("arg_title", -1)
              args.putInt("arg_message", R.string.dialog_vipps_missing)
              args.putStringArray("arg_message_params", null)
              args.putInt("arg_positive_button", R.string.dialog_vipps_missing_yes)
              args.putInt("arg_negative_button", R.string.cancel)
              args.putInt("arg_neutral_button", -1)
              args.putBoolean("arg_cancelable", false)

              val dialog = MessageDialogFragment()
              dialog.arguments = args
              dialog.show(childFragmentManager, "dialog_missing_vipps")
            } else {
              // With Vipps available, the prepare step collects no data, so a CardResultEvent with
              // no card is posted.
              dispatcher.post(PaymentFragment.CardResultEvent(null))
            }
          }
          else -> dispatcher.post(PaymentFragment.CardResultEvent(null))
        }
      }
      "action_initialize" -> {
        when (paymentMethod!!) {
          PaymentMethod.CREDIT_CARD_MOBILE -> {
            val userId = getSerializableArgument<Any>(USER_ID_ARG) as Int?
            val username = getSerializableArgument<Any>(USERNAME_ARG) as String?
            val password = getSerializableArgument<Any>(PASSWORD_ARG) as String?
            val registeredCard =
              getSerializableArgument<Any>(REGISTERED_CARD_ARG) as RegisteredCard?
            val orderId = getSerializableArgument<Any>(ORDER_ID_ARG) as String?

            if (userId == null || username == null || password == null ||
                registeredCard == null || orderId == null) {
              // Every one of these values is required for the card payment; if any is missing, the
              // error is reported and the fragment closes.
              ErrorReporting.report(IllegalArgumentException())
              closeOnError()
              return
            }

            // The card's name becomes the payment id and its reference becomes the key in the
            // CardPaymentRequest.
            val paymentId = registeredCard.name
            val key = registeredCard.reference

            val body = CardPaymentRequest(orderId, paymentId, key)

            val service = paymentService
            // The request runs on the io scheduler, and its result is delivered on the main thread
            // to CardRegistrationObserver, which is kept in disposables.
            val single = service.api.createPayment(service.ptaShortName, userId.toString(), username, password, body)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
            val observer = CardRegistrationObserver(this, registeredCard)
            single.subscribe(observer)
            disposables.add(observer)
          }
          PaymentMethod.VIPPS -> {
            // Fetches the Vipps configuration, wraps its deeplinkUrl in a VippsLink and hands it
            // to VippsIntentLauncher on the main thread. doOnSuccess sits between subscribeOn and
            // observeOn, so waitingForVipps is set on the io thread before the launcher receives
            // the link.
            val service = paymentService
            service.vippsApi.getVippsConfiguration(service.ptaShortName)
              .map { VippsLink(VippsUri.parse(it.deeplinkUrl)) }
              .subscribeOn(Schedulers.io())
              .doOnSuccess { waitingForVipps = true }
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(VippsIntentLauncher(this))
          }
          // The invoice choice is posted with no order id.
          PaymentMethod.INVOICE ->
            requestInvoice(null)

          else -> {
            // Payment methods other than card, Vipps and invoice have no initialize step here, so
            // the error is reported and the fragment closes.
            ErrorReporting.report(
              UnsupportedOperationException(
                "Unsupported payment method " + paymentMethod!!.name))
            closeOnError()
          }
        }
      }
      "action_capture" -> {
        // the capture flow is selected by the payment method's ordinal
        when (paymentMethod!!.ordinal) {
          // The branch is chosen by ordinal, so it depends on the order of the PaymentMethod
          // constants; reordering them changes which capture flow runs.
          7 -> {
            val userId = getSerializableArgument<Any>(USER_ID_ARG) as Int?
            val username = getSerializableArgument<Any>(USERNAME_ARG) as String?
            val password = getSerializableArgument<Any>(PASSWORD_ARG) as String?
            val paymentId = getSerializableArgument<Any>(PAYMENT_ID_ARG) as String?

            if (userId == null || username == null || password == null ||
                paymentId == null) {
              ErrorReporting.report(IllegalArgumentException())
              closeOnError()
              return
            }

            val service = paymentService
            // Errors from updatePayment first go to CaptureErrorHandler with 0, and the source
            // that handler returns replaces the failed one before PurchaseRequestObserver sees the
            // result.
            val completable = service.api.updatePayment(service.ptaShortName, userId.toString(), paymentId, username, password)
              .onErrorResumeNext(CaptureErrorHandler(this, 0))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
            val observer = PurchaseRequestObserver(this, paymentId)
            completable.subscribe(observer)
            disposables.add(observer)
          }
          // Here paymentId is optional: it only chooses between a card capture and an order
          // capture.
          17 -> {
            val userId = getSerializableArgument<Any>(USER_ID_ARG) as Int?
            val username = getSerializableArgument<Any>(USERNAME_ARG) as String?
            val password = getSerializableArgument<Any>(PASSWORD_ARG) as String?
            val paymentId = getSerializableArgument<Any>(PAYMENT_ID_ARG) as String?
            val orderId = getSerializableArgument<Any>(ORDER_ID_ARG) as String?

            if (userId == null || username == null || password == null ||
                orderId == null) {
              ErrorReporting.report(IllegalArgumentException())
              closeOnError()
              return
            }

            val capture = if (paymentId != null) {
              // the card reference is the last "_"-separated part of the order id
              val lastUscIndex = orderId.lastIndexOf("_")
              val cardRef =
                if (lastUscIndex != -1) orderId.substring(lastUscIndex + 1) else orderId
              // Worked example: orderId "shop_12_ab-cd" gives lastUscIndex 7, cardRef "ab-cd" and
              // newCardRef "abOcd". An id without "_" is used whole.
              val newCardRef = cardRef.replace("[-]".toRegex(), "O")
              val body = CardCaptureRequest(orderId, paymentId, newCardRef)

              val service = paymentService
              service.api.captureCardPayment(service.ptaShortName, userId, username, password, body)
            } else {
              val service = paymentService
              val body = OrderCaptureRequest(orderId)
              service.api.captureOrder(service.ptaShortName, userId, username, password, body)
            }

            // Both capture calls share the error handler (with 1), the same schedulers and
            // PurchaseCompletionObserver, which receives a paymentId that may be null.
            val completable = capture
              .onErrorResumeNext(CaptureErrorHandler(this, 1))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
            val observer = PurchaseCompletionObserver(this, paymentId)
            completable.subscribe(observer)
            disposables.add(observer)
          }
          else -> dispatcher.post(PaymentFragment.ErrorEvent(null))
        }
      }
      else -> {
        ErrorReporting.report(IllegalArgumentException("Unknown action $action"))
        closeOnError()
      }
    }
  }

  /**
   * Handles a Vipps response

   * @param response vipps response
   */
  fun handleVippsResponse(response: VippsHelper.VippsResponse) {
    // "100" with data starts VippsPaymentTask, and "100" without data restarts the Vipps intent
    // through VippsIntentTask. "202" and "451" close without a dialog, while "201", "301" and
    // unlisted statuses are reported and shown. The other statuses only show their own dialog, and
    // "304" shows a confirm dialog that can open the Vipps package.
    when (response.status) {
      "100" ->
        if (response.data != null) {
          val userId = getSerializableArgument<Any>(USER_ID_ARG) as Int?
          val username = getSerializableArgument<Any>(USERNAME_ARG) as String?
          val password = getSerializableArgument<Any>(PASSWORD_ARG) as String?
          val orderId = getSerializableArgument<Any>(ORDER_ID_ARG) as String?

          if (userId == null || username == null || password == null ||
              orderId == null) {
            ErrorReporting.report(IllegalArgumentException())
            closeOnError()
            return
          }

          // The task receives the whole response together with the user and order arguments
          // checked above.
          this.subscribeOnce(VippsPaymentTask(this, userId, username, password, orderId, response))

        } else {
          // Start again
          this.subscribeOnce(VippsIntentTask(0, this))
        }

      "201" -> {
        ErrorReporting.report(
          VippsHelper.VippsException(response)
        )
        showErrorDialog(R.string.vipps_inapp_error_201, "dialog_vipps_inapp_error_201")
      }
      "202" -> closeOnError()
      "301" -> {
        ErrorReporting.report(
          VippsHelper.VippsException(response)
        )
        showErrorDialog(R.string.vipps_inapp_error_301, "dialog_vipps_inapp_error_301")
      }
      "302" ->
        showErrorDialog(R.string.vipps_inapp_error_302, "dialog_vipps_inapp_error_302")
      "303" ->
        showErrorDialog(R.string.vipps_inapp_error_303, "dialog_vipps_inapp_error_303")
      "304" -> {
        // Built like the missing-Vipps dialog, so onDialogResult treats its tag the same way: the
        // positive button opens the Vipps package, then the flow closes.
        val args = Bundle()
        args.putInt("arg_title", -1)
        args.putInt("arg_message", R.string.vipps_inapp_error_304)
        args.putStringArray("arg_message_params", null)
        args.putInt("arg_positive_button", R.string.dialog_vipps_missing_yes)
        args.putInt("arg_negative_button", R.string.cancel)
        args.putInt("arg_neutral_button", -1)
        args.putBoolean("arg_cancelable", false)

        val dialog = MessageDialogFragment()
        dialog.arguments = args
        showDialog(dialog, "dialog_vipps_inapp_error_304")
      }
      "401" ->
        showErrorDialog(R.string.vipps_inapp_error_401, "dialog_vipps_inapp_error_401")
      "402" ->
        showErrorDialog(R.string.vipps_inapp_error_402, "dialog_vipps_inapp_error_402")
      "403" -> showErrorDialog(R.string.vipps_inapp_error_403, "dialog_vipps_inapp_error_403")
      "451" -> closeOnError()
      else -> {
        ErrorReporting.report(VippsHelper.VippsException(response))
        showErrorDialog(R.string.vipps_inapp_error_999, "dialog_vipps_inapp_error_999")
      }
    }
  }

  @Subscribe
  fun onDialogResult(event: MessageDialogFragment.ResultEvent) {
    // Dialogs without a tag are ignored, and so are tags not listed below.
    val tag = event.dialog.tag ?: return

    when (tag) {
      "dialog_missing_vipps", "dialog_vipps_inapp_error_304" -> {
        // 1 is the positive button
        if (event.button == 1) {
          ContextHelper.openPackage(context, "no.dnb.vipps")
        }
        // Closes the flow whichever button was pressed.
        closeOnError()
      }
      "dialog_initialize_error", "dialog_vipps_inapp_error_201", "dialog_vipps_inapp_error_301", "dialog_vipps_inapp_error_302", "dialog_vipps_inapp_error_303", "dialog_vipps_inapp_error_401", "dialog_vipps_inapp_error_402", "dialog_vipps_inapp_error_403", "dialog_vipps_inapp_error_999" -> closeOnError()
    }
  }

  /**
   * Displays a dialog with the given message and tag. All dialogs close the current fragment

   * @param stringResource message resource
   * @param tag            tag
   */
  fun showErrorDialog(stringResource: Int, tag: String) {
    // Passes no message parameters, and it goes through showDialog, so the dialog appears only
    // once the fragment is resumed.
    val dialog = DialogFactory.createMessageDialog(arrayOf(), stringResource)
    showDialog(dialog, tag)
  }

  /**
   * Sets dialog to be shown when this component is on focus.

   * @param dialog dialog to show
   * @param tag    tag
   */
  fun showDialog(dialog: MessageDialogFragment, tag: String) {
    // Waits for the first true value from resumedSubject and shows the dialog then. Android
    // delivers onActivityResult before onResume, so a dialog requested from the Vipps result is
    // held until the fragment is resumed.
    resumedSubject.filter(BaseFragment.BooleanPredicate()::test).firstElement().ignoreElement()
      .subscribe(Action { dialog.show(childFragmentManager, tag) })
  }

  /**
   * Notifies that an invoice option has been chosen

   * @param orderId order id
   */
  fun requestInvoice(orderId: String?) {
    // Listeners for InvoiceEvent get the order id, which is null when this is called from the
    // initialize step.
    dispatcher.post(PaymentFragment.InvoiceEvent(orderId))
  }

  @Subscribe
  fun onCardResult(cardData: RegisteredCard) {
    // Relays a RegisteredCard posted on the bus as a CardResultEvent.
    dispatcher.post(PaymentFragment.CardResultEvent(cardData))
  }

  /**
   * Events posted on the dispatcher bus. A null cardData is posted for methods other than card
   * payment, and for Vipps when it is available.
   */
  class CardResultEvent(@JvmField val cardData: RegisteredCard?) : Serializable
  class InvoiceEvent(@JvmField val orderId: String?) : Serializable
  class ErrorEvent(@JvmField val message: String?) : Serializable

  companion object {
    /**
     * Argument keys read in onViewCreated and handleVippsResponse. The action is expected to be
     * "action_prepare", "action_initialize" or "action_capture", and any other value is reported
     * and closes the fragment.
     */
    @JvmField val ACTION_ARG = ArgumentKey<Serializable>("arg_action")

    @JvmField val USER_ID_ARG = ArgumentKey<Serializable>("arg_user_id")
    @JvmField val USERNAME_ARG = ArgumentKey<Serializable>("arg_username")
    @JvmField val PASSWORD_ARG = ArgumentKey<Serializable>("arg_password")
    @JvmField val PAYMENT_METHOD_ARG = ArgumentKey<Serializable>("arg_payment_method")
    @JvmField val REGISTERED_CARD_ARG = ArgumentKey<Serializable>("arg_registered_card_data")
    @JvmField val ORDER_ID_ARG = ArgumentKey<Serializable>("arg_order_id")
    @JvmField val PRICE_AMOUNT_ARG = ArgumentKey<Serializable>("arg_price_amount")
    @JvmField val PRICE_CURRENCY_ARG = ArgumentKey<Serializable>("arg_price_currency")
    @JvmField val PAYMENT_ID_ARG = ArgumentKey<Serializable>("arg_payment_id")

    /**
     * Instance-state key for waitingForVipps, written in onSaveInstanceState and read in
     * onViewCreated.
     */
    @JvmField val WAITING_FOR_VIPPS_STATE = ArgumentKey<Serializable>("state_waiting_for_vipps")

    @JvmStatic
    fun showPaymentFailed(fragment: PaymentFragment, throwable: Throwable) {
      fragment.progressBar.visibility = View.INVISIBLE
      val dialog = DialogFactory.createMessageDialog(arrayOf(fragment.preferences.getContactInfo()), R.string.status_payment_failed_description)
      dialog.show(fragment.childFragmentManager, "dialog_initialize_error")
      ErrorReporting.report(throwable)
    }

    @JvmStatic
    fun isClientError(fragment: PaymentFragment, throwable: Throwable): Boolean {
      // True as soon as one of three l_2.N checks passes, each given an HTTP status, an error code
      // string and the throwable; they run in order and stop at the first match.
      return l_2.N(HttpURLConnection.HTTP_BAD_REQUEST,
                    "ILLEGAL_INPUT", throwable) ||
             l_2.N(HttpURLConnection.HTTP_BAD_REQUEST,
                    "PAYMENT_REFUSED", throwable) ||
             l_2.N(HttpURLConnection.HTTP_NOT_FOUND,
                    "NOT_FOUND", throwable)
    }
  }
}
