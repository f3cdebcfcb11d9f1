/*
 * Declares two abstract collection operations that each take a continuation: one collects the
 * remaining elements of an iterator, the other produces a result for a given view.
 */
package app.sequence;

import android.view.View;

import java.util.Iterator;

import coroutines.Continuation;
import core.DefaultInstance;
import intrinsics.SequenceResult;

public abstract class SequenceCollector<T> {

    /**
     * Collects the remaining elements of the given {@code sequence}.
     */
    public abstract Object collect(Iterator<? extends T> sequence, Continuation<? super DefaultInstance> continuation);

    public abstract SequenceResult collectFor(View view, Continuation continuation);
}
