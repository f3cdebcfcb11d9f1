package app.location;

import androidx.activity.l_2;

public final class RegularImmutableList extends ImmutableList {

    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    /**
     * The array may be longer than length; only indices below length are list elements, and
     * internalArrayEnd reports that bound.
     */
    public final transient Object[] elements;
    public final transient int length;

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        l_2.Z0(index, this.length);
        Object obj = this.elements[index];
        // getClass throws NullPointerException if the stored slot is null, so get never returns
        // null.
        obj.getClass();
        return obj;
    }

    /**
     * Bulk copy of exactly length elements, replacing the per-index loop in ImmutableList.
     */
    @Override
    public final void copyInto(Object[] array) {
        System.arraycopy(this.elements, 0, array, 0, this.length);
    }

    @Override
    public final int size() {
        return this.length;
    }

    public RegularImmutableList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }
}
