/*
 * Binds the activity_stop_widget_configuration layout, exposing an empty-state container, a
 * favorites recycler view, a title text and a toolbar on a LinearLayout root. Inflate creates the
 * tree and delegates to bind. Bind checks the four views in order and throws on the first one that
 * is absent. All fields are final and set once in the private constructor, so a binding always
 * refers to the views of one inflated tree.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ActivityStopWidgetConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final RecyclerView favoritesRecyclerView;

  @NonNull
  public final TextView noFavsTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityStopWidgetConfigurationBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout emptyView, @NonNull RecyclerView favoritesRecyclerView,
      @NonNull TextView noFavsTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.noFavsTitle = noFavsTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStopWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStopWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens through addView below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stop_widget_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStopWidgetConfigurationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run empty_view, favorites_recycler_view, no_favs_title, toolbar. If several are
    // absent, the message names the earliest in this order, since the break skips the rest.
    missingId: {
      id = R.id.empty_view;
      RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.favorites_recycler_view;
      RecyclerView favoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_favs_title;
      TextView noFavsTitle = ViewBindings.findChildViewById(rootView, id);
      if (noFavsTitle == null) {
        break missingId;
      }

      // Each lookup is scoped to rootView, so the same toolbar id used in other layouts does not
      // interfere with this one.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityStopWidgetConfigurationBinding((LinearLayout) rootView, emptyView,
          favoritesRecyclerView, noFavsTitle, toolbar);
    }
    // id still holds the id of the lookup that broke out, which turns into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
