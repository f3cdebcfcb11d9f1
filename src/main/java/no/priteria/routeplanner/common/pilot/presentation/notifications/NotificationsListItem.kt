/*
 * Row model for the notifications list, which pairs an id, display texts and a PushNotification
 * with a mutable divider style.
 */
package no.priteria.routeplanner.common.pilot.presentation.notifications

import no.priteria.routeplanner.common.pilot.model.PushNotification

data class NotificationsListItem(
  val id: String,
  val title: String = "",
  val subtitle: String = "",
  var dividerType: DividerType = DividerType.ITEM_SEPARATOR,
  var notification: PushNotification
) {

  enum class DividerType {
    ITEM_SEPARATOR,
    FULL_WIDTH
  }
}
