/*
 * Holds the ordered rows for the notification settings list.
 */
package no.priteria.routeplanner.common.pilot.presentation.settings

data class NotificationsUiModel(var listItems: List<NotificationsListItem> = emptyList())
