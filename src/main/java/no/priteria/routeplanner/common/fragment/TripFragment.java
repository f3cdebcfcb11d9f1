/*
 * Shows a trip passed in the arguments under "Trip", with travel notes, an optional ticket button,
 * a favourite star and a show-on-map menu action. Every resume wires up pull-to-refresh and starts
 * an UpdateTripTask; stopRefresh only ends the spinner. Buying a ticket either opens the ticket
 * app intent straight away or first checks for cancellations and a time window around the first
 * departure. Those checks show a deny dialog or a warning dialog whose yes button continues to
 * buy. The instance is retained across configuration changes, so the trip and the task reference
 * survive them.
 */
package no.priteria.routeplanner.common.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;

import java.util.Date;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.task.UpdateTripTask;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Trip;

/*
Fragment that presents a trip
 */
public class TripFragment extends Fragment implements TrackedFragment {

    /**
     * The canonical class name, used as the tag.
     */
    public static final String TAG = TripFragment.class.getCanonicalName();

    /**
     * Set in onCreateOptionsMenu; it stays null until the menu has been created.
     */
    private MenuItem favouritesButton;

    private Trip trip;

    private SwipeRefreshLayout swipeContainer;
    /**
     * Only the newest refresh task is kept here, and onPause cancels that one.
     */
    private UpdateTripTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // The arguments must hold a Trip under "Trip"; onCreateView reads it without a null check.
        trip = (Trip) getArguments().getSerializable("Trip");
    }

    /**
     * The star is filled or hollow depending on DataManager's favourite check. The tint is applied
     * outside the null check, so callers run this only after the menu item has been found.
     */
    private void setFavouriteState() {
        if (favouritesButton != null) {
            if (DataManager.getInstance().isFavourite(getContext(), trip)) {
                favouritesButton.setIcon(R.drawable.favorite_star);
            } else {
                favouritesButton.setIcon(R.drawable.favorite_star_inverse);
            }
        }
        // SRC_ATOP recolours the icon's opaque pixels with the menu_item_enabled colour and keeps
        // its transparency.
        ColorFilter filter = new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(),R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);
        favouritesButton.getIcon().setColorFilter(filter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ColorFilter filter = new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(),R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_item_map, menu);
        inflater.inflate(R.menu.menu_favourite, menu);

        // Stored so that setFavouriteState and toggleFavourite can change the icon later.
        favouritesButton = menu.findItem(R.id.menu_favourite);

        MenuItem mapItem = menu.findItem(R.id.menu_show_on_map);
        mapItem.getIcon().setColorFilter(filter);

        setFavouriteState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_trip, parent, false);

        // An empty notes string hides the view; otherwise the notes are rendered as HTML
        // paragraphs.
        if (!"".equals(trip.getTravelNotes())) {
            TextView travelNoteView = (TextView) v.findViewById(R.id.trip_note_view);
            travelNoteView.setText(Html.fromHtml(generateTravelNotesHtml()));
        } else {
            v.findViewById(R.id.trip_note_view).setVisibility(View.GONE);
        }

        // The button stays in its layout default state unless ticket links are enabled and the
        // trip has fare categories.
        if (showTicketButton()) {
            Button b = (Button) v.findViewById(R.id.trip_ticket_link);

            b.setVisibility(Button.VISIBLE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feature flag decides between the time-window checks and opening the
                    // ticket app straight away.
                    if (CommonInfo.getInstance().getApplicationFeatures().checkValidTicketPurchase()) {
                        runCheckBuyTicket(TripFragment.this);
                    } else {
                        runBuyTicket(TripFragment.this);
                    }
                }
            });
        }

        // Tapping the last-updated view triggers the same refresh as a swipe.
        v.findViewById(R.id.view_last_updated).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_show_on_map) {
            Intent tripMapIntent = IntentUtil.getTripMapIntent(getActivity(), trip);
            startActivity(tripMapIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_favourite) {
            toggleFavourite();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the task from the most recent refresh call.
        task.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The container is looked up and its listener reset on every resume, and refresh runs
            // immediately after.
            swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.trip_swipe);

            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });

            swipeContainer.setColorSchemeResources(R.color.refresh_blue, R.color.refresh_green, R.color.refresh_orange, R.color.refresh_red);

            refresh();
        }

        if(CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && this.getActivity() != null) {
            AnalyticsUtil.logScreen(this.getActivity(), this);
        }
    }

    public void refresh() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }

        // Each call starts a fresh task and overwrites the field.
        task = new UpdateTripTask(this);
        task.execute(trip);
    }

    public void stopRefresh() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Builds an information dialog whose only OK button closes it; the caller must show it.
     */
    public AlertDialog.Builder ticketDenyDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);

        builder.setMessage(message);

        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    /**
     * Builds a dialog where No closes it and Yes buys the ticket anyway, so warnings can be
     * overridden.
     */
    public AlertDialog.Builder ticketWarningDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);

        builder.setMessage(message);

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runBuyTicket(TripFragment.this);
            }
        });

        return builder;
    }

    /**
     * The notes are split on '|', escaped because split takes a regex. Example: "A|B" becomes
     * "<p>- A</p><p>- B</p>".
     */
    private String generateTravelNotesHtml() {
        StringBuilder ret = new StringBuilder("");
        String[] travelNotes = trip.getTravelNotes().split("\\|");
        for (String aTravelNote : travelNotes) {
            ret.append("<p>- ");
            ret.append(aTravelNote);
            ret.append("</p>");
        }
        return ret.toString();
    }

    private boolean showTicketButton() {
        // The checks run in order, so getTripFare is reached only when hasFareInformation is true.
        return CommonInfo.getInstance().getApplicationFeatures().showTicketLink()
                && trip.hasFareInformation()
                && !trip.getTripFare().getTripFareCategories().isEmpty();
    }

    private void toggleFavourite() {
        if (DataManager.getInstance().isFavourite(getContext(), trip)) {
            // The label is add_favourite for both removing and adding; only the action differs.
            AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites, AnalyticsUtil.EventAction.remove_favourite, AnalyticsUtil.EventLabel.add_favourite);
            DataManager.getInstance().removeFavourite(getContext(), trip);
            Toast.makeText(getContext(), getContext().getString(R.string.removed_from_favs), Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites, AnalyticsUtil.EventAction.add_favourite, AnalyticsUtil.EventLabel.add_favourite);
            DataManager.getInstance().addFavourite(getContext(), trip);
            Toast.makeText(getContext(), getContext().getString(R.string.added_to_favs), Toast.LENGTH_SHORT).show();
        }
        // The star is refreshed from DataManager after each change.
        setFavouriteState();
    }

    private void buyTicket() {
        Intent intent = IntentUtil.getTicketAppIntent(getActivity(), trip);

        // resolveActivity returns null when no installed app can handle the intent, which leads to
        // the deny dialog.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Inform the user that there is no app installed to handle this
            int anAppToHandleServiceCallMessage = R.string.ticket_app_not_installed;
            AlertDialog.Builder alertDialog = ticketDenyDialog(getString(anAppToHandleServiceCallMessage));
            alertDialog.show();
        }
    }

    private void checkBuyTicket() {
        // The earliest bound is configured in hours and converted to minutes; the latest bound is
        // already in minutes.
        int earliestTicketTimeHours = getResources().getInteger(R.integer.earliestTicketTimeHours);
        int earliestTicketTimeMinutes = earliestTicketTimeHours * 60;
        int latestTicketTimeMinutes = getResources().getInteger(R.integer.latestTicketTimeMinutes);

        // A trip with cancellations only gets a warning, and the time window is not checked.
        if (trip.hasCancellations()) {
            AlertDialog.Builder alertDialog = ticketWarningDialog(getString(R.string.buy_ticket_trip_cancelled));
            alertDialog.show();
        } else {
            Date departure = trip.getFirstTransportDepartureDate();
            Date now = new Date();

            // A positive difference means the departure has passed, and integer division truncates
            // toward zero. Example: departure 10:00, now 10:20 gives 20; with a latest of 15 this
            // triggers the passed warning. With an earliest of 2 hours, now 07:30 gives -150,
            // which is below -120 and too early.
            long differenceInMS = now.getTime() - departure.getTime();
            long differenceInSec = differenceInMS / 1000;
            long differenceInMin = differenceInSec / 60;

            // Being too late only warns, so the user can still confirm and buy.
            if (differenceInMin > latestTicketTimeMinutes) {
                // Too late to buy ticket
                AlertDialog.Builder alertDialog = ticketWarningDialog(getString(R.string.buy_ticket_trip_passed));
                alertDialog.show();
            } else if (differenceInMin < -earliestTicketTimeMinutes) {
                // More than the designated hours before the departure
                AlertDialog.Builder alertDialog = ticketDenyDialog(getString(R.string.buy_ticket_too_early, earliestTicketTimeHours));
                // Being too early denies the purchase, with no option to buy.
                alertDialog.show();
            } else {
                // Both boundaries are inclusive: exactly -earliest or exactly latest still buys.
                buyTicket();
            }
        }
    }

    /**
     * These static wrappers let anonymous listeners call the private ticket methods.
     */
    public static void runBuyTicket(TripFragment fragment) {
        fragment.buyTicket();
    }

    public static void runCheckBuyTicket(TripFragment fragment) {
        fragment.checkBuyTicket();
    }

    @Override
    public String getScreenName() {
        // Fixed name reported for this screen to analytics.
        return "Trip details";
    }
}
