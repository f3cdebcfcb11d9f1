package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

import app.common.FeatureInfo;

public final class ResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.p(parcel);
        ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        int intField1 = 0;
        int intField2 = 0;
        int intField5 = 0;
        String stringField3 = null;
        String stringField4 = null;
        String stringField6 = null;
        List features = RegularImmutableList.EMPTY;
        CallerInfo parent = null;
        // Each header's low 16 bits, kept by the char cast, select the field: 1, 2 and 5 are ints,
        // 3, 4 and 6 strings, 7 a nested CallerInfo and 8 a FeatureInfo list; every other id goes
        // to SafeParcelReader.o.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    intField1 = SafeParcelReader.l(parcel, header);
                    break;
                case 2:
                    intField2 = SafeParcelReader.l(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.c(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.c(parcel, header);
                    break;
                case 5:
                    intField5 = SafeParcelReader.l(parcel, header);
                    break;
                case 6:
                    stringField6 = SafeParcelReader.c(parcel, header);
                    break;
                case 7:
                    parent = (CallerInfo) SafeParcelReader.b(parcel, header, CallerInfo.CREATOR);
                    break;
                case 8:
                    features = SafeParcelReader.e(parcel, header, FeatureInfo.CREATOR);
                    break;
                default:
                    SafeParcelReader.o(parcel, header);
                    break;
            }
        }
        SafeParcelReader.f(parcel, end);
        // Constructor order differs from field ids, with the field 6 string before the field 5
        // int. A parcel with only field 3 yields 0, 0, that string, null, null, 0, an empty
        // features list and a null parent.
        return new CallerInfo(intField1, intField2, stringField3, stringField4, stringField6, intField5, features, parent);
    }

    /**
     * Allocates a CallerInfo array of the requested length, as Parcelable.Creator requires.
     */
    @Override
    public final Object[] newArray(int i) {
        return new CallerInfo[i];
    }
}
