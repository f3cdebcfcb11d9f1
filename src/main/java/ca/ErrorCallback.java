package ca;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Callback for calls whose answer carries no value (for example sending a receipt e-mail): success
 * is reported as a null value, failures through onError. The context it was made for is held
 * weakly and may be gone by the time the answer arrives.
 */
public abstract class ErrorCallback extends Callback<Object, Object> {

    public final WeakReference<Context> contextRef;

    public ErrorCallback() {
        this(null);
    }

    public ErrorCallback(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public final Context getContext() {
        return contextRef.get();
    }
}
