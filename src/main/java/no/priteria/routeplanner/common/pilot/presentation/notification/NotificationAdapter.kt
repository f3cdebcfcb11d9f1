/*
 * Renders NotificationListItem rows in a RecyclerView and picks a holder layout from each row's
 * Type. getItemViewType returns the Type ordinal and onCreateViewHolder maps it back. DATE and
 * CATEGORY share a header holder, while TRIP, LINE and BUS_STOP share the payload layout through
 * separate holders. NOTIFICATION gets a layout with time and body text. Lists arrive through
 * submitList from the activity and are compared by ItemDiffCallback, first on id and then on full
 * data-class equality.
 */
package no.priteria.routeplanner.common.pilot.presentation.notification

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import no.priteria.routeplanner.common.CommonInfo
import no.priteria.routeplanner.common.databinding.ListItemNotificationsDateBinding
import no.priteria.routeplanner.common.databinding.ListItemNotificationsNotificationBinding
import no.priteria.routeplanner.common.databinding.ListItemNotificationsNotificationPayloadBinding
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.getUiCreationDate
import no.priteria.routeplanner.common.util.dpToPx

/**
 * ListAdapter diffs each submitted list against the previous one on a background thread and
 * dispatches only the rows that changed.
 */
class NotificationAdapter : ListAdapter<NotificationListItem, NotificationAdapter.ViewHolder>(ItemDiffCallback()) {

    /**
     * A common base lets onBindViewHolder call bind without knowing which of the five holders it
     * has.
     */
    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: NotificationListItem)
    }

    class HeaderViewHolder(
        private val binding: ListItemNotificationsDateBinding
    ) : ViewHolder(binding.root) {

        override fun bind(item: NotificationListItem) {
            binding.notificationsItemTitle.text = item.title
        }
    }

    class BusStopViewHolder(
        private val binding: ListItemNotificationsNotificationPayloadBinding
    ) : ViewHolder(binding.root) {

        /**
         * The subtitle view collapses only when subtitle is null; an empty string keeps it
         * visible.
         */
        override fun bind(item: NotificationListItem) {
            with(binding) {
                notificationsItemTitle.text = item.title
                notificationsItemSubtitle.let {
                    it.text = item.subtitle
                    it.visibility = if (item.subtitle != null) View.VISIBLE else View.GONE
                }
            }
        }
    }

    class LineViewHolder(
        private val binding: ListItemNotificationsNotificationPayloadBinding
    ) : ViewHolder(binding.root) {

        override fun bind(item: NotificationListItem) {
            with(binding) {
                notificationsItemTitle.text = item.title
                notificationsItemSubtitle.let {
                    it.text = item.subtitle
                    it.visibility = if (item.subtitle != null) View.VISIBLE else View.GONE
                }
            }
        }
    }

    class TripViewHolder(
        private val binding: ListItemNotificationsNotificationPayloadBinding
    ) : ViewHolder(binding.root) {

        override fun bind(item: NotificationListItem) {
            with(binding) {
                // Comparing with true treats a null showLineInfo the same as false.
                if (CommonInfo.getInstance().applicationFeatures.pilotConfig.showLineInfo == true) {
                    notificationsItemTitle.text = item.title
                    notificationsItemSubtitle.let {
                        it.text = item.subtitle
                        it.visibility = if (item.subtitle != null) View.VISIBLE else View.GONE
                    }
                } else {
                    // Without line info only the subtitle is shown, in the title view, and the
                    // title is dropped; a null subtitle leaves the title view empty.
                    notificationsItemTitle.text = item.subtitle
                    notificationsItemSubtitle.visibility = View.GONE
                }
            }
        }
    }

    class NotificationViewHolder(
        private val binding: ListItemNotificationsNotificationBinding
    ) : ViewHolder(binding.root) {

        /**
         * This runs once per created holder, not per bind, so these view settings persist while
         * the holder is recycled.
         */
        init {
            with(binding.notificationsItemBottomLabel) {
                isSingleLine = false
                ellipsize = null
                // Adds 8 dp, converted to pixels, above the body text and keeps the other
                // paddings.
                setPadding(paddingLeft, dpToPx(8), paddingRight, paddingBottom)
                setLinksClickable(true)
                // Links detected in the body become tappable once bind sets the text.
                setAutoLinkMask(Linkify.ALL)
            }
            binding.notificationsItemDivider.visibility = View.GONE
        }

        override fun bind(item: NotificationListItem) {
            with(binding) {
                notificationsItemTitle.text = item.title

                notificationsItemSubtitle.let {
                    it.text = item.subtitle
                    it.visibility = if (item.subtitle != null) View.VISIBLE else View.GONE
                }

                // NOTIFICATION rows must carry a PushNotification payload; any other value, null
                // included, throws ClassCastException.
                val notification = item.payload as PushNotification

                notificationsTimeLabel.text = notification.getUiCreationDate()
                notificationsItemBottomLabel.text = notification.body
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the enum ordinal, e.g. TRIP gives 3, which onCreateViewHolder turns
        // back into the constant.
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // values()[3] gives TRIP; the when below covers every Type, so a new constant must get a
        // holder here before the code compiles.
        val type = NotificationListItem.Type.values()[viewType]
        val inflater = LayoutInflater.from(parent.context)

        return when (type) {
            NotificationListItem.Type.DATE,
            NotificationListItem.Type.CATEGORY -> {
                // Inflating with attachToRoot false leaves attaching the view to RecyclerView.
                HeaderViewHolder(ListItemNotificationsDateBinding.inflate(inflater, parent, false))
            }
            NotificationListItem.Type.TRIP -> {
                TripViewHolder(
                    ListItemNotificationsNotificationPayloadBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            NotificationListItem.Type.LINE -> {
                LineViewHolder(
                    ListItemNotificationsNotificationPayloadBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            NotificationListItem.Type.BUS_STOP -> {
                BusStopViewHolder(
                    ListItemNotificationsNotificationPayloadBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            NotificationListItem.Type.NOTIFICATION -> {
                NotificationViewHolder(
                    ListItemNotificationsNotificationBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<NotificationListItem>() {

        override fun areItemsTheSame(
            item: NotificationListItem,
            newItem: NotificationListItem
        ): Boolean {
            // Rows are matched by id alone, so ids must be unique within a list; a changed title
            // under the same id is redrawn in place.
            return newItem.id == item.id
        }

        override fun areContentsTheSame(
            item: NotificationListItem,
            newItem: NotificationListItem
        ): Boolean {
            // Data-class equality compares all five fields, and the payload through its own
            // equals.
            return newItem == item
        }
    }
}
