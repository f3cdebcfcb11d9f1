/*
 * Binds the activity_stop_selector layout so its image button, location and map buttons, text
 * search field and toolbar become typed fields on an immutable holder. Both inflate overloads
 * funnel into bind. Bind resolves the five views in declaration order and either returns the
 * holder or throws, naming the first absent id. getRoot hands back the LinearLayout root for use
 * as a content view or as a child of another view.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ActivityStopSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final Button selectorLocation;

  @NonNull
  public final Button selectorMap;

  @NonNull
  public final AutoCompleteTextView selectorTextsearch;

  @NonNull
  public final Toolbar toolbar;

  private ActivityStopSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageButton, @NonNull Button selectorLocation,
      @NonNull Button selectorMap, @NonNull AutoCompleteTextView selectorTextsearch,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.selectorLocation = selectorLocation;
    this.selectorMap = selectorMap;
    this.selectorTextsearch = selectorTextsearch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStopSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStopSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so layout params come from it without
    // attaching; the check below decides attachment.
    View root = inflater.inflate(R.layout.activity_stop_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStopSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so a break leaves the failing id behind. For example,
    // if the selector_map button is absent, imageButton and selectorLocation are found, the block
    // stops at selector_map, and the exception names it.
    missingId: {
      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.selector_location;
      Button selectorLocation = ViewBindings.findChildViewById(rootView, id);
      if (selectorLocation == null) {
        break missingId;
      }

      id = R.id.selector_map;
      Button selectorMap = ViewBindings.findChildViewById(rootView, id);
      if (selectorMap == null) {
        break missingId;
      }

      id = R.id.selector_textsearch;
      // findChildViewById takes its return type from the assignment, so a view with this id but of
      // another class fails with ClassCastException rather than the missing-id error.
      AutoCompleteTextView selectorTextsearch = ViewBindings.findChildViewById(rootView, id);
      if (selectorTextsearch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all five children were found, so a missing child is reported
      // before a wrong root class would be.
      return new ActivityStopSelectorBinding((LinearLayout) rootView, imageButton, selectorLocation,
          selectorMap, selectorTextsearch, toolbar);
    }
    // Reached only through a break; the resource name gives a readable id in the message in place
    // of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
