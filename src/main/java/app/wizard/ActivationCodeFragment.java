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

import app.alerts.MessageDialog;
import app.dialogs.DialogFactory;
import app.events.DefaultEventBus;
import app.order.ActivationRequest;
import app.order.ProductOption;
import app.order.Realm;
import app.sales.PrivacyPolicyManager;
import app.sales.ProfileRepository;
import app.sales.ProfileSyncStep;
import app.sms.PostalCodeRegex;
import app.sms.SmsRetrieverHandler;
import app.text.SimpleTextWatcher;
import app.order.ProductType;
import app.order.Profile;
import java.util.regex.Pattern;
import no.lornerix.android.R;

/**
 * Wizard page that takes the activation code, either typed or filled in from an incoming SMS, and
 * submits it to activate the profile registered on the phone number page.
 */
public final class ActivationCodeFragment extends WizardPageFragment
{
    public static final hd.b_2 LOG = hd.c_2.b(ActivationCodeFragment.class);

    public final b7.b_2 eventBus = DefaultEventBus.INSTANCE;
    public SmsRetrieverHandler wizardModel2;
    public final h7.b_2 disposables = new h7.b_2();
    public f7.p observeScheduler;
    public PrivacyPolicyManager settings2;
    public f7.p subscribeScheduler;
    public EditText activationCodeInput;
    public boolean submitted = false;

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is paired with the unregister in onStop, so dialog results reach this page
        // only while it is started.
        eventBus.d(this);

        // Each start subscribes anew to the SMS messages, parsing each with the code parser and
        // delivering the result on the observe scheduler; the subscription is kept until
        // onDestroy.
        PostalCodeRegex codeParser = new PostalCodeRegex();
        q7.e source = new q7.e<>(wizardModel2.messages);
        c9.a_2 mapper = new c9.a_2(2, codeParser);
        f7.i_2 observable = new r7.m_2<>(source, mapper).c(observeScheduler);
        p7.b_2 observer = new p7.b_2<>(new c0.c_2(4, this), k7.a_2.e, k7.a_2.c);
        observable.a(observer);
        disposables.b(observer);
    }

    @Override
    public void onStop()
    {
        eventBus.f(this);
        super.onStop();
    }

    @Override
    public void proceed()
    {
        // Next stays disabled while a request is in flight, so a second tap or IME action cannot
        // submit twice.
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

        // Both the phone number and the generated password come from the previous page; without
        // them there is nothing to activate, so the wizard is left in the backward direction.
        if ((null == database) || (null == cachedValue))
        {
            LOG.a("Encountered a problem completing the wizard due to missing data!");
            dismissProgress();
            navigate(false);
            return;
        }

        // Set before the request is sent, so a repeated proceed does not fire again; onError
        // resets it so the user can retry.
        submitted = true;
        final boolean privacyPolicyEnabled = settings2.preferences.getBoolean("fara_privacy_policy_enabled", false);
        // The password is passed as the old one only when createProfile ran on the phone page,
        // meaning an existing profile is being replaced.
        final String oldPassword = initialized ? cachedValue : null;

        ProfileRepository repository = settings;
        Realm realm = ProfileRepository.toRealm(database);
        ActivationRequest request = new ActivationRequest(code, realm, oldPassword, privacyPolicyEnabled);
        f7.q_2 single = repository.api.activate(repository.session, request);
        f7.q_2 single2 = new r7.g_2<>(single, new ProfileSyncStep(repository, 0)).k(subscribeScheduler);
        f7.q_2 single3 = single2.h(observeScheduler);

        y7.c_2 singleObserver = new y7.c_2()
        {
            @Override
            public final void c(Object o)
            {
                // The profile id arrives as a string and is parsed here; a non-numeric id would
                // throw inside the callback.
                ProductOption p = (ProductOption) o;
                LOG.getClass();
                Realm profileRealm = ProfileRepository.toRealm(database);
                String password = cachedValue;
                navigator.saveProfile(new Profile(Integer.parseInt(p.getProfileId()), p.getName(),
                        new ProductType(profileRealm.getCountryCode(), profileRealm.getNumber()), p.getEmail(), password,
                        p.getCustomerNumber(), p.getStatus(),
                        p.getPaymentMethod() == null ? null : p.getPaymentMethod().getId()));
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
                // A wrong code gets a dialog with contact info and the user may retry; any other
                // error gets an exception dialog whose dismissal closes the activity.
                if (androidx.activity.l_2.O("ACTIVATION_FAILED", throwable))
                    DialogFactory.createMessageDialog(new String[]{preferences.getContactInfo()}, R.string.wizard_activation_failed).show(getChildFragmentManager(), "acf_dialog_wrong_code");
                else
                    DialogFactory.createExceptionDialog(throwable).show(getChildFragmentManager(), "acf_dialog_unknown_exception");
            }
        };

        single3.a(singleObserver);
        subscriptions.b(singleObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView viewById = view.findViewById(R.id.fwac_description);
        String descriptionText = getString(R.string.wizard_activation_description, preferences.getContactInfo());
        viewById.setText(descriptionText);

        activationCodeInput = view.findViewById(R.id.fwac_input);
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

    @b7.h_2
    @SuppressWarnings("unused")
    public void onDialogResult(MessageDialog.ResultEvent event)
    {
        String tag = event.dialog.getTag();

        if (tag == null)
        {
            LOG.getClass();
            return;
        }

        switch (tag)
        {
            // Only unknown errors end the activity; the wrong-code dialog leaves the user on this
            // page.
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
        disposables.d();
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
            // IME actions submit only when Next is enabled, so an invalid code cannot be sent from
            // the keyboard.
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
        /**
         * Next is enabled only for exactly five digits, for example "12345"; "1234" or "12a45"
         * keep it disabled.
         */
        public final Pattern zipPattern = Pattern.compile("[0-9]{5}");

        @Override
        public void afterTextChanged(Editable s)
        {
            boolean valid = ((s != null) && (zipPattern.matcher(s.toString()).matches()));
            if (valid)
                setNextEnabled(true);
            else
                setNextEnabled(false);
        }
    }
}
