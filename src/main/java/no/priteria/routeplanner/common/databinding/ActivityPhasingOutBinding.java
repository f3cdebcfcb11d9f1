/*
 * Binds the phasing out layout to typed fields for its root ConstraintLayout, a Button and a
 * WebView. Both inflate paths end in bind, which looks up each child by ID and throws an exception
 * naming the first one it cannot find.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityPhasingOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonLater;

  @NonNull
  public final WebView webView;

  private ActivityPhasingOutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonLater, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonLater = buttonLater;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhasingOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhasingOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and added afterwards, so a failing bind still leaves
    // the view added to parent.
    View root = inflater.inflate(R.layout.activity_phasing_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhasingOutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // buttonLater is checked before webView, so if both are missing the message names
      // buttonLater.
      id = R.id.buttonLater;
      Button buttonLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonLater == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes both lookups and then throws
      // ClassCastException here.
      return new ActivityPhasingOutBinding((ConstraintLayout) rootView, buttonLater, webView);
    }
    // getResourceName turns the stored numeric id into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
