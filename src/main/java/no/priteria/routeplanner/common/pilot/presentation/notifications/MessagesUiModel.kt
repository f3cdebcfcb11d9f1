/*
 * Mutable state for a messages screen: dismissable flags, subscription and fetch status, and rows,
 * all defaulting to false or empty.
 */
package no.priteria.routeplanner.common.pilot.presentation.notifications

data class MessagesUiModel(
    var showPrivacyPolicyRequiredDismissable: Boolean = false,
    var showNotificationsDisabledDismissable: Boolean = false,
    var haveActiveSubscriptions: Boolean = false,
    var isFetchingNotifications: Boolean = false,
    var listItems: List<NotificationsListItem> = listOf()
)
