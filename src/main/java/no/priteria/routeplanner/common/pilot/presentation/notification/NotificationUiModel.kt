/*
 * State the activity renders: a progress indicator while loading, otherwise these list rows.
 */
package no.priteria.routeplanner.common.pilot.presentation.notification

data class NotificationUiModel(
    val isLoading: Boolean = false,
    val listItems: List<NotificationListItem> = listOf()
)
