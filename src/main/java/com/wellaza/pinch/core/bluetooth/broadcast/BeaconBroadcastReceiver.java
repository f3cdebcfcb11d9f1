package com.wellaza.pinch.core.bluetooth.broadcast;

import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellaza.pinch.core.model.Feature;

import java.util.Collection;

import com.vendor.sdk.core.logging.LogDispatcher;
import com.vendor.sdk.core.managers.BeaconScanReceiverHandler;
import com.vendor.sdk.core.mapping.scan.ScanResultMapper;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles two kinds of intent: adapter state changes, and background scan deliveries whose extras
 * follow BluetoothLeScanner's PendingIntent scan contract.
 */
public final class BeaconBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            if (intent != null) {
                if (!Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // The callback-type extra exists only from API 26. -1 marks an intent without
                    // it, and such an intent is ignored.
                    int callbackType = Build.VERSION.SDK_INT >= 26 ? intent.getIntExtra("android.bluetooth.le.extra.CALLBACK_TYPE", -1) : -1;
                    if (callbackType != -1 && Build.VERSION.SDK_INT >= 26) {
                        int errorCode = intent.getIntExtra("android.bluetooth.le.extra.ERROR_CODE", -1);
                        // An error is only logged; any results in the same intent are still
                        // handled.
                        if (errorCode != -1) {
                            LogDispatcher.Companion.error("SBR", Intrinsics.stringPlus("Passive background scan failed with error code: ", Integer.valueOf(errorCode)));
                        }
                        Collection array = intent.getParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT");
                        // A missing result list is treated as empty, so nothing is dispatched.
                        if (array == null) {
                            array = EmptyList.INSTANCE;
                        }
                        for (ScanResult it : (Collection<ScanResult>) array) {
                            BeaconScanReceiverHandler shockwave = BeaconScanReceiverHandler.Companion.getInstance();
                            shockwave.onScanResult(ScanResultMapper.map(it));
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= 21) {
                    Feature feature = Feature.BLUETOOTH;
                    // Only state value 12 with the Bluetooth feature enabled reaches
                    // onBluetoothOn; other adapter states are ignored.
                    if (feature.isEnabled() && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 12) {
                        BeaconScanReceiverHandler.Companion.getInstance().onBluetoothOn();
                    }
                }
            }
        }
    }
}
