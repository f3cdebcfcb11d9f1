/*
 * Rebuilds a SignInAccount from a Parcel. It reads field ids 4 and 8 as strings and id 7 as a
 * nested GoogleSignInAccount. Every other id goes to SafeParcelReader.o.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class SignInAccountCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		// Both strings start as "" instead of null, so a parcel without id 4 or 8 still gives
		// non-null strings. The account stays null when id 7 is absent.
		String string8 = "";
		GoogleSignInAccount account = null;
		int end = SafeParcelReader.p(parcel);
		String string4 = "";
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			switch ((char) header) {
				default:
					SafeParcelReader.o(parcel, header);
					break;
				case '\004':
					string4 = SafeParcelReader.c(parcel, header);
					break;
				case '\007':
					account = SafeParcelReader.b(parcel, header, GoogleSignInAccount.CREATOR);
					break;
				case '\b':
					string8 = SafeParcelReader.c(parcel, header);
			}
		}
		SafeParcelReader.f(parcel, end);
		// Constructor order is id 4, id 7, id 8.
		return new SignInAccount(string4, account, string8);
	}

	@Override
	public Object[] newArray(int size) {
		return new SignInAccount[size];
	}
}
