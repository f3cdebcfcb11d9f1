/*
 * Comparator over Scope objects, shared through the static INSTANCE. It orders scopes by compareTo
 * on each scope's g field, the same ordering ScopeComparator produces.
 */
package signin;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeSingletonComparator implements Comparator {
	public static final ScopeSingletonComparator INSTANCE = new ScopeSingletonComparator();

	@Override
	public int compare(Object first, Object second) {
		// Non-Scope arguments throw ClassCastException here.
		Scope firstScope = (Scope) first;
		Scope secondScope = (Scope) second;
		Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
		return firstScope.g.compareTo(secondScope.g);
	}
}
