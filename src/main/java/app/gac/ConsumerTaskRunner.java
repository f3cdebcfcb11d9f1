/*
 * A RemoteTaskCall whose execute step forwards the client and the task source to the builder's
 * remoteCall; the features array, the flag and the int go to the superclass unchanged.
 */
package app.gac;

public final class ConsumerTaskRunner extends RemoteTaskCall {
    public final RemoteTaskCall.Builder consumer;

    public ConsumerTaskRunner(RemoteTaskCall.Builder builder, r2.c_2[] features, boolean z, int i) {
        super(features, z, i);
        this.consumer = builder;
    }

    @Override // app.gac.RemoteTaskCall
    public final void execute(com.google.android.gms.common.api.a_2.e client, u3.k_2 taskSource) {
        this.consumer.remoteCall.accept(client, taskSource);
    }
}
