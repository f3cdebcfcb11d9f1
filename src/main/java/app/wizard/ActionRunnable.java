package app.wizard;

import download.CreditCardPaymentHandler;

/**
 * Completion action for the SMS listening timer; kind 0 logs for the phone page and any other kind
 * for the card payment handler.
 */
public final class ActionRunnable implements i7.a_2
{
    public final int kind;

    public ActionRunnable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            default:
                CreditCardPaymentHandler.LOG.getClass();
                break;
            case 0:
                PhoneNumberFragment.LOG.getClass();
                break;
        }
    }
}
