/*
 * Queued call with type code 3 that registers a listener. It runs the registration's register
 * consumer with the connection's client and this call's task source, then records the registration
 * on the connection under the listener key. Required features and the decision to run come from
 * the registration's register method.
 */
package app.gac;

public final class FeatureApiMethod extends CallbackApiMethod {
    public final ListenerRegistration registration;

    public FeatureApiMethod(ListenerRegistration registration, u3.k_2 taskSource) {
        super(3, taskSource);
        this.registration = registration;
    }

    @Override // app.gac.CallbackApiMethod
    public final void doExecute(ApiConnection connection) {
        ListenerRegisterCall registerMethod = this.registration.registerMethod;
        ((BuilderListenerRegisterCall) registerMethod).builder.register.accept(connection.client, this.taskSource);
        ListenerContainer.Key key = this.registration.registerMethod.listenerHolder.key;
        // With a null key the registration is not stored in the connection's map.
        if (key != null) {
            connection.listenerRegistrations.put(key, this.registration);
        }
    }

    @Override // app.gac.FeatureAwareApiCall
    public final r2.c_2[] getRequiredFeatures(ApiConnection connection) {
        return this.registration.registerMethod.features;
    }

    @Override // app.gac.FeatureAwareApiCall
    public final boolean shouldRun(ApiConnection connection) {
        return this.registration.registerMethod.autoResolveMissingFeatures;
    }

    /**
     * Left empty, so this call is never added to the pending-results map.
     */
    @Override // app.gac.QueuedApiCall
    public final void registerWith(PendingResultsManager pendingResultsManager, boolean z) {
    }
}
