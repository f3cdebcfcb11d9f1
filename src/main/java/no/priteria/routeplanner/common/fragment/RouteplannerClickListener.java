/*
 * Serves as one click listener class for two controls of a RouteplannerFragment. Kind 0 opens the
 * departure selector and any other kind opens the arrival selector, each through a static fragment
 * method that receives the fragment and the clicked view.
 */
package no.priteria.routeplanner.common.fragment;

import android.view.View;

public final class RouteplannerClickListener implements View.OnClickListener
{
    public final RouteplannerFragment fragment;
    public final int kind;

    public RouteplannerClickListener(RouteplannerFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.kind)
        {
            case 0:
                RouteplannerFragment.startDepartureSelector(this.fragment, view);
                return;
            default:
                RouteplannerFragment.startArrivalSelector(this.fragment, view);
        }
    }
}
