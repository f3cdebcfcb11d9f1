/*
 * Tracks outstanding pending results and task sources in synchronized weak-keyed maps, each key
 * mapped to a Boolean flag, so that failAll can fail them with a given Status. Weak keys let an
 * entry disappear once nothing else references its result or task.
 */
package app.gac;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PendingResultsManager {
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map pendingTasks = Collections.synchronizedMap(new WeakHashMap());

    public final void failAll(boolean z, Status status) {
        HashMap hashMap;
        HashMap hashMap2;
        synchronized (this.pendingResults) {
            // Each map is copied while its own monitor is held and then walked without locks, so
            // removals triggered by c calls, such as RemoveCallback's, do not disturb the loop.
            hashMap = new HashMap(this.pendingResults);
        }
        synchronized (this.pendingTasks) {
            hashMap2 = new HashMap(this.pendingTasks);
        }
        for (Map.Entry entry : (java.util.Set<Map.Entry>) hashMap.entrySet()) {
            // With z true every entry fails; with z false only flagged ones do, for example
            // entries {A: true, B: false} fail only A.
            if (z || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).c(status);
            }
        }
        for (Map.Entry entry2 : (java.util.Set<Map.Entry>) hashMap2.entrySet()) {
            if (z || ((Boolean) entry2.getValue()).booleanValue()) {
                ((u3.k_2) entry2.getKey()).c(new ApiException(status));
            }
        }
    }
}
