package no.priteria.routeplanner.common.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import no.priteria.routeplanner.common.listener.ontouch.ItemTouchListener;

/**
 * Drag to reorder and swipe to delete for the favourites list; the list itself (an
 * ItemTouchListener) moves or removes the items. Dragging starts from the row's handle, so a long
 * press does not start it.
 */
public class FavoriteItemTouchCallback extends ItemTouchHelper.Callback {

	private final ItemTouchListener listener;

	public FavoriteItemTouchCallback(ItemTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemDismiss(viewHolder.getAdapterPosition(), viewHolder);
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}
}
