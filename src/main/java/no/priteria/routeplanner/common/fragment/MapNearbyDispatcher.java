/*
 * Adapts three unrelated fragment callbacks to a single Function1. The kind given at construction
 * decides how the incoming value is read: kind 0 treats it as a Location for a MapFragment, kind 1
 * as a Location for a NearbyFragment, and any other kind as an Intent that is passed with a
 * PayexFragment to PayExHelperKt.startPayExApp.
 */
package no.priteria.routeplanner.common.fragment;

import android.content.Intent;
import android.location.Location;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;

import app.payment3.PayExHelperKt;

import kotlin.jvm.functions.Function1;

import app.payment2.PayexFragment;

public final class MapNearbyDispatcher implements Function1
{
    public final Fragment fragment;
    public final int kind;

    public MapNearbyDispatcher(Fragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final Object invoke(Object value)
    {
        // The kind must match the fragment's class, because each branch casts the fragment. Any
        // kind other than 0 or 1 falls through to the payment branch.
        switch(this.kind)
        {
            case 0:
                return ((MapFragment)this.fragment).centerOnLocation((Location)value);
            case 1:
                return ((NearbyFragment)this.fragment).handleLocation((Location)value);
            default:
                final PayexFragment payexFragment = (PayexFragment) fragment;
                final Intent intent = (Intent) value;
                Logger log = PayexFragment.LOG;
                return PayExHelperKt.startPayExApp(payexFragment, intent);
        }
    }
}
