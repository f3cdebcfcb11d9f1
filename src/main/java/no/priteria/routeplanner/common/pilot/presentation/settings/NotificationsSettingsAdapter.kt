/*
 * A RecyclerView adapter that shows the notification settings rows: headers, navigation rows,
 * topic rows with a subscription switch, and spacers. Each item's Type ordinal serves as its view
 * type, onCreateViewHolder turns that into a matching holder, and onBindViewHolder hands the item
 * to that holder's bind. The navigation and topic holders are inner classes, so row clicks and
 * switch changes reach the Listener the adapter holds through a weak reference. List updates are
 * diffed by item id first, then by full equality.
 */
package no.priteria.routeplanner.common.pilot.presentation.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import no.priteria.routeplanner.common.databinding.ListItemNotificationsHeaderBinding
import no.priteria.routeplanner.common.databinding.ListItemNotificationsNavigationBinding
import no.priteria.routeplanner.common.databinding.ListItemNotificationsSpacerBinding
import no.priteria.routeplanner.common.databinding.ListItemNotificationsTopicBinding
import no.priteria.routeplanner.common.pilot.model.PushTopic
import java.lang.ref.WeakReference

class NotificationsSettingsAdapter(listener: Listener) : ListAdapter<NotificationsListItem, NotificationsSettingsAdapter.ViewHolder>(ItemDiffCallback()) {

    /**
     * Held weakly, so the adapter does not keep the listener alive; once it is collected, every
     * callback is silently dropped, so the caller must keep its own strong reference.
     */
    private val listener: WeakReference<Listener> = WeakReference(listener)

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: NotificationsListItem)

        // GONE hides the divider, FULL_WIDTH shows it at MATCH_PARENT, and any other type shows it
        // with width 0. The layout params are changed in place, so requestLayout is needed for the
        // new width to take effect.
        fun setupDivider(type: NotificationsListItem.DividerType, dividerView: View) {
            if (type == NotificationsListItem.DividerType.GONE) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }
            dividerView.layoutParams.width = if (type == NotificationsListItem.DividerType.FULL_WIDTH) ViewGroup.LayoutParams.MATCH_PARENT else 0
            dividerView.requestLayout()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the three matched here becomes a header row.
        return when (viewType) {
            NotificationsListItem.Type.NAVIGATION.ordinal ->
                NavigationViewHolder(ListItemNotificationsNavigationBinding.inflate(inflater, parent, false))
            NotificationsListItem.Type.TOPIC.ordinal ->
                TopicViewHolder(ListItemNotificationsTopicBinding.inflate(inflater, parent, false))
            NotificationsListItem.Type.SPACER.ordinal ->
                NotificationsSettingsAdapter.SpacerViewHolder(ListItemNotificationsSpacerBinding.inflate(inflater, parent, false))
            else ->
                NotificationsSettingsAdapter.HeaderViewHolder(ListItemNotificationsHeaderBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Must agree with the ordinals matched in onCreateViewHolder; both read Type.ordinal at run
     * time, so they stay in step if the enum is reordered.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    override fun onBindViewHolder(holder: NotificationsSettingsAdapter.ViewHolder, position: Int) {
        val item: NotificationsListItem = getItem(position)
        holder.bind(item)
    }

    /**
     * Inner so that it can reach the adapter's listener; HeaderViewHolder and SpacerViewHolder are
     * plain nested classes because they send no events.
     */
    inner class NavigationViewHolder(private val binding: ListItemNotificationsNavigationBinding)
        : NotificationsSettingsAdapter.ViewHolder(binding.root) {

        override fun bind(item: NotificationsListItem) {
            binding.run {
                setupDivider(item.dividerType, notificationsItemDivider)
                notificationsItemTitle.text = item.title
                notificationsItemSubtitle.apply {
                    text = item.subtitle
                    visibility = if (item.subtitle.isBlank()) View.GONE else View.VISIBLE
                }
                // Set again on every bind so that the click reports the id of the item now shown,
                // not one from before the view was recycled.
                root.setOnClickListener {
                    listener.get()?.onNavigationItemClick(item.id)
                }
            }
        }
    }

    class HeaderViewHolder(private val binding: ListItemNotificationsHeaderBinding)
        : ViewHolder(binding.root) {

        override fun bind(item: NotificationsListItem) {
            binding.run {
                setupDivider(item.dividerType, notificationsItemDivider)
                notificationsItemTitle.text = item.title
            }
        }
    }

    class SpacerViewHolder(binding: ListItemNotificationsSpacerBinding)
        : ViewHolder(binding.root) {

        /**
         * A spacer shows no item data, so there is nothing to bind.
         */
        override fun bind(item: NotificationsListItem) = Unit
    }


    inner class TopicViewHolder(private val binding: ListItemNotificationsTopicBinding)
        : NotificationsSettingsAdapter.ViewHolder(binding.root) {

        /**
         * Set only once, when the holder is created. Tapping the row flips the switch, which fires
         * the SwitchListener attached in setTopicSubscribed, so a row tap and a switch tap report
         * through the same path.
         */
        init {
            itemView.setOnClickListener {
                binding.notificationsItemSubscriptionsSwitch.let {
                    it.isChecked = !it.isChecked
                }
            }
        }

        /**
         * The order detach, set state, reattach matters: a recycled switch may still carry the
         * previous topic's listener. If the payload is not a PushTopic, no listener is attached,
         * and toggling that switch reports nothing.
         */
        private fun setTopicSubscribed(item: NotificationsListItem) {
            binding.notificationsItemSubscriptionsSwitch.apply {
                // Detach the listener so restoring the state is not reported as a change
                setOnCheckedChangeListener(null)
                isChecked = item.isChecked
                (item.payload as? PushTopic)?.let {
                    setOnCheckedChangeListener(SwitchListener(it))
                }
            }
        }

        override fun bind(item: NotificationsListItem) {
            binding.run {
                setupDivider(item.dividerType, notificationsItemDivider)
                notificationsItemTitle.text = item.title
                notificationsItemSubtitle.apply {
                    text = item.subtitle
                    visibility = if (item.subtitle.isBlank()) View.GONE else View.VISIBLE
                }
                setTopicSubscribed(item)
            }
        }

        /**
         * Turns the switch's new state into a call: checked means subscribe, unchecked means
         * unsubscribe, always for the topic captured at bind time.
         */
        inner class SwitchListener(private val topic: PushTopic) : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    listener.get()?.onSubscribeTopic(topic)
                } else {
                    listener.get()?.onUnsubscribeTopic(topic)
                }
            }
        }

    }

    class ItemDiffCallback : DiffUtil.ItemCallback<NotificationsListItem>() {
        /**
         * Rows count as the same item only by id, so two items sharing an id would confuse the
         * diff.
         */
        override fun areItemsTheSame(oldItem: NotificationsListItem, newItem: NotificationsListItem): Boolean = newItem.id == oldItem.id

        override fun areContentsTheSame(oldItem: NotificationsListItem, newItem: NotificationsListItem): Boolean = newItem == oldItem
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        fun onNavigationItemClick(itemId: String) {}
        fun onSubscribeTopic(topic: PushTopic) {}
        fun onUnsubscribeTopic(topic: PushTopic) {}
    }
}
