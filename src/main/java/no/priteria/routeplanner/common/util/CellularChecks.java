package no.priteria.routeplanner.common.util;

import android.net.NetworkCapabilities;

/**
 * Transport check of a network used by InternetConnectionUtil.
 */
class CellularChecks {

	private CellularChecks() {
	}

	static boolean hasCellular(NetworkCapabilities capabilities) {
		return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
	}
}
