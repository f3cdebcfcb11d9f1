/*
 * An RxJava Action whose run only references a logger chosen by kind, the phone page's for kind 0
 * and a named one for any other, and writes nothing.
 */
package app.wizard;


public final class ActionRunnable implements io.reactivex.functions.Action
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
                org.slf4j.LoggerFactory.getLogger("download.CreditCardPaymentHandler").getClass();
                break;
            case 0:
                PhoneNumberFragment.LOG.getClass();
                break;
        }
    }
}
