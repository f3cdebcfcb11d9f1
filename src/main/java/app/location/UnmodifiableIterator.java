package app.location;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Base for read-only iterators; add, remove and set always throw.
 */
public abstract class UnmodifiableIterator implements ListIterator, Iterator {

    @Deprecated
    public final void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throwUnsupported();
        // Unreachable; throwUnsupported always throws.
        throw null;
    }

    @Override
    @Deprecated
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
