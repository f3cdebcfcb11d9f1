/*
 * Pages two tabs: a buy screen at position 0 and a ticket list at position 1. Both fragments are
 * created once in the constructor and handed out by index, and the page count is the array length.
 * getPageTitle returns matching titles from string resources.
 */
package app.calendar;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.buy.BuyFragment;
import app.payment2.TicketListFragment;

import java.util.Locale;

import no.lornerix.android.R;

public final class TicketPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public final Fragment[] fragments;

    public TicketPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        this.fragments = new Fragment[]{new BuyFragment(), new TicketListFragment()};
    }

    @Override
    public final Fragment getItem(int position) {
        return this.fragments[position];
    }

    @Override
    public final int getCount() {
        return this.fragments.length;
    }


    /**
     * change according to number of tabs, first tab will have number 0
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles are upper-cased with Locale.US, so the result does not depend on the device
        // locale; any position other than 0 or 1 gets null.
        switch (position) {
            case 0:
                return this.context.getString(R.string.tab_buy).toUpperCase(Locale.US);
            case 1:
                return this.context.getString(R.string.tab_tickets).toUpperCase(Locale.US);
            default:
                return null;
        }
    }
}
