/*
 * Wraps one iterator as a sequence; every iterator() call returns that same instance, so elements
 * can be consumed only once overall.
 */
package app.sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {

    public final Iterator source;

    public IteratorSequence(Iterator iterator) {
        this.source = iterator;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.source;
    }
}
