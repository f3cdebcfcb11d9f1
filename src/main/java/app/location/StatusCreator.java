package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.p(parcel);
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header name the field; a parcel without field 1 gives a
            // StatusResult whose status is null.
            if ((char) header != 1) {
                SafeParcelReader.o(parcel, header);
            } else {
                status = (Status) SafeParcelReader.b(parcel, header, Status.CREATOR);
            }
        }
        SafeParcelReader.f(parcel, end);
        return new StatusResult(status);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StatusResult[i];
    }
}
