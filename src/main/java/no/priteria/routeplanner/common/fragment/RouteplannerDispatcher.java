package no.priteria.routeplanner.common.fragment;

import android.content.Intent;
import android.location.Location;

import result.ResultHolder;
import result.ResultDelivery;

import app.functions.l_2;

/**
 * Forwards a value to RouteplannerFragment for kind 0, otherwise to the holder's target.
 */
public final class RouteplannerDispatcher implements l_2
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
        // Any kind other than 0 needs target to be a ResultHolder and value an Intent.
        switch(this.kind)
        {
            case 0:
                return RouteplannerFragment.onLocationFound((RouteplannerFragment)this.target, (Location)value);
            default:
                ResultHolder holder = (ResultHolder)this.target;
                Intent intent = (Intent)value;
                return ResultDelivery.deliver(holder.target, intent);
        }
    }
}
