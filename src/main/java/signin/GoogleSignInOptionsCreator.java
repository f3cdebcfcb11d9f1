/*
 * Rebuilds a GoogleSignInOptions from a Parcel. It uses the same header loop as the account
 * creator, reading field ids 1 to 10 into locals and sending any other id to SafeParcelReader.o.
 * The extension list from id 9 goes through GoogleSignInOptions.p before the constructor gets it.
 * The other values are passed in field-id order.
 */
package signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import extension.OptionsExtensionParcelable;

import java.util.ArrayList;

public class GoogleSignInOptionsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.p(parcel);
        ArrayList scopes = null;
        Account account = null;
        ArrayList extensions = null;
        // The three booleans keep false if their ids 4, 5 and 6 are absent from the parcel.
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        String string7 = null;
        String string8 = null;
        String string10 = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the header's low 16 bits select the case, because of the char cast.
            switch ((char) header) {
                default:
                    SafeParcelReader.o(parcel, header);
                    break;
                case '\001':
                    versionCode = SafeParcelReader.l(parcel, header);
                    break;
                case '\002':
                    scopes = SafeParcelReader.e(parcel, header, Scope.CREATOR);
                    break;
                case '\003':
                    account = SafeParcelReader.b(parcel, header, Account.CREATOR);
                    break;
                case '\004':
                    flag4 = SafeParcelReader.g(parcel, header);
                    break;
                case '\005':
                    flag5 = SafeParcelReader.g(parcel, header);
                    break;
                case '\006':
                    flag6 = SafeParcelReader.g(parcel, header);
                    break;
                case '\007':
                    string7 = SafeParcelReader.c(parcel, header);
                    break;
                case '\b':
                    string8 = SafeParcelReader.c(parcel, header);
                    break;
                case '\t':
                    extensions = SafeParcelReader.e(parcel, header, OptionsExtensionParcelable.CREATOR);
                    break;
                case '\n':
                    // As the last case, id 10 needs no break.
                    string10 = SafeParcelReader.c(parcel, header);
            }
        }
        SafeParcelReader.f(parcel, end);
        // Argument position matches field id. Id 9 appears only as the result of
        // GoogleSignInOptions.p.
        return new GoogleSignInOptions(versionCode, scopes, account, flag4, flag5, flag6, string7, string8, GoogleSignInOptions.p(extensions), string10);
    }

    @Override
    public Object[] newArray(int size) {
        // Typed array for the Parcelable.Creator contract.
        return new GoogleSignInOptions[size];
    }
}
