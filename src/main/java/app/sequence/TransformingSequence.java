/*
 * Lazily maps a source sequence. Each iterator() call wraps a fresh source iterator and applies
 * the transform to one element per next() call, so nothing is computed up front. The source can
 * therefore be walked once per iterator obtained.
 */
package app.sequence;

import java.util.Iterator;

import app.functions.MapFunction;
import app.base.SourceSequence;
import app.base.ValueMapper;

/**
 * A sequence that maps the elements of a given source sequence.
 */
public final class TransformingSequence<T, R> implements Sequence<R> {
    public final Sequence<T> source;
    public final MapFunction<T, R> transform;

    public TransformingSequence(SourceSequence sequence, ValueMapper onError) {
        this.source = (Sequence<T>) sequence;
        this.transform = (MapFunction<T, R>) onError;
    }

    @Override
    public final Iterator<R> iterator() {
        return new Iterator<R>() {

            public final Iterator<T> sourceIterator;

            {
                TransformingSequence<T, R> transform = TransformingSequence.this;
                // A new source iterator per call keeps separate iterators of this sequence
                // independent.
                sourceIterator = transform.source.iterator();
            }

            @Override // java.util.Iterator
            public final R next() {
                // Here transform resolves to the outer field, because the initializer's local
                // variable is out of scope in this method.
                R r = transform.invoke(sourceIterator.next());
                return r;
            }

            @Override // java.util.Iterator
            public final boolean hasNext() {
                // Ends exactly when the source ends, since the mapping never skips elements.
                return sourceIterator.hasNext();
            }

            @Override // java.util.Iterator
            public final void remove() {
                // Removal is always refused, because the mapped view is read-only.
                throw new java.lang.UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
