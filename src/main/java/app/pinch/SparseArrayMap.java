package app.pinch;

import android.util.SparseArray;

/**
 * Values keyed by int in ascending key order (a SparseArray); entries can be read by index.
 */
public final class SparseArrayMap<V> {

    public final SparseArray<V> values;

    public SparseArrayMap() {
        this.values = new SparseArray<>();
    }

    public SparseArrayMap(int capacity) {
        this.values = new SparseArray<>(capacity);
    }

    public void put(int key, V value) {
        values.put(key, value);
    }

    public int size() {
        return values.size();
    }

    public int keyAt(int index) {
        return values.keyAt(index);
    }

    public V valueAt(int index) {
        return values.valueAt(index);
    }

    /**
     * One key with its value.
     */
    public static final class SparseArrayMapEntry<V> {
        public final int key;
        public final V value;

        public SparseArrayMapEntry(int key, V value) {
            this.key = key;
            this.value = value;
        }
    }
}
