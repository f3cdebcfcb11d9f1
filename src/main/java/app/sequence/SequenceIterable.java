/*
 * Adapts a source sequence to Iterable so it can drive a for-each loop; each iterator() call
 * delegates to the wrapped sequence.
 */
package app.sequence;

import java.util.Iterator;

import app.base.SourceSequence;

/**
 * An {@link Iterable} view of a sequence.
 */
public final class SequenceIterable implements Iterable<Object> {
    public final Sequence sequence;

    public SequenceIterable(final SourceSequence src) {
        this.sequence = src;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
