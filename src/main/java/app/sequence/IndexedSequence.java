package app.sequence;

/**
 * A sequence from which a {@link Chunk} can be derived by a number.
 */
public interface IndexedSequence<T> extends Sequence<T> {

    /** Returns the chunk for the given number. */
    Chunk getChunk(int i);
}
