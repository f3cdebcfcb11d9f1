// Stand-in for the Firebase SDK class com.google.firebase.crashlytics.internal.model.ImmutableList
// (firebase-crashlytics), written for this build because no registry here serves Firebase: a read-only list.
package com.google.firebase.crashlytics.internal.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public final class ImmutableList<E> extends AbstractList<E> implements RandomAccess {

    private final List<E> immutableList;

    private ImmutableList(List<E> list) {
        this.immutableList = new ArrayList<>(list);
    }

    public static <E> ImmutableList<E> from(List<E> list) {
        return new ImmutableList<>(list);
    }

    @Override
    public E get(int index) {
        return immutableList.get(index);
    }

    @Override
    public int size() {
        return immutableList.size();
    }
}
