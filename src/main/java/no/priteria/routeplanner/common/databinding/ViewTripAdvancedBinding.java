/*
 * Wraps a layout whose root is a single TextView, so bind does no child lookup and the root is
 * also the only bound view.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewTripAdvancedBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView advancedOptionsText;

  private ViewTripAdvancedBinding(TextView rootView,
      TextView advancedOptionsText) {
    this.rootView = rootView;
    this.advancedOptionsText = advancedOptionsText;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ViewTripAdvancedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewTripAdvancedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_trip_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewTripAdvancedBinding bind(View rootView) {
    // No child lookup happens here, and casting null succeeds, so without this check a null root
    // would yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // advancedOptionsText and rootView are the same object. A root of any other view class throws
    // ClassCastException here.
    TextView advancedOptionsText = (TextView) rootView;

    return new ViewTripAdvancedBinding((TextView) rootView, advancedOptionsText);
  }
}
