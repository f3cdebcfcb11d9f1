package app.location;

import androidx.activity.l_2;

import java.util.NoSuchElementException;

public final class ImmutableListIterator extends UnmodifiableIterator {

    public final ImmutableList list;
    /**
     * Position between elements: nextElement reads at cursor, previousElement reads at cursor - 1.
     */
    public int cursor;
    public final int size;

    public ImmutableListIterator(ImmutableList list, int cursor) {
        super();
        int size = list.size();
        l_2.e1(cursor, size);
        this.size = size;
        this.cursor = cursor;
        this.list = list;
    }

    /**
     * Reads, then advances: with size 2 and cursor 0, next returns element 0 and leaves cursor at
     * 1; previous would then return element 0 again and restore cursor 0.
     */
    public final Object nextElement() {
        if (!hasMoreForward()) {
            throw new NoSuchElementException();
        }
        int index = cursor;
        cursor = index + 1;
        return list.get(index);
    }

    /**
     * Moves back first, then reads, mirroring nextElement.
     */
    public final Object previousElement() {
        if (!hasMoreBackward()) {
            throw new NoSuchElementException();
        }
        cursor -= 1;
        return list.get(cursor);
    }

    public final boolean hasMoreForward() {
        return cursor < size;
    }

    public final boolean hasMoreBackward() {
        return cursor > 0;
    }

    @Override
    public final boolean hasNext() {
        return hasMoreForward();
    }

    @Override
    public final boolean hasPrevious() {
        return hasMoreBackward();
    }

    @Override
    public final Object next() {
        return nextElement();
    }

    /**
     * nextIndex is cursor and previousIndex is cursor - 1, so they are 0 and -1 at the start and
     * size and size - 1 at the end.
     */
    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final Object previous() {
        return previousElement();
    }

    @Override
    public final int previousIndex() {
        return cursor - 1;
    }
}
