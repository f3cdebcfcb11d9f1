package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import androidx.activity.l_2;

import app.gac.parcel.SafeParcelableBase;
import app.gac.result.StatusHolder;

public final class StatusResult extends SafeParcelableBase implements StatusHolder {
    /**
     * Creator that FusedLocationCallbackStub passes in to decode this type from incoming
     * transactions.
     */
    public static final Parcelable.Creator<StatusResult> CREATOR;
    public final Status status;

    static {
        new StatusResult(Status.k);
        CREATOR = new StatusCreator();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = l_2.X0(parcel, 20293);
        l_2.R0(parcel, 1, this.status, flags);
        l_2.f1(parcel, header);
    }

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
