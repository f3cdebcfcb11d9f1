/*
 * Keyboard action listener shared by two wizard pages: kind 0 treats the target as a
 * StopScheduleFragment and any other kind as a PhoneNumberFragment, and in both cases Next or Done
 * calls proceed when that page's Next is enabled.
 */
package app.wizard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener
{
    public final WizardPageFragment target;
    public final int kind;

    public EditorActionDispatcher(WizardPageFragment target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        switch (kind)
        {
            case 0:
            {
                // The cast throws ClassCastException if kind 0 is paired with another page type.
                StopScheduleFragment fragment = (StopScheduleFragment) target;
                if (fragment.nextEnabled && (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE))
                {
                    fragment.proceed();
                    return true;
                }
                return false;
            }
            default:
            {
                PhoneNumberFragment fragment = (PhoneNumberFragment) target;
                fragment.getClass();

                if ((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
                    && fragment.nextEnabled)
                {
                    fragment.proceed();
                    return true;
                }
                // Returning false leaves other actions, or a page with Next disabled, to the
                // default editor handling.
                return false;
            }
        }
    }
}
