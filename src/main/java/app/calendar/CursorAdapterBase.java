/*
 * A base for cursor adapters that builds every row as a GenericRowView and styles it by where the
 * row sits in the list, leaving bindView to subclasses.
 */
package app.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import no.ralmelin.android.gui.view.GenericRowView;

public abstract class CursorAdapterBase extends androidx.cursoradapter.widget.CursorAdapter {

    public CursorAdapterBase(Context context) {
        // Starts with no cursor and flags 0, so no content observer is registered and nothing
        // shows until a cursor is swapped in.
        super(context, null, 0);
    }

    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        final int type;
        // Traced: a one-row list gives type 3; with five rows, position 0 gives 0, position 4
        // gives 2, and positions 1 to 3 give 1.
        if ((position == 0) && (getCount() == 1)) {
            type = 3;
        } else if (position == 0) {
            type = 0;
        } else if (position == getCount() - 1) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        // CursorAdapter moves the cursor to the row before calling newView, so its position is the
        // row's list position.
        int itemType = getItemViewType(cursor.getPosition());
        GenericRowView newView = new GenericRowView(context);

        newView.setRowStyle(itemType);

        return newView;
    }
}
