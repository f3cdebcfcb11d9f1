/*
 * One row of the notification details list; the adapter uses Type's ordinal as the RecyclerView
 * view type.
 */
package no.priteria.routeplanner.common.pilot.presentation.notification

data class NotificationListItem(
    val id: String,
    val type: Type,
    val title: String,
    val subtitle: String? = null,
    val payload: Any? = null
) {
    enum class Type {
        NOTIFICATION,
        BUS_STOP,
        LINE,
        TRIP,
        DATE,
        CATEGORY
    }
}
