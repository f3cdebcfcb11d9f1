package netcompat;

import android.net.NetworkCapabilities;

/**
 * Transport checks of a network (Wi-Fi, Ethernet).
 */
public class NetworkChecks {

	private NetworkChecks() {
	}

	public static boolean hasWifi(NetworkCapabilities capabilities) {
		return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	public static boolean hasEthernet(NetworkCapabilities capabilities) {
		return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
	}
}
