/*
 * Binds the "no departures" layout, a LinearLayout root with one text child that bind looks up by
 * id. viewNoDepartures is not a separate child but the root itself, so it and getRootLayout return
 * the same object. Inflation always goes through bind, which throws a NullPointerException naming
 * no_departure_text when that view is absent.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewNoDeparturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noDepartureText;

  /**
   * This is the same LinearLayout instance as rootView, so changing its visibility or children
   * affects the whole bound layout.
   */
  @NonNull
  public final LinearLayout viewNoDepartures;

  private ViewNoDeparturesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noDepartureText, @NonNull LinearLayout viewNoDepartures) {
    this.rootView = rootView;
    this.noDepartureText = noDepartureText;
    this.viewNoDepartures = viewNoDepartures;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewNoDeparturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoDeparturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; a non-null parent still supplies layout parameters,
    // and attachToParent decides whether addView runs next.
    View root = inflater.inflate(R.layout.view_no_departures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoDeparturesBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.no_departure_text;
      TextView noDepartureText = ViewBindings.findChildViewById(rootView, id);
      if (noDepartureText == null) {
        break missingId;
      }

      // This comes from casting the root rather than from a child search, so this field can never
      // be the reason bind throws.
      LinearLayout viewNoDepartures = (LinearLayout) rootView;

      return new ViewNoDeparturesBinding((LinearLayout) rootView, noDepartureText,
          viewNoDepartures);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
