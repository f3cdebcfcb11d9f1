/*
 * Binds the favorite-stop list item: a RelativeLayout root with three icons and two text views.
 * inflate builds the view and hands its root to bind. bind resolves the children in the order
 * delete, image, reorder, lines text, title text, and throws on the first one missing. The root is
 * exposed twice: through getRoot and as favoriteItemRelativeLayout.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemFavoriteStopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout favoriteItemRelativeLayout;

  @NonNull
  public final ImageView iconDelete;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView iconReorder;

  @NonNull
  public final TextView linesStopsText;

  @NonNull
  public final TextView stopTitleText;

  /**
   * Private; bind calls it only after every lookup has returned a view.
   */
  private ListItemFavoriteStopBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout favoriteItemRelativeLayout, @NonNull ImageView iconDelete,
      @NonNull ImageView iconImageView, @NonNull ImageView iconReorder,
      @NonNull TextView linesStopsText, @NonNull TextView stopTitleText) {
    this.rootView = rootView;
    this.favoriteItemRelativeLayout = favoriteItemRelativeLayout;
    this.iconDelete = iconDelete;
    this.iconImageView = iconImageView;
    this.iconReorder = iconReorder;
    this.linesStopsText = linesStopsText;
    this.stopTitleText = stopTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavoriteStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent is non-null whenever attachToParent is true.
   */
  @NonNull
  public static ListItemFavoriteStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false gives back the item's own root for bind while still using parent for
    // layout parameters.
    View root = inflater.inflate(R.layout.list_item_favorite_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavoriteStopBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Any null lookup breaks here with id holding the missing view's id. Example: if icon_reorder
    // is absent, the two text lookups are skipped and the exception names icon_reorder.
    missingId: {
      // Taken by casting the root before any lookup. It cannot be the missing view, and no break
      // can occur before id is first assigned. A non-RelativeLayout root throws ClassCastException
      // here.
      RelativeLayout favoriteItemRelativeLayout = (RelativeLayout) rootView;

      id = R.id.icon_delete;
      ImageView iconDelete = ViewBindings.findChildViewById(rootView, id);
      if (iconDelete == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.icon_reorder;
      ImageView iconReorder = ViewBindings.findChildViewById(rootView, id);
      if (iconReorder == null) {
        break missingId;
      }

      id = R.id.lines_stops_text;
      TextView linesStopsText = ViewBindings.findChildViewById(rootView, id);
      if (linesStopsText == null) {
        break missingId;
      }

      id = R.id.stop_title_text;
      TextView stopTitleText = ViewBindings.findChildViewById(rootView, id);
      if (stopTitleText == null) {
        break missingId;
      }

      return new ListItemFavoriteStopBinding((RelativeLayout) rootView, favoriteItemRelativeLayout,
          iconDelete, iconImageView, iconReorder, linesStopsText, stopTitleText);
    }
    // The id is turned into its resource name so the failure names the absent view rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
