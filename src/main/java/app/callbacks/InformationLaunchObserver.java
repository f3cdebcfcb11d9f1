/*
 * Opens the information screen for each content element that arrives from a reactive stream, on
 * behalf of the order activity. Each element goes into a fresh argument bundle under
 * InformationActivity.ARG_ELEMENT and is started as an Intent extra. Completion does nothing more,
 * and errors go to crash reporting.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import args.ArgumentKey;

import app.model.ContentElement;

import no.ralmelin.android.activity.OrderActivity;
import no.ralmelin.android.information.InformationActivity;

import io.reactivex.observers.DisposableObserver;

import keyvalue.ArgumentPair;

public final class InformationLaunchObserver extends DisposableObserver {
    public final OrderActivity activity;

    @Override
    public final void onComplete() {
        OrderActivity.LOG.getClass();
    }

    @Override
    public final void onNext(Object obj) {
        ContentElement contentElement = (ContentElement) obj;
        Bundle bundle = new Bundle();
        ArgumentKey argumentKey = InformationActivity.ARG_ELEMENT;
        argumentKey.getClass();
        androidx.activity.l_2.d0(bundle, new ArgumentPair(argumentKey, contentElement));
        Context context = this.activity;
        // The order activity serves as the Context, so every emitted element starts its own
        // InformationActivity.
        context.startActivity(new Intent(context, InformationActivity.class).putExtras(bundle));
    }

    public InformationLaunchObserver(OrderActivity orderActivity) {
        this.activity = orderActivity;
    }

    @Override
    public final void onError(Throwable e) {
        // On failure nothing is started and the order activity is not touched.
        crashreporting.ErrorReporting.report(e);
    }
}
