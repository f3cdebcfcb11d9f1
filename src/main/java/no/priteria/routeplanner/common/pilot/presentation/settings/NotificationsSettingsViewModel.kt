/*
 * Builds the rows of a notification settings list: fixed navigation rows first, then a header and
 * one checkable row per push topic once topics load in the background. Subscribe and unsubscribe
 * start the push request without waiting for it and tick or clear the matching row by publishing a
 * copied model.
 */
package no.priteria.routeplanner.common.pilot.presentation.settings

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.pilot.PushManager
import no.priteria.routeplanner.common.pilot.model.PushTopic

class NotificationsSettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val pushManager = PushManager.getInstance(application)
    private val context: Context get() = getApplication<Application>().applicationContext
    /**
     * Starts with only the fixed rows, so the list has content before topics load.
     */
    private val _uiModel: MutableLiveData<NotificationsUiModel> = MutableLiveData(NotificationsUiModel(settingsItems))
    val uiModel: LiveData<NotificationsUiModel>
        get() = _uiModel

    init {
        viewModelScope.launch {
            // Topics are fetched off the main thread, and the result is applied back on the
            // scope's dispatcher.
            val topicsListItems = withContext(Dispatchers.Default) { getTopicsListItems() }
            // Resets the list to the fixed rows, adding the header and topic rows only when topics
            // came back non-null. The same model instance is set again so that observers are
            // notified.
            _uiModel.value = _uiModel.value?.let { model ->
                model.listItems = settingsItems.toMutableList().apply {
                    topicsListItems?.let {
                        addAll(listOf(topicsHeaderItem) + it)
                    }
                }
                model
            }
        }
    }

    /**
     * Rebuilt on each access, with resource ids as row ids and "0" for the spacer.
     */
    private val settingsItems: List<NotificationsListItem>
        get() = listOf(
            NotificationsListItem("0", NotificationsListItem.Type.SPACER),
            NotificationsListItem(
                R.string.privacy_policy.toString(),
                NotificationsListItem.Type.NAVIGATION,
                context.getString(R.string.privacy_policy),
                context.getString(R.string.notifications_settings_privacy_policy_item_desc),
                NotificationsListItem.DividerType.ITEM_SEPARATOR,
            ),
            NotificationsListItem(
                R.string.notifications_settings_channels_item_title.toString(),
                NotificationsListItem.Type.NAVIGATION,
                context.getString(R.string.notifications_settings_channels_item_title),
                context.getString(R.string.notifications_settings_channels_item_desc),
                NotificationsListItem.DividerType.FULL_WIDTH,
            ),
        )

    private val topicsHeaderItem: NotificationsListItem
        get() = NotificationsListItem(
            R.string.notifications_settings_subscriptions_topics_header.toString(),
            NotificationsListItem.Type.HEADER,
            context.getString(R.string.notifications_settings_subscriptions_topics_header),
            dividerType = NotificationsListItem.DividerType.GONE
        )

    /**
     * Returns null when the fetch yields null or an empty list, so no header is added. Otherwise
     * the last topic row gets a full-width divider.
     */
    private suspend fun getTopicsListItems(): List<NotificationsListItem>? {
        val topics = pushManager.fetchTopics() ?: return null
        return topics.sortedNaturally().map {
            it.toListItem(pushManager.isTopicSubscribed(it.id))
        }.takeIf {
            it.isNotEmpty()
        }?.apply {
            last().dividerType = NotificationsListItem.DividerType.FULL_WIDTH
        }
    }

    /**
     * Replaces every element equal to old, not just the first.
     */
    private fun <T> List<T>.replaced(old: T, new: T) = map {
        if (it == old) new else it
    }

    /**
     * The topic becomes the payload that subscribe and unsubscribe match on. With a null emoji and
     * name "News", " News" trims to "News".
     */
    private fun PushTopic.toListItem(isSubscribed: Boolean) = NotificationsListItem(
        id,
        NotificationsListItem.Type.TOPIC,
        "${emoji.orEmpty()} $name".trim(),
        description,
        payload = this,
        isChecked = isSubscribed
    )

    fun subscribeTopic(topic: PushTopic) {
        val model = uiModel.value ?: return
        // Does nothing if no row carries this topic, for example before topics load.
        val toUpdate = model.listItems.firstOrNull { it.payload == topic } ?: return
        // The row is updated without waiting for this request or its result.
        viewModelScope.launch { pushManager.subscribeTopic(topic) }

        uiModel.value?.let {
            it.copy(listItems = it.listItems.replaced(toUpdate, toUpdate.copy(isChecked = true)))
        }?.let { _uiModel.value = it }
    }

    fun unsubscribeTopic(topic: PushTopic) {
        val model = uiModel.value ?: return
        // Mirrors subscribeTopic but clears the checkbox.
        val toUpdate = model.listItems.firstOrNull { it.payload == topic } ?: return
        viewModelScope.launch { pushManager.unsubscribeTopic(topic) }

        uiModel.value?.let {
            it.copy(listItems = it.listItems.replaced(toUpdate, toUpdate.copy(isChecked = false)))
        }?.let { _uiModel.value = it }
    }
}
