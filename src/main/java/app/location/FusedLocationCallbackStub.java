package app.location;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends InterfaceStub implements FusedLocationCallback {

    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 carries a parcelled StatusResult, code 2 is a flush with no payload; any other
        // code returns false so the transaction counts as unhandled.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            onFlush();
        } else {
            StatusResult statusResult = (StatusResult) PaymentMethod.readTyped(data, StatusResult.CREATOR);
            PaymentMethod.checkFullyRead(data);
            onResult(statusResult);
        }
        return true;
    }
}
