package no.priteria.routeplanner.common.pilot.presentation.settings

/**
 * One row of the notification settings list: a spacer, a navigation entry, a section header or a
 * topic with its subscription checkbox. id must be unique within a list for diffing to work.
 */
data class NotificationsListItem(
    val id: String,
    val type: Type,
    val title: String = "",
    val subtitle: String = "",
    var dividerType: DividerType = DividerType.ITEM_SEPARATOR,
    val payload: Any? = null,
    val isChecked: Boolean = false
) {

    /**
     * Ordinals serve as RecyclerView view types.
     */
    enum class Type {
        SPACER,
        NAVIGATION,
        HEADER,
        TOPIC
    }

    /**
     * Tells the list how to draw the divider below this item.
     */
    enum class DividerType {
        ITEM_SEPARATOR,
        FULL_WIDTH,
        GONE
    }
}
