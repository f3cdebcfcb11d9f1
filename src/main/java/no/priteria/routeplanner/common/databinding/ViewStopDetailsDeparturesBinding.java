/*
 * Binds a stop-details departure row. The LinearLayout root holds departure time, destination and
 * stop name texts, transport type and occupancy images, and note and deviation rows with their
 * texts in plain and "from" variants. It also holds a separator and a ViewStub for booking
 * content. bind looks up all fifteen children by id in one fixed sequence and constructs the
 * binding only when every one is present. The first missing id stops the search and becomes the
 * exception message. Both inflate overloads end in bind.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewStopDetailsDeparturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This holds the stub object itself. ViewStub.inflate replaces the stub in its parent with the
   * inflated layout, so after that this field no longer points at a view in the tree.
   */
  @NonNull
  public final ViewStub bookingStub;

  @NonNull
  public final TextView departureStopName;

  @NonNull
  public final LinearLayout deviationRow;

  @NonNull
  public final TextView deviationText;

  @NonNull
  public final LinearLayout fromDeviationRow;

  @NonNull
  public final TextView fromDeviationText;

  @NonNull
  public final LinearLayout fromNoteRow;

  @NonNull
  public final TextView fromNoteText;

  @NonNull
  public final ImageView imageTransportationType;

  @NonNull
  public final ImageView imageviewOccupancyIndicator;

  @NonNull
  public final LinearLayout noteRow;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView textDepartureTime;

  @NonNull
  public final TextView textRouteDestination;

  @NonNull
  public final View viewNoteSeparator;

  /**
   * The fifteen child arguments follow the root in alphabetical order of their field names, the
   * same order bind checks them. Swapping two arguments of the same type would still compile but
   * would assign the wrong views.
   */
  private ViewStopDetailsDeparturesBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub bookingStub, @NonNull TextView departureStopName,
      @NonNull LinearLayout deviationRow, @NonNull TextView deviationText,
      @NonNull LinearLayout fromDeviationRow, @NonNull TextView fromDeviationText,
      @NonNull LinearLayout fromNoteRow, @NonNull TextView fromNoteText,
      @NonNull ImageView imageTransportationType, @NonNull ImageView imageviewOccupancyIndicator,
      @NonNull LinearLayout noteRow, @NonNull TextView noteText,
      @NonNull TextView textDepartureTime, @NonNull TextView textRouteDestination,
      @NonNull View viewNoteSeparator) {
    this.rootView = rootView;
    this.bookingStub = bookingStub;
    this.departureStopName = departureStopName;
    this.deviationRow = deviationRow;
    this.deviationText = deviationText;
    this.fromDeviationRow = fromDeviationRow;
    this.fromDeviationText = fromDeviationText;
    this.fromNoteRow = fromNoteRow;
    this.fromNoteText = fromNoteText;
    this.imageTransportationType = imageTransportationType;
    this.imageviewOccupancyIndicator = imageviewOccupancyIndicator;
    this.noteRow = noteRow;
    this.noteText = noteText;
    this.textDepartureTime = textDepartureTime;
    this.textRouteDestination = textRouteDestination;
    this.viewNoteSeparator = viewNoteSeparator;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewStopDetailsDeparturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStopDetailsDeparturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; a non-null parent only lends layout parameters, and
    // addView runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_stop_details_departures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStopDetailsDeparturesBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Checks run in alphabetical order of id name, from booking_stub to view_note_separator. id
      // is overwritten before each lookup, so it always names the view being searched for.
      id = R.id.booking_stub;
      ViewStub bookingStub = ViewBindings.findChildViewById(rootView, id);
      if (bookingStub == null) {
        break missingId;
      }

      id = R.id.departure_stop_name;
      TextView departureStopName = ViewBindings.findChildViewById(rootView, id);
      if (departureStopName == null) {
        break missingId;
      }

      // Each row and its text are separate lookups, so a layout with deviation_row but no
      // deviation_text still fails, naming deviation_text.
      id = R.id.deviation_row;
      LinearLayout deviationRow = ViewBindings.findChildViewById(rootView, id);
      if (deviationRow == null) {
        break missingId;
      }

      id = R.id.deviation_text;
      TextView deviationText = ViewBindings.findChildViewById(rootView, id);
      if (deviationText == null) {
        break missingId;
      }

      // The from_ rows mirror the plain deviation and note rows with their own ids. All four rows
      // are required, so none can be dropped from the layout without bind throwing.
      id = R.id.from_deviation_row;
      LinearLayout fromDeviationRow = ViewBindings.findChildViewById(rootView, id);
      if (fromDeviationRow == null) {
        break missingId;
      }

      id = R.id.from_deviation_text;
      TextView fromDeviationText = ViewBindings.findChildViewById(rootView, id);
      if (fromDeviationText == null) {
        break missingId;
      }

      id = R.id.from_note_row;
      LinearLayout fromNoteRow = ViewBindings.findChildViewById(rootView, id);
      if (fromNoteRow == null) {
        break missingId;
      }

      id = R.id.from_note_text;
      TextView fromNoteText = ViewBindings.findChildViewById(rootView, id);
      if (fromNoteText == null) {
        break missingId;
      }

      id = R.id.image_transportation_type;
      ImageView imageTransportationType = ViewBindings.findChildViewById(rootView, id);
      if (imageTransportationType == null) {
        break missingId;
      }

      // The occupancy image is required too; an absent imageview_occupancy_indicator stops binding
      // even though image_transportation_type was found.
      id = R.id.imageview_occupancy_indicator;
      ImageView imageviewOccupancyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageviewOccupancyIndicator == null) {
        break missingId;
      }

      id = R.id.note_row;
      LinearLayout noteRow = ViewBindings.findChildViewById(rootView, id);
      if (noteRow == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.text_departure_time;
      TextView textDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (textDepartureTime == null) {
        break missingId;
      }

      id = R.id.text_route_destination;
      TextView textRouteDestination = ViewBindings.findChildViewById(rootView, id);
      if (textRouteDestination == null) {
        break missingId;
      }

      id = R.id.view_note_separator;
      // This is typed as plain View, so any widget class with this id passes. The typed lookups
      // above instead fail with ClassCastException when the id sits on a different class.
      View viewNoteSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteSeparator == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups returned non-null, so every public field is
      // set.
      return new ViewStopDetailsDeparturesBinding((LinearLayout) rootView, bookingStub,
          departureStopName, deviationRow, deviationText, fromDeviationRow, fromDeviationText,
          fromNoteRow, fromNoteText, imageTransportationType, imageviewOccupancyIndicator, noteRow,
          noteText, textDepartureTime, textRouteDestination, viewNoteSeparator);
    }
    // For example, a row lacking both note_row and note_text breaks at note_row, the earlier
    // check, and the message ends with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
