/*
 * Remaps positions over a wrapped cursor: logical position n reads the underlying row
 * positions.get(n). The count comes from the list, and every move method goes through
 * moveToPosition. The logical position is kept in its own field, apart from the wrapped cursor's
 * position.
 */
package app.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.List;

/** Presents the wrapped cursor's rows in the order given by a list of row positions. */
public final class SortedCursor extends CursorWrapper {

  /**
   * -1 means before the first row and getCount() means after the last, as in the Cursor
   * conventions.
   */
  public int position = -1;

  public final List<Integer> positions;

  /**
   * positions holds underlying row indexes. A duplicated index shows that row twice, and rows left
   * out of the list are hidden.
   */
  public SortedCursor(Cursor cursor, ArrayList positions) {
    super(cursor);
    this.positions = positions;
  }

  @Override
  public final int getCount() {
    return positions.size();
  }

  @Override
  public final int getPosition() {
    return position;
  }

  @Override
  public final boolean isAfterLast() {
    boolean result;
    // An empty list counts as both before first and after last.
    if (getCount() != 0 && position != getCount()) {
      result = false;
    } else {
      result = true;
    }
    return result;
  }

  @Override
  public final boolean isBeforeFirst() {
    boolean result;
    if (getCount() == 0 || position == -1) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public final boolean isFirst() {
    boolean result;
    if (position == 0 && getCount() != 0) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public final boolean isLast() {
    boolean result;
    int count = getCount();
    if (position == count - 1 && count != 0) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public final boolean move(int offset) {
    return moveToPosition(position + offset);
  }

  @Override
  public final boolean moveToFirst() {
    return moveToPosition(0);
  }

  @Override
  public final boolean moveToLast() {
    return moveToPosition(getCount() - 1);
  }

  @Override
  public final boolean moveToNext() {
    return moveToPosition(position + 1);
  }

  /**
   * A target outside the range is clamped to -1 or count and returns false without touching the
   * wrapped cursor; with three positions, moveToPosition(5) sets position 3. With positions [4, 0,
   * 2], moveToPosition(1) moves the wrapped cursor to row 0. If the wrapped move fails, the
   * logical position resets to -1.
   */
  @Override
  public final boolean moveToPosition(int position) {
    int count = getCount();
    if (position >= count) {
      this.position = count;
      return false;
    }

    if (position < 0) {
      this.position = -1;
      return false;
    }

    if (position == this.position) {
      return true;
    }

    boolean result = getWrappedCursor().moveToPosition(positions.get(position).intValue());
    if (result == false) {
      this.position = -1;
    } else {
      this.position = position;
    }

    return result;
  }

  @Override
  public final boolean moveToPrevious() {
    return moveToPosition(position - 1);
  }
}
