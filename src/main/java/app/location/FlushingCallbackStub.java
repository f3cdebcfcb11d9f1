package app.location;

import androidx.activity.l_2;

import app.location.api.CompletionCallback;
import app.tasks.ResultSource;

public final class FlushingCallbackStub extends FusedLocationCallbackStub {

    public final ResultSource taskSource;
    public final CompletionCallback callback;

    @Override
    public final void onFlush() {
        this.callback.onComplete();
    }

    @Override
    public final void onResult(StatusResult statusResult) {
        l_2.v0(statusResult.status, null, this.taskSource);
    }

    /**
     * The payment service argument is stored as the completion callback that onFlush invokes.
     */
    public FlushingCallbackStub(ResultSource taskSource, PaymentService paymentService) {
        super();
        this.taskSource = taskSource;
        this.callback = paymentService;
    }
}
