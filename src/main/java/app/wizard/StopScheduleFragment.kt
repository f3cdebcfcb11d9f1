/*
 * Wizard page that collects an e-mail address and a receipt choice, submits them, and stores the
 * values that come back. onCreateView wires the field and check box so that a valid address
 * enables Next and, when non-empty, the receipt box. Gaining focus either prefills from the
 * navigator's profile or asks the credentials provider for an e-mail hint, whose chosen credential
 * returns through onActivityResult with request code 8. proceed builds a query from the settings,
 * runs it on the injected schedulers and, on success, saves the result to shared preferences and
 * navigates on.
 */
package app.wizard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import app.dialogs.DialogFactory
import p9.ConfirmDialogFragment
import bus.DefaultEventBus
import io.reactivex.observers.DisposableSingleObserver
import app.pinch.CredentialsProvider
import app.pinch.EmailHintRequest
import app.pinch.EmailValidator
import app.pinch.SpaceStrippingFilter
import profile.model.MobileProfileResponse
import widgets.SimpleTextWatcher
import app.sales.ProductQueryMapper
import com.google.android.gms.auth.api.credentials.Credential
import com.squareup.otto.Subscribe
import org.slf4j.LoggerFactory
import no.lornerix.android.R
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class StopScheduleFragment : WizardPageFragment() {

    companion object {
        val log = LoggerFactory.getLogger(StopScheduleFragment::class.java)
    }

    /**
     * Both schedulers must be assigned before proceed or the focus listener runs, since they are
     * lateinit.
     */
    lateinit var observeScheduler: Scheduler

    lateinit var subscribeScheduler: Scheduler

    /**
     * Holds the e-mail hint subscriptions; onDestroy disposes them.
     */
    val subscriptions: CompositeDisposable = CompositeDisposable()
    lateinit var emailField: AutoCompleteTextView
    lateinit var receiptCheckBox: CheckBox

    override fun proceed() {
        // The listener is detached first, so a later regain of focus cannot start a prefill or
        // hint request while the page is completing.
        emailField.onFocusChangeListener = null
        emailField.clearFocus()

        showProgress()

        val order = navigator.getProfile()
        if (order == null) {
            log.error("Encountered a problem completing the wizard due to missing data!")

            navigate(false)
            dismissProgress()

            return
        }

        val settings = settings
        val email = emailField.text.toString()
        // The receipt only counts while the box is enabled, which the text watcher allows only for
        // a valid, non-empty address.
        val wantReceipt = receiptCheckBox.isEnabled && receiptCheckBox.isChecked

        // The profile single is flat-mapped through a ProductQueryMapper built from the settings,
        // receipt flag and address; the cast fits the mapper to flatMap's function type.
        val single = settings.profile.flatMap(
            ProductQueryMapper(settings, wantReceipt, email) as io.reactivex.functions.Function<app.order.ProductOption, io.reactivex.SingleSource<Any>>
        )

        val observer = object : DisposableSingleObserver<Any>() {
            override fun onSuccess(result: Any) {
                result as MobileProfileResponse

                // The returned address and receipt flag are stored under keys taken from string
                // resources.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(getString(R.string.pref_email_email), result.email())
                    .putBoolean(getString(R.string.pref_email_bool), result.receipt())
                    .apply()

                setSoftInputVisible(emailField, false)

                navigate(true)
                dismissProgress()
            }

            override fun onError(error: Throwable) {
                dismissProgress()

                when {
                    // Each dialog tag matters: onDialogResult finishes the activity for both of
                    // them.
                    androidx.activity.l_2.O("NOT_FOUND", error) -> {
                        DialogFactory.createMessageDialog(arrayOf(database.toString()), R.string.wizard_profile_not_found)
                            .show(childFragmentManager, "ef_dialog_profile_not_found")
                    }
                    else -> DialogFactory.createExceptionDialog(error)
                        .show(childFragmentManager, "ef_dialog_unknown_exception")
                }
            }
        }

        single.subscribeOn(subscribeScheduler).observeOn(observeScheduler).subscribe(observer)
        // The observer is registered with destroyDisposables so the request is disposed with the
        // fragment.
        destroyDisposables.add(observer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Credential chosen by the user; its id is used as the e-mail address
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            // Request code 8 matches the hint intent started by FocusPrefillListener; the
            // credential id, trimmed, becomes the address.
            val email = data!!.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")!!.id.trim()

            emailField.setText(email)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_wizard_email_adress, container, false)

        emailField = view.findViewById<AutoCompleteTextView>(R.id.fwea_email)!!
        receiptCheckBox = view.findViewById<CheckBox>(R.id.fwea_checkBox_send_receipt)!!

        // Start state: Next enabled, receipt unchecked and disabled until the text passes
        // validation.
        nextEnabled = true
        receiptCheckBox.isChecked = false
        receiptCheckBox.isEnabled = false

        with(emailField) {
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_NEXT
            setOnEditorActionListener(EditorActionDispatcher(this@StopScheduleFragment, 0))

            filters = arrayOf(SpaceStrippingFilter())
            validator = EmailValidator(true)

            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    if (emailField.validator.isValid(editable.toString())) {
                        nextEnabled = true
                        // If the validator accepts an empty string, Next stays enabled while the
                        // receipt box stays disabled.
                        receiptCheckBox.isEnabled = emailField.text.isNotEmpty()
                    }
                    else {
                        nextEnabled = false
                        receiptCheckBox.isEnabled = false
                    }
                }
            })

            onFocusChangeListener = FocusPrefillListener()
        }

        return view
    }

    /**
     * Cancels any pending hint request.
     */
    override fun onDestroy() {
        subscriptions.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Dialog results reach onDialogResult only between onStart and onStop.
        DefaultEventBus.INSTANCE.register(this)
    }

    override fun onStop() {
        DefaultEventBus.INSTANCE.unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onDialogResult(event: ConfirmDialogFragment.ResultEvent) {
        when (event.dialog.tag) {
            "ef_dialog_profile_not_found",
            "ef_dialog_unknown_exception" -> requireActivity().finish()
        }
    }

    /**
     * On gaining focus it prefills from the navigator's profile when that profile has a usable
     * name, otherwise it launches the credentials e-mail hint.
     */
    inner class FocusPrefillListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                return
            }

            val fill = navigator.getProfile()?.let {
                val name = it.name

                // A name of null, empty or the literal text "null" counts as absent, so the hint
                // request runs instead.
                if (name == null || name == "null" || name.isEmpty()) {
                    return@let null // Ignore null-ish values
                }

                return@let Pair(name, it.isUsable)
            }

            if (fill != null) {
                emailField.setText(fill.component1())
                // setText runs first so the text watcher can enable the box before it is checked
                // from isUsable.
                receiptCheckBox.isChecked = fill.component2()

                return
            }

            // The hint intent is started with request code 8, and onActivityResult picks up the
            // chosen credential.
            val single = CredentialsProvider().connect(requireContext()).map(EmailHintRequest)
                .observeOn(observeScheduler)
            val observer = single.subscribe({ intent -> startIntentSenderForResult(intent.intentSender, 8, null, 0, 0, 0, null) },
                { error -> log.warn("Unable to show the e-mail hint", error) })
            // A failure is only logged, leaving the field for manual entry.
            subscriptions.add(observer)
        }
    }
}
