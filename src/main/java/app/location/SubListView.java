package app.location;

import androidx.activity.l_2;

public final class SubListView extends ImmutableList {

    public final transient int length;
    public final transient int offset;
    public final ImmutableList parent;

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }

    /**
     * Internal bounds shift by the offset: with parent start 0, offset 2 and length 4 the view
     * covers array slots 2 up to 6, end exclusive.
     */
    @Override
    public final int internalArrayStart() {
        return this.parent.internalArrayStart() + this.offset;
    }

    @Override
    public final int internalArrayEnd() {
        return this.parent.internalArrayStart() + this.offset + this.length;
    }

    /**
     * Index 0 of the view maps to parent index offset.
     */
    @Override
    public final Object get(int index) {
        l_2.Z0(index, this.length);
        return this.parent.get(index + this.offset);
    }

    /**
     * Re-slices the parent instead of nesting views: offset 2 with subList(1, 3) becomes
     * parent.subList(3, 5).
     */
    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        l_2.g1(fromIndex, toIndex, this.length);
        ImmutableList immutableList = this.parent;
        int offset = this.offset;
        return immutableList.subList(fromIndex + offset, offset + toIndex);
    }

    @Override
    public final int size() {
        return this.length;
    }

    public SubListView(ImmutableList parent, int offset, int length) {
        super();
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }
}
