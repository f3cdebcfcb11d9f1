// Stand-in for the SDK class com.google.android.datatransport.runtime.util.PriorityMapping (transport-runtime),
// written for this build because no registry here serves Google's datatransport runtime: the stored int of a
// Priority (its ordinal) and back.
package com.google.android.datatransport.runtime.util;

import com.google.android.datatransport.Priority;

public final class PriorityMapping {

    private PriorityMapping() {
    }

    public static Priority valueOf(int value) {
        Priority[] priorities = Priority.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }

    public static int toInt(Priority priority) {
        return priority.ordinal();
    }
}
