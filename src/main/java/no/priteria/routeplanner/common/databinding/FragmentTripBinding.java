/*
 * Gives typed, non-null references to the views of the trip screen layout, so callers avoid
 * repeated id lookups. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each required child in a fixed order and throws on the first one that is absent, so a
 * returned instance always has every field set. Its LinearLayout root also serves as the viewTrip
 * field.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class FragmentTripBinding implements ViewBinding {
  /**
   * Same object as viewTrip. getRoot returns it typed as LinearLayout rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button tripButtonNewTime;

  @NonNull
  public final TextView tripNoteView;

  @NonNull
  public final SwipeRefreshLayout tripSwipe;

  @NonNull
  public final Button tripTicketLink;

  @NonNull
  public final LinearLayout viewTrip;

  @NonNull
  public final LinearLayout viewTripPoints;

  /**
   * Private, so instances come only from bind, which passes a value for every argument only after
   * each lookup has succeeded.
   */
  private FragmentTripBinding(@NonNull LinearLayout rootView, @NonNull Button tripButtonNewTime,
      @NonNull TextView tripNoteView, @NonNull SwipeRefreshLayout tripSwipe,
      @NonNull Button tripTicketLink, @NonNull LinearLayout viewTrip,
      @NonNull LinearLayout viewTripPoints) {
    this.rootView = rootView;
    this.tripButtonNewTime = tripButtonNewTime;
    this.tripNoteView = tripNoteView;
    this.tripSwipe = tripSwipe;
    this.tripTicketLink = tripTicketLink;
    this.viewTrip = viewTrip;
    this.viewTripPoints = viewTripPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the view gets no layout parameters from a container and is
   * not attached anywhere.
   */
  @NonNull
  public static FragmentTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null; otherwise addView below throws.
   */
  @NonNull
  public static FragmentTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters. The call
    // still returns the layout's own root rather than the parent, and bind relies on getting that
    // root.
    View root = inflater.inflate(R.layout.fragment_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id; the
    // block can only end normally by returning. Example: if trip_swipe is absent, id equals
    // R.id.trip_swipe, the ticket-link and points lookups are skipped, and the exception names
    // trip_swipe.
    missingId: {
      id = R.id.trip_button_new_time;
      Button tripButtonNewTime = ViewBindings.findChildViewById(rootView, id);
      if (tripButtonNewTime == null) {
        break missingId;
      }

      id = R.id.trip_note_view;
      TextView tripNoteView = ViewBindings.findChildViewById(rootView, id);
      if (tripNoteView == null) {
        break missingId;
      }

      id = R.id.trip_swipe;
      SwipeRefreshLayout tripSwipe = ViewBindings.findChildViewById(rootView, id);
      if (tripSwipe == null) {
        break missingId;
      }

      id = R.id.trip_ticket_link;
      Button tripTicketLink = ViewBindings.findChildViewById(rootView, id);
      if (tripTicketLink == null) {
        break missingId;
      }

      // The root itself doubles as viewTrip, so it is cast rather than looked up and id is left
      // unchanged. A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout viewTrip = (LinearLayout) rootView;

      id = R.id.view_trip_points;
      LinearLayout viewTripPoints = ViewBindings.findChildViewById(rootView, id);
      if (viewTripPoints == null) {
        break missingId;
      }

      return new FragmentTripBinding((LinearLayout) rootView, tripButtonNewTime, tripNoteView,
          tripSwipe, tripTicketLink, viewTrip, viewTripPoints);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // so the failure points at the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
