package no.priteria.routeplanner.common.fragment;

import android.content.Intent;
import android.location.Location;

import androidx.fragment.app.Fragment;

import logging.Logger;

import result.ResultDelivery;

import app.functions.l_2;

import app.payment2.PayexFragment;

/**
 * Single callback type that forwards a value to one of three fragment handlers chosen by kind.
 */
public final class MapNearbyDispatcher implements l_2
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
        // kind 0 and 1 expect a Location, and any other kind expects an Intent; the fragment must
        // match the kind, or the cast throws.
        switch(this.kind)
        {
            case 0:
                return MapFragment.centerOnLocation((MapFragment)this.fragment, (Location)value);
            case 1:
                return NearbyFragment.onLocationFound((NearbyFragment)this.fragment, (Location)value);
            default:
                final PayexFragment payexFragment = (PayexFragment) fragment;
                final Intent intent = (Intent) value;
                Logger log = PayexFragment.log;
                return ResultDelivery.deliver(payexFragment, intent);
        }
    }
}
