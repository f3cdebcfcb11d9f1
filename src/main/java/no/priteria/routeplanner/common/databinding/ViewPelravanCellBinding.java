/*
 * Builds and wraps a cell layout so callers get typed references to its two text views instead of
 * looking them up. Both inflate overloads build the hierarchy and pass its root to bind. bind
 * looks up each child by id and calls the private constructor only after both are found, so every
 * instance holds non-null views.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binds the view_pelravan_cell layout, whose LinearLayout root holds a title and a content
 * TextView.
 */
public final class ViewPelravanCellBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView cellContent;

  public final TextView cellTitle;

  private ViewPelravanCellBinding(LinearLayout rootView,
      TextView cellContent, TextView cellTitle) {
    this.rootView = rootView;
    this.cellContent = cellContent;
    this.cellTitle = cellTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewPelravanCellBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  public static ViewPelravanCellBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and attaching is left to addView, so bind receives the cell root
    // rather than the parent; a null parent with attachToParent true throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.view_pelravan_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewPelravanCellBinding bind(View rootView) {
    int id;
    // After a break, id still holds the id of the failed lookup: a missing cell_title leaves id at
    // R.id.cell_title, and the error names that view.
    missingId: {
      id = R.id.cell_content;
      TextView cellContent = ViewBindings.findChildViewById(rootView, id);
      if (cellContent == null) {
        break missingId;
      }

      id = R.id.cell_title;
      TextView cellTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ViewPelravanCellBinding((LinearLayout) rootView, cellContent, cellTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
