/*
 * Builds and holds the state of a messages screen: two dismissable banners (notification privacy
 * policy not accepted, push notifications disabled) plus a newest-first list of fetched push
 * messages. Construction syncs channels, then syncs topics in a coroutine before the first
 * rebuild. It also collects the event bus and rebuilds whenever an event still has unhandled
 * content. invalidateUiModel publishes a fresh model, then wraps the fetch in busy on/off;
 * refreshNotifications and setBusy read the current value with !!, so they depend on that model
 * having been set first.
 */
package no.priteria.routeplanner.common.pilot.presentation.notifications

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import no.priteria.routeplanner.common.pilot.PushManager
import no.priteria.routeplanner.common.pilot.PushNotificationEventBus
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.getUiSubtitle
import no.priteria.routeplanner.common.pilot.model.getUiTitle
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper
import no.priteria.routeplanner.common.service.PrivacyPolicyType

class MessagesViewModel(application: Application) : AndroidViewModel(application) {

    private val context: Application = getApplication()
    private val pushManager: PushManager = PushManager.getInstance(application)
    private val privacyPolicyHelper: PrivacyPolicyHelper = PrivacyPolicyHelper.instance

    private val _uiModel = MutableLiveData<MessagesUiModel>()
    /**
     * Dismissal flags live outside the model so every rebuild in invalidateUiModel keeps a banner
     * hidden once the user has closed it.
     */
    private var _notificationDisabledDismissed: Boolean = false
    private var _privacyPolicyRequiredDismissed: Boolean = false

    val uiModel: LiveData<MessagesUiModel>
        get() = _uiModel

    init {
        PushManager.getInstance(context).run {
            syncChannels()

            // The rebuild follows topic sync in the same coroutine, so haveActiveSubscriptions is
            // computed from the synced topics.
            viewModelScope.launch {
                syncTopics(context)
                invalidateUiModel()
            }
        }
        viewModelScope.launch {
            PushNotificationEventBus.pushFlow.collect {
                // Null events, and events whose content getContentIfNotHandled no longer returns,
                // are skipped without a rebuild.
                if (it?.getContentIfNotHandled() != null) {
                    invalidateUiModel()
                }
            }
        }
    }

    private suspend fun refreshNotifications() {
        // A null result becomes an empty list; for an empty list lastOrNull below is null and no
        // divider is set.
        val notifications = pushManager.fetchMessages().orEmpty().sortedByDescending {
            it.creationTime
        }
        val listItems = mutableListOf<NotificationsListItem>()

        notifications.forEach { pushNotification ->
            listItems.add(pushNotification.toListItem())
        }
        // Only the final row gets a full-width divider; the other rows keep their default divider
        // type.
        listItems.lastOrNull()?.dividerType = NotificationsListItem.DividerType.FULL_WIDTH
        // Safe only because invalidateUiModel sets a model on the main thread first; calling this
        // earlier would throw.
        val uiModel = uiModel.value!!
        uiModel.listItems = listItems
        _uiModel.value = uiModel
    }

    fun dismissNotificationsDisabledInfo() {
        _notificationDisabledDismissed = true
        // The current model is changed in place and re-posted; the flag set above keeps the banner
        // off on later rebuilds.
        val model = _uiModel.value
        model?.showNotificationsDisabledDismissable = false
        _uiModel.postValue(model)
    }

    fun dismissPrivacyPolicyInfo() {
        _privacyPolicyRequiredDismissed = true
        val model = _uiModel.value
        model?.showPrivacyPolicyRequiredDismissable = false
        _uiModel.postValue(model)
    }

    fun invalidateUiModel() {
        val privacyPolicyAccepted = privacyPolicyHelper.isAccepted(PrivacyPolicyType.NOTIFICATIONS)
        val notificationsAreEnabled = pushManager.arePushNotificationsEnabled()
        // For example, not accepted and not dismissed gives true; once dismissPrivacyPolicyInfo
        // runs it stays false until a new view model is created.
        val showPrivacyPolicyNotification = !privacyPolicyAccepted && !_privacyPolicyRequiredDismissed
        val showNotificationDisabledNotification = !notificationsAreEnabled && !_notificationDisabledDismissed
        val model = MessagesUiModel(
            showPrivacyPolicyRequiredDismissable = showPrivacyPolicyNotification,
            showNotificationsDisabledDismissable = showNotificationDisabledNotification,
            haveActiveSubscriptions = pushManager.getSubscribedTopics().isNotEmpty()
        )
        // The model is set on the main thread inside the coroutine, so the fetch below sees this
        // fresh model when it reads uiModel.value.
        viewModelScope.launch {
            _uiModel.value = model
            setBusy(true)
            refreshNotifications()
            setBusy(false)
        }
    }

    /**
     * The messageId becomes the item id used for diffing, and the notification itself is kept for
     * the date, body and click handling.
     */
    @SuppressLint("DefaultLocale")
    fun PushNotification.toListItem(): NotificationsListItem {
        return NotificationsListItem(this.messageId, getUiTitle(), getUiSubtitle(context), notification = this)
    }

    /**
     * The current model is mutated and reassigned so observers are notified; a model must already
     * be set or the !! throws.
     */
    private fun setBusy(isBusy: Boolean) {
        val uiModel = uiModel.value!!
        uiModel.isFetchingNotifications = isBusy
        _uiModel.value = uiModel
    }
}
