/*
 * Shows notification list items in a RecyclerView through ListAdapter, which diffs each submitted
 * list with ItemDiffCallback and dispatches only the changed rows. Each view holder fills title,
 * subtitle, divider width, creation date and body, and forwards row taps through a lambda. The
 * Listener is held only weakly, so something else must keep it alive; once it has been collected,
 * taps are ignored.
 */
package no.priteria.routeplanner.common.pilot.presentation.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import no.priteria.routeplanner.common.databinding.ListItemNotificationsNotificationBinding
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.getUiCreationDate

class NotificationsAdapter(listener: Listener) : ListAdapter<NotificationsListItem, NotificationsAdapter.NotificationViewHolder>(
    ItemDiffCallback()
) {

    private val weakListener = WeakReference(listener)

    override fun onBindViewHolder(viewHolder: NotificationViewHolder, position: Int) {
        viewHolder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder(
            binding = ListItemNotificationsNotificationBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            onItemClick = { notification -> weakListener.get()?.onPushNotificationClick(notification) }
        )
    }

    class NotificationViewHolder(
        private val binding: ListItemNotificationsNotificationBinding,
        private val onItemClick: (PushNotification) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NotificationsListItem) {
            // set data
            binding.notificationsItemTitle.text = item.title
            binding.notificationsItemSubtitle.text = item.subtitle
            // A width of 0 hides the divider; MATCH_PARENT is applied only to the FULL_WIDTH row.
            binding.notificationsItemDivider.layoutParams.width =
                if (item.dividerType == NotificationsListItem.DividerType.FULL_WIDTH)
                    MATCH_PARENT else 0

            // Changing layoutParams fields in place does not trigger a layout pass, so this call
            // applies the new width, including on recycled holders.
            binding.notificationsItemDivider.requestLayout()
            binding.notificationsTimeLabel.text = item.notification.getUiCreationDate()
            binding.notificationsItemBottomLabel.text = item.notification.body

            // attach listeners
            binding.root.setOnClickListener {
                onItemClick(item.notification)
            }
        }
    }

    interface Listener {
        fun onPushNotificationClick(pushNotification: PushNotification)
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<NotificationsListItem>() {
        override fun areItemsTheSame(oldItem: NotificationsListItem, newItem: NotificationsListItem): Boolean {
            // Rows with the same id are treated as one message, so reordering moves them instead
            // of removing and inserting.
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(oldItem: NotificationsListItem, newItem: NotificationsListItem): Boolean {
            // The row is rebound whenever NotificationsListItem equality reports a difference.
            return newItem == oldItem
        }
    }
}
