package no.lornerix.android;

import no.priteria.routeplanner.common.provider.StopSearchRecentSuggestionsProvider;

/**
 * Stop search suggestions provider registered under this application's authority.
 */
public class StopSearchProvider extends StopSearchRecentSuggestionsProvider {

	/**
	 * This must match the provider authority declared in the manifest, or suggestion queries will
	 * not reach this provider.
	 */
	@Override
	public String getAuthority() {
		return "no.lornerix.android.provider.datagrafikk";
	}
}
