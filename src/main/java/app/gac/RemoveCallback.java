/*
 * Callback whose a() removes one result from its owner's pendingResults map;
 * ApiCallRunner.registerWith either calls it at once or adds it to the method.
 */
package app.gac;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class RemoveCallback implements s2.b_2.a_2 {
    public final PendingResultsManager owner;
    public final BasePendingResult result;

    public RemoveCallback(PendingResultsManager pendingResultsManager, com.google.android.gms.common.api.internal.a_2 apiMethod) {
        this.owner = pendingResultsManager;
        this.result = apiMethod;
    }

    @Override // s2.b_2.a_2
    public final void a() {
        this.owner.pendingResults.remove(this.result);
    }
}
