/*
 * Binds the "more trips" layout, a LinearLayout root holding a progress spinner and a text view.
 * bind looks both up by id and keeps them as public final fields. The one-argument inflate
 * delegates with no parent, and the three-argument one inflates and optionally attaches. Every
 * path ends in bind, which either returns a complete binding or throws.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewMoreTripsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadMoreResultsSpinner;

  @NonNull
  public final TextView loadMoreResultsText;

  private ViewMoreTripsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadMoreResultsSpinner, @NonNull TextView loadMoreResultsText) {
    this.rootView = rootView;
    this.loadMoreResultsSpinner = loadMoreResultsSpinner;
    this.loadMoreResultsText = loadMoreResultsText;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewMoreTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a given parent only supplies layout parameters; the
    // explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.view_more_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreTripsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // The spinner is checked before the text, so if both are missing the error names
      // load_more_results_spinner.
      id = R.id.load_more_results_spinner;
      ProgressBar loadMoreResultsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreResultsSpinner == null) {
        break missingId;
      }

      id = R.id.load_more_results_text;
      TextView loadMoreResultsText = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreResultsText == null) {
        break missingId;
      }

      return new ViewMoreTripsBinding((LinearLayout) rootView, loadMoreResultsSpinner,
          loadMoreResultsText);
    }
    // getResourceName turns the integer id into its package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
