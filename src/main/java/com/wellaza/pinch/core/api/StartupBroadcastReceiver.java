package com.wellaza.pinch.core.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vendor.sdk.core.logging.LogDispatcher;
import com.vendor.sdk.core.runtime.PinchCore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Any delivered broadcast restarts the SDK, because the action is only logged and never checked. A
 * null intent logs "Received null".
 */
public final class StartupBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogDispatcher.Companion.info("SBR", Intrinsics.stringPlus("Received ", intent == null ? null : intent.getAction()), new Object[0], true);
        PinchCore.INSTANCE.restart();
    }
}
