/*
 * Routes a Function1 callback according to the kind given at construction. Kind 0 passes a
 * Location to RouteplannerFragment.onLocationFound for the target fragment. Any other kind treats
 * the target as a PaymentUrlObserver and starts the payment app with the received Intent on that
 * observer's fragment.
 */
package no.priteria.routeplanner.common.fragment;

import android.content.Intent;
import android.location.Location;

import app.payment3.PayExHelperKt;
import app.payment3.PaymentUrlObserver;

import kotlin.jvm.functions.Function1;

public final class RouteplannerDispatcher implements Function1
{
    public final Object target;
    public final int kind;

    public RouteplannerDispatcher(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value)
    {
        switch(this.kind)
        {
            case 0:
                return RouteplannerFragment.onLocationFound((RouteplannerFragment)this.target, (Location)value);
            default:
                // In this branch the target must be a PaymentUrlObserver, and the value must be an
                // Intent.
                PaymentUrlObserver holder = (PaymentUrlObserver)this.target;
                Intent intent = (Intent)value;
                return PayExHelperKt.startPayExApp(holder.fragment, intent);
        }
    }
}
