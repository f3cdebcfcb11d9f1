/*
 * Turns system connectivity broadcasts into calls on a listener given at construction. For each
 * connectivity-change broadcast it reads the active network from the connectivity service. It
 * calls onConnected only when that network is connected and is Wi-Fi or mobile, and onDisconnected
 * otherwise. Broadcasts with any other action are logged and then ignored.
 */
package no.priteria.routeplanner.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import no.priteria.routeplanner.common.listener.ConnectivityChangeListener;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	public static final String TAG = ConnectivityChangeReceiver.class.getName();
	
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	ConnectivityChangeListener listener;

	@Override
    public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "INTENT ACTION [" + intent.getAction() + "]");
		// Only this action reaches the listener; registering the receiver for any other action
		// just produces the log line above.
		if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
			Log.i(TAG, "Received connectivity change action");
			if (isConnected(context)) {
				Log.i(TAG, "Connected");
				listener.onConnected();
			} else {
				Log.i(TAG, "Disconnected");
				listener.onDisconnected();
			}
		}
    }
	
	private NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		return connectivityManager.getActiveNetworkInfo();
	}
	
	private boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		
		// A connected network of another type, such as Ethernet, counts as disconnected here, and
		// so does having no active network at all (null).
		return info != null && info.isConnected() && 
				(info.getType() == ConnectivityManager.TYPE_WIFI ||
				 info.getType() == ConnectivityManager.TYPE_MOBILE);
	}
	
	private boolean isConnectedOrConnecting(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		
		return info != null && info.isConnectedOrConnecting();
	}
	
	private boolean isWifiOrMobileNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		
        return info != null  && (info.getType() == ConnectivityManager.TYPE_WIFI ||
				 info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public ConnectivityChangeReceiver(ConnectivityChangeListener listener) {
		this.listener = listener;
	}
}
