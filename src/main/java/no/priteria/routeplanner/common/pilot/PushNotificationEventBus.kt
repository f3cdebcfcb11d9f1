/*
 * Broadcasts received pushes to collectors through a StateFlow that holds only the latest push,
 * wrapped in an Event.
 */
package no.priteria.routeplanner.common.pilot

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.util.Event

object PushNotificationEventBus {

    /**
     * Starts at null, so a collector sees null until the first push arrives.
     */
    private val mutablePushFlow: MutableStateFlow<Event<PushNotification>?> = MutableStateFlow(null)

    val pushFlow: Flow<Event<PushNotification>?>
        get() = mutablePushFlow

    fun sendPush(push: PushNotification) {
        mutablePushFlow.value = Event(push)
    }
}
