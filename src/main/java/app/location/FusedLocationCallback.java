package app.location;

import android.os.IInterface;

/**
 * Callback for status results and flush completion.
 */
public interface FusedLocationCallback extends IInterface {

    public abstract void onFlush();

    public abstract void onResult(StatusResult statusResult);
}
