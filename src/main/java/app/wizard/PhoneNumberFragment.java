/*
 * Wizard page that takes the user's phone number and registers it. Focusing the empty field opens
 * the device's phone-number hint picker, whose result arrives in onActivityResult; a text watcher
 * enables Next for phone-like input of at most 15 characters. proceed normalizes the number,
 * generates a random 32-character password, stores both in the inherited database and cachedValue
 * fields and calls loadSales. ActivateProfileCallback handles the result: it falls back to
 * createProfile for an existing profile, shows a dialog, or moves forward and listens for the SMS
 * for five minutes. Dialog results come back over the inherited dispatcher bus while the page is
 * started.
 */
package app.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import p9.ConfirmDialogFragment;
import app.dialogs.DialogFactory;
import app.dialogs.Dialogs;
import app.order.ProfileRequest;
import app.order.Realm;
import app.sales.DatabaseTask;
import app.sales.PrivacyPolicyManager;
import app.sales.ProfileRepository;
import app.sms.ReceiverRegisterFunction;
import app.sms.ReceiverUnregisterTask;
import app.sms.SmsRetrieverHandler;
import app.sms.SmsRetrieverReceiver;
import widgets.SimpleTextWatcher;
import com.google.android.gms.auth.api.credentials.Credential;
import app.order.ProductType;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.pinch.CredentialsProvider;
import app.pinch.PhoneHintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.squareup.otto.Subscribe;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableCompletableObserver;
import no.lornerix.android.R;

