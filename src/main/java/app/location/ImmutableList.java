package app.location;

import androidx.activity.l_2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends BaseImmutableCollection implements List, RandomAccess {

    /**
     * Shared iterator returned for any empty list; with size 0 its cursor can never move, so one
     * instance serves every caller.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    /**
     * Follows List equality: same size and pairwise Objects.equals elements in order, so it can
     * equal a list of any other class.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Random-access lists are compared by index; others are walked with both iterators in
        // step.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!java.util.Objects.equals(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator immutableListIterator = listIterator(0);
        Iterator it = list.iterator();
        do {
            // Sizes already matched, so once this side runs out the result is true only if the
            // other iterator is exhausted too.
            if (!immutableListIterator.hasMoreForward()) {
                return !it.hasNext();
            }
            if (!it.hasNext()) {
                return false;
            }
        } while (java.util.Objects.equals(immutableListIterator.nextElement(), it.next()));
        return false;
    }

    /**
     * Returns this for the full range and the shared empty list for a zero-length range, otherwise
     * a view with no copying; size 5 with subList(1, 4) gives a SubListView at offset 1 with
     * length 3.
     */
    @Override // java.util.List
    public ImmutableList subList(int fromIndex, int toIndex) {
        l_2.g1(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        return length == 0 ? RegularImmutableList.EMPTY : new SubListView(this, fromIndex, length);
    }

    /**
     * Empty lists share EMPTY_ITERATOR instead of allocating a new one.
     */
    @Override
    public final ImmutableListIterator listIterator(int i) {
        l_2.e1(i, size());
        if (isEmpty()) {
            return EMPTY_ITERATOR;
        }
        return new ImmutableListIterator(this, i);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    /**
     * Copies size elements into the array starting at index 0, so the array must hold at least
     * that many slots.
     */
    @Override
    public void copyInto(Object[] array) {
        int size = size();
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
    }

    /**
     * Positional and bulk mutators throw, keeping the list read-only.
     */
    @Override
    @Deprecated
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    @Deprecated
    public final ImmutableList asList() {
        return this;
    }

    @Override
    public final ImmutableListIterator newIterator() {
        return listIterator(0);
    }

    /**
     * Same formula as List.hashCode, starting at 1 and multiplying by 31 per element; for element
     * hashes 2 then 3 it gives 31 + 2 = 33, then 33 * 31 + 3 = 1026. A null element would throw
     * here.
     */
    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            hash = (hash * 31) + get(i).hashCode();
        }
        return hash;
    }

    /**
     * Searches from the front and returns the first index whose element equals obj, or -1; null
     * returns -1 without a scan.
     */
    @Override
    public final int indexOf(Object obj) {
        int index = -1;
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return listIterator(0);
    }

    /**
     * Scans from the back, so it finds the highest matching index; null again gives -1.
     */
    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @Deprecated
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }
}
