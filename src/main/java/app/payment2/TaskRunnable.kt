/*
 * An RxJava Action that, based on its code, runs a TaskTarget's task, emits true on a
 * ConfigManager's loading state, or finishes a PendingResult.
 */
package app.payment2

import io.reactivex.functions.Action
import app.sales.ConfigManager

import android.content.BroadcastReceiver

class TaskRunnable(val code: Int, val `object`: Any) : Action {
    override fun run() {
        when (code) {
            0 -> (`object` as TaskTarget).runTask()
            1 -> (`object` as ConfigManager).loadingState.onNext(true)
            else -> (`object` as BroadcastReceiver.PendingResult).finish()
        }
    }
}
