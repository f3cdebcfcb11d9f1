/*
 * Callbacks raised by a favorites list: item clicks, drag starts on a row's view holder, and
 * scroll requests.
 */
package no.priteria.routeplanner.common.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface FavoritesListEventListener {
    void onClick(Object favorite);
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
    void onScrollToPosition(int position);
}