public final class PhoneNumberFragment extends WizardPageFragment
{
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PhoneNumberFragment.class);

    /**
     * Holds the hint-picker and SMS-timer subscriptions and is disposed in onDestroy; the
     * registration calls use destroyDisposables.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Scheduler observeScheduler;
    public Scheduler subscribeScheduler;
    public PrivacyPolicyManager settings3;
    /**
     * Receives SMS texts through the retriever receiver that is registered after a successful
     * registration.
     */
    public SmsRetrieverHandler wizardModel;
    public EditText phoneInput;
    public TextView messageView;
    /**
     * True once a number has been sent and has not failed; proceed combines it with the stored
     * number to skip a repeat registration.
     */
    public boolean submitted = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 8 is the request code PhoneHintFocusListener uses when it starts the hint picker.
        if (requestCode == 8)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Credential cred = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                String num = cred.getId().trim();
                // The credential id is used as the number, trimmed, and given a leading plus if it
                // has none: "4712345678" becomes "+4712345678".
                if (num.startsWith("+") == false)
                {
                    num = "+" + num;
                }
                LOG.getClass();
                phoneInput.setText(num);
            }
            else
            {
                // Any result other than OK leaves the field empty; 1002 only adds a logger
                // reference.
                if (resultCode == 1002)
                {
                    LOG.getClass();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = inflater.inflate(R.layout.fragment_wizard_phonenumber, container, false);
        messageView = fragmentView.findViewById(R.id.fwph_textView_message);
        phoneInput = fragmentView.findViewById(R.id.fwph_autoCompleteTextView_phone);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Kind 1 makes the dispatcher treat this page as a PhoneNumberFragment and call proceed on
        // Next or Done.
        phoneInput.setOnEditorActionListener(new EditorActionDispatcher(this, 1));

        phoneInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                LOG.getClass();
                // Next needs both a Patterns.PHONE match and at most 15 characters, counting
                // spaces and symbols; at 16 characters Next is disabled and the message view
                // appears.
                setNextEnabled((s != null) && (Patterns.PHONE.matcher(s).matches()) && (s.length() <= 15));
                if (s.length() > 15)
                    messageView.setVisibility(View.VISIBLE);
                else
                    messageView.setVisibility(View.GONE);
            }
        });
        phoneInput.setOnFocusChangeListener(new PhoneHintFocusListener());

        return fragmentView;
    }

    @Override
    public void onDestroy()
    {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered only between onStart and onStop, so onDialogResult receives dialog results
        // only while the page is started.
        dispatcher.register(this);
    }

    @Override
    public void onStop()
    {
        dispatcher.unregister(this);
        super.onStop();
    }

    /**
     * Registers the entered phone number together with a newly generated password.
     */
    @Override
    public void proceed()
    {
        setNextEnabled(false);
        phoneInput.clearFocus();
        String phoneNumber = phoneInput.getText().toString();
        boolean privacyPolicyEnabled = settings3.prefs.getBoolean("fara_privacy_policy_enabled", false);
        LOG.getClass();

        // Split off the country code; fall back to the stored one
        String number = phoneNumber.replaceAll("[^\\d+]+", "");
        // The replace above keeps only digits and plus signs, so "+47 (123) 45-678" becomes
        // "+4712345678"; groups 2 and 3 of ProductType.PATTERN then give the country code and the
        // number, and a number that does not match keeps the navigator's calling code.
        Matcher matcher = ProductType.PATTERN.matcher(number);
        String countryCode;
        if (matcher.matches())
        {
            countryCode = matcher.group(2);
            number = matcher.group(3);
        }
        else
        {
            countryCode = navigator.countryCallingCode;
        }
        ProductType productType = new ProductType(countryCode, number);

        // If the number is unchanged after a successful submit, registration is skipped and the
        // earlier password kept; a different number, or one whose registration failed, is
        // registered again with a new password.
        if (submitted && productType.equals(database))
        {
            setNextEnabled(true);
            navigate(true);
            return;
        }

        showProgress();

        // The password must contain a digit, a non-word character, an upper-case and a lower-case
        // letter, no newline, and must start and end with non-whitespace.
        Pattern REGEX = Pattern.compile("^(?=.*\\d)(?=.*\\W+)(?=\\S)(?!.*[\n])(?=.*[A-Z])(?=.*[a-z]).*\\S$");

        String result;
        Random rand = new SecureRandom();
        // Candidates are drawn until one passes the pattern: one that starts or ends with a space,
        // or that has no space or punctuation other than underscore, is thrown away and redrawn.
        do
        {
            StringBuilder tempResult = new StringBuilder(32);
            String CHARS = "0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz _-+.,$%@&";
            for (int i = 0; i < 32; i++)
                tempResult.append(CHARS.charAt(rand.nextInt(74)));

            result = tempResult.toString();
        }
        while (!REGEX.matcher(result).matches());

        // Number, password and submitted are stored before the call;
        // ActivateProfileCallback.onError resets only submitted.
        cachedValue = result;
        database = productType;
        submitted = true;

        Completable single = settings.loadSales(new Realm(productType.countryCode, productType.phone),
                null, null, cachedValue, privacyPolicyEnabled);
        Completable single2 = single.subscribeOn(subscribeScheduler);
        Completable single3 = single2.observeOn(observeScheduler);

        ActivateProfileCallback singleObserver = new ActivateProfileCallback();
        single3.subscribe(singleObserver);
        destroyDisposables.add(singleObserver);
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

        Activity activity = getActivity();
        // requireNonNull throws if the page is no longer attached to an activity.
        Objects.requireNonNull(activity);
        switch (tag)
        {
            case "pnf_dialog_profile_in_use":
            {
                // Button 1 takes over the existing profile through createProfile, button 2
                // dismisses progress and closes the activity, and any other button is ignored.
                switch(event.button)
                {
                    default:
                        break;
                    case 2:
                        dismissProgress();
                        activity.finish();
                        break;
                    case 1:
                        createProfile();
                        break;
                }
                break;
            }
            // A disabled profile and an unknown error both end the wizard by finishing the
            // activity.
            case "pnf_dialog_profile_disabled":
            case "pnf_dialog_unknown_exception":
                activity.finish();
                break;
            default:
                break;
        }
    }

    public final void createProfile()
    {
        // Without a stored number there is nothing to create, so only the progress indicator is
        // cleared.
        if (database != null)
        {
            // initialized is set here; in ActivationCodeFragment a flag with this name decides
            // whether the password is sent as the old password.
            initialized = true;
            boolean privacyPolicyEnabled = settings3.prefs.getBoolean("fara_privacy_policy_enabled", false);
            ProductType productType = database;
            final Realm realm = ProfileRepository.toRealm(productType);
            ProfileRequest request = new ProfileRequest(realm, privacyPolicyEnabled);
            DatabaseTask task = new DatabaseTask(1, settings, realm);

            // DatabaseTask runs first as an action, and createProfile is subscribed only after it
            // completes; an exception from the task skips the API call and reaches onError.
            Completable single = Completable.fromAction(task).andThen(settings.api.createProfile(settings.session, request));
            Completable single2 = single.subscribeOn(subscribeScheduler);
            Completable single3 = single2.observeOn(observeScheduler);

            // The registration callback is reused, so a success here also moves forward and starts
            // SMS listening.
            ActivateProfileCallback singleObserver = new ActivateProfileCallback();
            single3.subscribe(singleObserver);
            destroyDisposables.add(singleObserver);
        }
        else
            dismissProgress();
    }

    /**
     * When the empty phone field gains focus, offers the phone numbers known to the device (the
     * hint picker); the chosen one arrives in onActivityResult with request code 8.
     */
    public final class PhoneHintFocusListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // The picker opens only when an empty field gains focus, so a typed or picked number
            // is not offered again.
            if (!hasFocus || phoneInput.getText().length() > 0)
                return;

            // The picker's intent is started on the main thread with request code 8; a failure to
            // connect or build the request is only logged.
            Disposable observer = new CredentialsProvider().connect(requireContext())
                    .map(PhoneHintRequest.INSTANCE::invoke)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(intent -> startIntentSenderForResult(intent.getIntentSender(), 8, null, 0, 0, 0, null),
                            error -> LOG.warn("Unable to show the phone number hint", error));
            disposables.add(observer);
        }
    }

    /**
     * Handles the outcome of registering or creating the profile.
     */
    public final class ActivateProfileCallback extends DisposableCompletableObserver
    {
        @Override
        public void onComplete()
        {
            LOG.getClass();
            dismissProgress();
            // Success marks submitted again, so coming back to this page with the same number
            // skips registration.
            submitted = true;
            setNextEnabled(true);
            navigate(true);

            // registramos el listener para el sms

            SmsRetrieverHandler handler = wizardModel;
            Context context = requireContext();
            SmsRetrieverClient client = SmsRetriever.getClient(context);
            SmsRetrieverReceiver receiver = new SmsRetrieverReceiver();

            Objects.requireNonNull(handler);

            // start listening for SMS_RECEIVED
            Task<Void> task = client.startSmsRetriever();
            // The receiver is registered with the handler only after the retriever task succeeds,
            // on the main thread; a failure is logged through the handler's logger.
            ReceiverRegisterFunction registerFunct = new ReceiverRegisterFunction(handler, receiver);
            OnSuccessListener<Void> handler2 = registerFunct::invoke;
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, handler2);
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, error -> handler.getLogger().warn("Unable to start the SMS retriever", error));

            TimeUnit unit = TimeUnit.MINUTES;
            if (unit == null)
                throw new NullPointerException("unit is null");

            // handler.scheduler must be set; a null scheduler throws here before any timer starts.
            Scheduler scheduler = handler.scheduler;
            if (scheduler == null)
                throw new NullPointerException("scheduler is null");

            // Five minutes after success, on the handler's scheduler, ReceiverUnregisterTask
            // unregisters the receiver; the timer's subscription is kept in disposables.
            Completable timer = Completable.timer(5L, unit, scheduler);
            ReceiverUnregisterTask consumer = new ReceiverUnregisterTask(handler, receiver, task);
            Completable observable = timer.doOnComplete(consumer);

            // ActionRunnable(0) is the completion action and only references this page's logger;
            // timer errors are logged as warnings.
            app.wizard.ActionRunnable action = new app.wizard.ActionRunnable(0);
            Consumer<Throwable> resultMapper = error -> LOG.warn("SMS listening timer failed", error);
            Disposable consumer2 = observable.subscribe(action, resultMapper);
            disposables.add(consumer2);

        }

        @Override
        public void onError(Throwable throwable)
        {
            submitted = false;
            PhoneNumberFragment fragment = PhoneNumberFragment.this;
            // When l_2.O returns true for PROFILE_ALREADY_EXIST, a navigator that already has a
            // profile leads straight to createProfile; otherwise the user is asked through the
            // profile-in-use dialog.
            if (androidx.activity.l_2.O("PROFILE_ALREADY_EXIST", throwable))
                if (fragment.navigator.hasProfile())
                    createProfile();
                else
                    DialogFactory.createProfileInUseDialog().show(getChildFragmentManager(), "pnf_dialog_profile_in_use");
            else if (androidx.activity.l_2.O("MOBILE_PROFILE_DISABLED_OR_LOCKED", throwable))
            {
                FragmentActivity activity = getActivity();
                // A visible page shows the disabled-or-locked dialog, whose result finishes the
                // activity; otherwise the activity is finished directly unless it is already
                // finishing.
                if (isVisible() && (activity != null))
                {
                    String appName = fragment.preferences.getContactInfo();
                    DialogFactory.createMessageDialog(new String[]{activity.getString(R.string.app_name), appName}, R.string.exception_profile_disabled_or_locked)
                            .show(getChildFragmentManager(), "pnf_dialog_profile_disabled");
                }
                else if ((activity != null) && !activity.isFinishing())
                    activity.finish();
                else
                    LOG.debug("Profile was blocked, but user has already closed the app");
            }
            else if (androidx.activity.l_2.O("DATE_HEADER_VERIFICATION", throwable))
                Dialogs.createDesyncTimeDialog(getContext(), new Dialogs.FinishOnDismissListener(getActivity())).show();
            else if (androidx.activity.l_2.O("VALIDATION", throwable) || androidx.activity.l_2.O("SMS_SEND", throwable) || androidx.activity.l_2.O("ILLEGAL_INPUT", throwable))
            {
                // Input-related errors keep the page open with an invalid-number dialog; because
                // submitted was cleared, the user can correct the number and submit again.
                dismissProgress();
                DialogFactory.createMessageDialog(new String[]{fragment.preferences.getContactInfo()}, R.string.wizard_phone_invalid).show(getChildFragmentManager(), "pnf_dialog_invalid_phone_number");
            }
            else
            {
                dismissProgress();
                // Any other error shows the exception dialog, whose result finishes the activity
                // in onDialogResult.
                DialogFactory.createExceptionDialog(throwable).show(fragment.getChildFragmentManager(), "pnf_dialog_unknown_exception");
            }
        }
    }
}
