/*
 * Wizard page where the user enters the activation code received by SMS and submits it to activate
 * the mobile profile. While started, it reads the first SMS text from the retriever handler, and
 * if a code is found there it copies it into the input; a text watcher enables Next only for
 * exactly five digits. proceed sends the code, the stored phone realm and the password through the
 * profile repository's API, saves the returned profile on the navigator and moves forward. Errors
 * clear the submitted flag and show a dialog, and the result of the unknown-error dialog finishes
 * the activity.
 */
package app.wizard;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import p9.ConfirmDialogFragment;
import app.dialogs.DialogFactory;
import bus.DefaultEventBus;
import app.order.ActivationRequest;
import profile.model.MobileProfileResponse;
import app.order.Realm;
import app.sales.PrivacyPolicyManager;
import app.sales.ProfileRepository;
import app.sales.ProfileSyncStep;
import app.sms.PostalCodeRegex;
import app.sms.SmsRetrieverHandler;
import widgets.SimpleTextWatcher;
import app.order.ProductType;
import app.order.ProductOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import no.lornerix.android.R;

public final class ActivationCodeFragment extends WizardPageFragment
{
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ActivationCodeFragment.class);

    /**
     * Otto bus that delivers dialog results; it is registered in onStart and unregistered in
     * onStop, so onDialogResult only fires while the page is started.
     */
    public final Bus eventBus = DefaultEventBus.INSTANCE;
    public SmsRetrieverHandler wizardModel2;
    /**
     * Holds the SMS auto-fill subscriptions and is disposed only in onDestroy; the activation
     * request goes to the inherited destroyDisposables instead.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Scheduler observeScheduler;
    public PrivacyPolicyManager settings2;
    public Scheduler subscribeScheduler;
    public EditText activationCodeInput;
    /**
     * Set before the activation request is sent and again on success, and cleared on error; while
     * it is true, proceed skips the network call and just moves forward.
     */
    public boolean submitted = false;

    @Override
    public void onStart()
    {
        super.onStart();
        eventBus.register(this);

        PostalCodeRegex codeParser = new PostalCodeRegex();
        // firstOrError takes only the first message; a stream that ends with no message ends in an
        // error instead of a value.
        Single<String> source = wizardModel2.messages.firstOrError();
        // find() returns the first match anywhere in the message, so surrounding text is ignored;
        // a message with no match gives an empty Maybe and leaves the input unchanged.
        io.reactivex.functions.Function<String, Maybe<String>> mapper = message -> { Matcher matcher = codeParser.getPattern().matcher(message); return matcher.find() ? Maybe.just(matcher.group()) : Maybe.empty(); };
        Maybe<String> observable = source.flatMapMaybe(mapper).observeOn(observeScheduler);
        // setText runs on observeScheduler and triggers ZipCodeWatcher, so a filled-in five-digit
        // code also enables Next.
        Disposable observer = observable.subscribe(code -> activationCodeInput.setText(code));
        // Each onStart adds another subscription here; all of them are released together in
        // onDestroy.
        disposables.add(observer);
    }

    @Override
    public void onStop()
    {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void proceed()
    {
        // Next stays disabled during the request so the code cannot be sent twice from the button
        // or the keyboard.
        setNextEnabled(false);

        // See if we've submitted it already
        if (submitted)
        {
            setNextEnabled(true);
            navigate(true);
            return;
        }

        showProgress();
        activationCodeInput.clearFocus();
        final String code = activationCodeInput.getText().toString();

        // database and cachedValue hold the phone number and password (PhoneNumberFragment fills
        // fields with these names); without either the request cannot be built, so the page
        // navigates back instead.
        if ((null == database) || (null == cachedValue))
        {
            LOG.error("Encountered a problem completing the wizard due to missing data!");
            dismissProgress();
            navigate(false);
            return;
        }

        // Marked before sending, so a repeated proceed while the request runs navigates instead of
        // resending; onError clears it to allow a retry.
        submitted = true;
        // The privacy-policy flag comes from settings2's preferences, defaults to false, and is
        // sent with the request.
        final boolean privacyPolicyEnabled = settings2.prefs.getBoolean("fara_privacy_policy_enabled", false);
        // The password goes in as the old password only when initialized is true; otherwise null
        // is sent.
        final String oldPassword = initialized ? cachedValue : null;

        ProfileRepository repository = settings;
        Realm realm = ProfileRepository.toRealm(database);
        ActivationRequest request = new ActivationRequest(code, realm, oldPassword, privacyPolicyEnabled);
        Single single = repository.api.activate(repository.session, request);
        // ProfileSyncStep runs on success before the observer sees the response; the call runs on
        // subscribeScheduler and the callbacks arrive on observeScheduler.
        Single single2 = single.doOnSuccess(new ProfileSyncStep(repository, 0)).subscribeOn(subscribeScheduler);
        Single single3 = single2.observeOn(observeScheduler);

        DisposableSingleObserver singleObserver = new DisposableSingleObserver()
        {
            @Override
            public final void onSuccess(Object o)
            {
                MobileProfileResponse p = (MobileProfileResponse) o;
                LOG.getClass();
                Realm profileRealm = ProfileRepository.toRealm(database);
                String password = cachedValue;
                // parseInt requires a numeric profile id; the phone part of the saved profile is
                // rebuilt from database, not taken from the response.
                navigator.saveProfile(new ProductOption(Integer.parseInt(p.getProfileId()), p.email(),
                        new ProductType(profileRealm.getCountryCode(), profileRealm.getNumber()), p.getUsername(), password,
                        p.receipt(), p.isActive(),
                        p.getPreferredPaymentMethod()));
                submitted = true;
                dismissProgress();
                setNextEnabled(true);
                navigate(true);
            }

            @Override
            public final void onError(Throwable throwable)
            {
                LOG.getClass();
                submitted = false;
                dismissProgress();
                // When l_2.O returns true for ACTIVATION_FAILED with this throwable, a message
                // dialog with the contact info is shown and the page stays open; any other error
                // gets the exception dialog, whose tag onDialogResult acts on.
                if (androidx.activity.l_2.O("ACTIVATION_FAILED", throwable))
                    DialogFactory.createMessageDialog(new String[]{preferences.getContactInfo()}, R.string.wizard_activation_failed).show(getChildFragmentManager(), "acf_dialog_wrong_code");
                else
                    DialogFactory.createExceptionDialog(throwable).show(getChildFragmentManager(), "acf_dialog_unknown_exception");
            }
        };

        single3.subscribe(singleObserver);
        destroyDisposables.add(singleObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView viewById = view.findViewById(R.id.fwac_description);
        // The description template receives the contact info as its format argument.
        String descriptionText = getString(R.string.wizard_activation_description, preferences.getContactInfo());
        viewById.setText(descriptionText);

        activationCodeInput = view.findViewById(R.id.fwac_input);
        // The keyboard shows a Next action; SubmitEditorActionListener treats Next and Done the
        // same way.
        activationCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        activationCodeInput.setOnEditorActionListener(new SubmitEditorActionListener());
        activationCodeInput.addTextChangedListener(new ZipCodeWatcher());
        activationCodeInput.setOnFocusChangeListener(new FocusChangeListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wizard_activation_code, container, false);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onDialogResult(ConfirmDialogFragment.ResultEvent event)
    {
        String tag = event.dialog.getTag();

        if (tag == null)
        {
            LOG.getClass();
            return;
        }

        // Only the unknown-exception dialog has an effect here: it finishes the activity, while
        // the wrong-code dialog just closes so the user can try again.
        switch (tag)
        {
            case "acf_dialog_unknown_exception":
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Ends the SMS auto-fill subscriptions; the bus registration was already removed in
        // onStop.
        disposables.dispose();
        super.onDestroy();
    }

    public static final class FocusChangeListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            setSoftInputVisible(v, hasFocus);
        }
    }

    public final class SubmitEditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Next or Done on the keyboard submits only when the page's Next is enabled; returning
            // false otherwise leaves the key to the default handling.
            if (((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE))
                    && nextEnabled)
            {
                proceed();
                return true;
            }
            return false;
        }
    }

    public final class ZipCodeWatcher extends SimpleTextWatcher
    {
        public final Pattern zipPattern = Pattern.compile("[0-9]{5}");

        @Override
        public void afterTextChanged(Editable s)
        {
            // matches() needs the whole text to be five digits: "12345" enables Next, while
            // "1234", "123456" or "12 345" disable it.
            boolean valid = ((s != null) && (zipPattern.matcher(s.toString()).matches()));
            if (valid)
                setNextEnabled(true);
            else
                setNextEnabled(false);
        }
    }
}
