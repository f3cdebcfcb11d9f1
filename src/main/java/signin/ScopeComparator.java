/*
 * Comparator that casts both arguments to Scope, throwing ClassCastException for anything else. It
 * orders them by compareTo on their g fields.
 */
package signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {

	@Override
	public int compare(Object first, Object second) {
		Scope firstScope = (Scope) first;
		Scope secondScope = (Scope) second;
		return firstScope.g.compareTo(secondScope.g);
	}
}
