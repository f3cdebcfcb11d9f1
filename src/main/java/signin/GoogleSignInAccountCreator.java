/*
 * Rebuilds a GoogleSignInAccount from a Parcel. createFromParcel reads a header for each field
 * while the parcel position is before end. It stores the value of each recognised field id 1 to 12
 * in a local and hands any other id to SafeParcelReader.o. It then passes the twelve values to the
 * account constructor in field-id order. newArray supplies the typed array that the
 * Parcelable.Creator contract requires.
 */
package signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public class GoogleSignInAccountCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        Uri uri = null;
        int end = SafeParcelReader.p(parcel);
        ArrayList scopes = null;
        String string2 = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        String string7 = null;
        String string9 = null;
        String string11 = null;
        String string12 = null;
        int versionCode = 0;
        long longValue = 0L;
        // A field missing from the parcel keeps its initial value here: null, 0 or 0L.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header, so a header of 0x00080003
            // takes case 3 (string3).
            switch ((char) header) {
                // Default is written first but runs only when no case matches the id.
                default:
                    SafeParcelReader.o(parcel, header);
                    break;
                case '\001':
                    versionCode = SafeParcelReader.l(parcel, header);
                    break;
                case '\002':
                    string2 = SafeParcelReader.c(parcel, header);
                    break;
                case '\003':
                    string3 = SafeParcelReader.c(parcel, header);
                    break;
                case '\004':
                    string4 = SafeParcelReader.c(parcel, header);
                    break;
                case '\005':
                    string5 = SafeParcelReader.c(parcel, header);
                    break;
                case '\006':
                    uri = SafeParcelReader.b(parcel, header, Uri.CREATOR);
                    break;
                case '\007':
                    string7 = SafeParcelReader.c(parcel, header);
                    break;
                case '\b':
                    longValue = SafeParcelReader.m(parcel, header);
                    break;
                case '\t':
                    string9 = SafeParcelReader.c(parcel, header);
                    break;
                case '\n':
                    scopes = SafeParcelReader.e(parcel, header, Scope.CREATOR);
                    break;
                // Written as the int 11, but it matches the same value as a char escape would.
                case 11:
                    string11 = SafeParcelReader.c(parcel, header);
                    break;
                case '\f':
                    string12 = SafeParcelReader.c(parcel, header);
            }
        }
        SafeParcelReader.f(parcel, end);
        // Argument order follows field id: versionCode is id 1, uri id 6, longValue id 8 and
        // scopes id 10.
        return new GoogleSignInAccount(versionCode, string2, string3, string4, string5, uri, string7, longValue, string9, scopes, string11, string12);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array typed as GoogleSignInAccount[], so callers can cast it to that type.
        return new GoogleSignInAccount[size];
    }
}
