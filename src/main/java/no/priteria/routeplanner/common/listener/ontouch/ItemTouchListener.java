/*
 * Callbacks for moving, dismissing and undoing the dismissal of RecyclerView items;
 * getUndoSnackbar supplies the Snackbar used for the undo.
 */
package no.priteria.routeplanner.common.listener.ontouch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

public interface ItemTouchListener {

    void onItemMove(int i, int i1);

    void onItemUndoDelete(int position);

    void onItemDismiss(int position, RecyclerView.ViewHolder viewHolder);

    Snackbar getUndoSnackbar(int position, final RecyclerView.ViewHolder viewHolder);
}
