/*
 * Provides a helper that drains a sequence into a list.
 */
package app.sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.ListBuilder;

public final class SequenceUtilsKt extends SequenceSupport {

    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            arrayList.add(object);
        }
        // Elements are copied in iteration order, and the filled ArrayList is handed to
        // ListBuilder.build, whose result is returned.
        return ListBuilder.build(arrayList);
    }
}
