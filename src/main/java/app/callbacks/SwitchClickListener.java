/*
 * Kind 0 starts PrivacyPolicyActivity for a result with request code 8. Kind 1 loads the about
 * documents in the background, keeps those matching ProblemReportFilter and opens each one through
 * InformationLaunchObserver, while it finishes the order activity at once with result 5. Every
 * other kind deletes the ticket shown in the tickets pager when which is -1, and then closes the
 * screen once no tickets remain.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.calendar.TicketPagerAdapter2;
import app.calendar.TicketCursorAdapter;

import io.reactivex.Single;

import app.sales.AboutLoader;

import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import no.ralmelin.android.activity.BaseActivity;
import no.ralmelin.android.activity.OrderActivity;
import no.ralmelin.android.activity.TicketsActivity;
import no.ralmelin.android.privacypolicy.PrivacyPolicyActivity;

import app.payment2.TaggedFunction;

import results.ResultMapper;


/**
 * Dialog click handler shared by several screens; the kind selects the privacy policy,
 * order or tickets behaviour.
 */
public final class SwitchClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                BaseActivity.PrivacyPolicyListener privacyPolicyListener = (BaseActivity.PrivacyPolicyListener) this.target;
                privacyPolicyListener.getClass();
                Activity activity = privacyPolicyListener.activity;
                // Request code 8 identifies this launch when the activity's result comes back.
                activity.startActivityForResult(new Intent(activity, PrivacyPolicyActivity.class), 8);
                return;
            }
            case 1: {
                OrderActivity orderActivity = (OrderActivity) this.target;
                // The loaded documents are mapped with the problem report filter, and an error is
                // replaced through ResultMapper instead of reaching onError.
                Single payment = orderActivity.aboutLoader.loadAboutDocuments();
                ProblemReportFilter problemReportFilter = new ProblemReportFilter();
                Logger logger = AboutLoader.logger;
                TaggedFunction taggedFunction = new TaggedFunction(8, problemReportFilter);
                Single mapping = payment.map(taggedFunction);
                ResultMapper resultMapper = new ResultMapper(5);
                Single errorMapping = mapping.onErrorReturn(resultMapper);
                // The list is flattened into single elements, loaded on the io scheduler and
                // delivered on the main thread, and each element starts an information screen.
                errorMapping.flattenAsObservable(list -> (Iterable) list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new InformationLaunchObserver(orderActivity));
                // The activity finishes right after subscribing and does not wait for the lookup;
                // the observer still holds it as its Context.
                orderActivity.setResult(5);
                orderActivity.finish();
                return;
            }
            default: {
                TicketsActivity ticketsActivity = (TicketsActivity) this.target;
                // Only which == -1 deletes; any other button skips the deletion but still runs the
                // empty check below.
                if (which == -1) {
                    TicketPagerAdapter2 ticketAdapter = ticketsActivity.ticketAdapter;
                    int currentItem = ticketsActivity.viewPager.getCurrentItem();
                    TicketCursorAdapter.deleteRowAt(ticketAdapter.context, ticketAdapter.cursor, currentItem);
                }
                // This check runs for every button, so an adapter that is already empty closes the
                // screen even when nothing was deleted.
                if (ticketsActivity.ticketAdapter.getCount() <= 0) {
                    ticketsActivity.finish();
                }
                return;
            }
        }
    }
}
