/*
 * Handles deep links that subscribe the user to a push topic. readTopicName pulls the topic name
 * out of the link's path. handleDeepLinkTopic looks the topic up through PushManager on a
 * background coroutine, subscribes to it and reports the outcome in an alert dialog. The activity
 * is held only weakly during the asynchronous work, and the dialog appears on the main thread only
 * if that activity is still alive. Whether the notifications privacy policy was accepted decides
 * which success dialog is used.
 */
package no.priteria.routeplanner.common.pilot

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.pilot.presentation.NotificationsPrivacyPolicyActivity
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper
import no.priteria.routeplanner.common.service.PrivacyPolicyType

object DeepLinkHandler {

    private fun handleTopicResponse(
        activity: Activity,
        response: DeepLinkHandleResponse,
        topicName: String
    ) {
        // Expects a non-empty name; the first letter is uppercased and the rest lowercased, so
        // "news" or "NEWS" both become "News".
        val capitalTopicName =
            topicName.substring(0, 1).uppercase(Locale.getDefault()) + topicName.substring(1).lowercase(Locale.getDefault())
        when (response) {
            DeepLinkHandleResponse.SUBSCRIBED_TO_PUSH -> AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(R.string.notifications)
                .setMessage(
                    activity.getString(
                        R.string.notifications_deep_link_subscribed_to_push_template,
                        capitalTopicName
                    )
                )
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
            // Subscribed, but the notifications policy is not accepted: the positive button opens
            // the notifications privacy policy screen instead of just dismissing.
            DeepLinkHandleResponse.SUBSCRIBED_TO_MESSAGES -> AlertDialog.Builder(
                activity,
                R.style.AlertDialog
            )
                .setTitle(R.string.notifications)
                .setMessage(
                    activity.getString(
                        R.string.notifications_deep_link_subscribed_to_messages_template,
                        capitalTopicName
                    )
                )
                .setPositiveButton(
                    R.string.notifications_dismissable_action_show_privacy_policy_button
                ) { _, _ ->
                    activity.startActivity(NotificationsPrivacyPolicyActivity.getIntent(activity))
                }
                .create()
                .show()
            DeepLinkHandleResponse.ERROR -> AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(R.string.notifications)
                .setMessage(R.string.notifications_deep_link_error)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
            else -> {
                // No-op
            }
        }
    }

    private fun showDialog(context: Context, message: String?) {
        AlertDialog.Builder(context, R.style.AlertDialog)
            .setTitle(R.string.notifications)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    fun handleDeepLinkTopic(activity: Activity, topicName: String) {
        // The weak reference keeps the long-running coroutine from holding a closed activity in
        // memory.
        val activityRef = WeakReference(activity)
        val pushManager = PushManager.getInstance(activity)
        // GlobalScope is not tied to the activity, so the fetch and subscription finish even if
        // the user leaves the screen.
        GlobalScope.launch {
            val topics = pushManager.fetchTopics()
            // Matching ignores case; a null topic list and an unknown name both end up as ERROR.
            val topic = topics?.find { it.name.equals(topicName, ignoreCase = true) }
            val response = if (topic == null) {
                DeepLinkHandleResponse.ERROR
            } else {
                pushManager.subscribeTopic(topic)
                PushNotificationEventBus.sendPush(PushNotification())
                // The subscription happens in both cases; the policy state only picks the dialog:
                // accepted gives SUBSCRIBED_TO_PUSH, otherwise SUBSCRIBED_TO_MESSAGES.
                if (PrivacyPolicyHelper.instance
                        .isAccepted(PrivacyPolicyType.NOTIFICATIONS)
                ) {
                    DeepLinkHandleResponse.SUBSCRIBED_TO_PUSH
                } else {
                    DeepLinkHandleResponse.SUBSCRIBED_TO_MESSAGES
                }
            }
            // Dialogs need the main thread and a live window; if the activity is gone, finishing
            // or destroyed, the result is dropped without a message.
            withContext(Dispatchers.Main) {
                val current = activityRef.get()
                if (current == null || current.isFinishing || current.isDestroyed) {
                    return@withContext
                }
                handleTopicResponse(
                    activity = current,
                    response = response,
                    topicName = topicName
                )
            }
        }
    }

    fun readTopicName(intent: Intent, consume: Boolean): String? {
        return intent.data?.pathSegments
            ?.let {
                // Only paths where "abonner" is the second-to-last segment qualify. For example,
                // /app/abonner/News yields "news", while /abonner/x/y and /abonner alone yield
                // null. indexOf checks only the first occurrence.
                if (it.contains("abonner") && it.indexOf("abonner") == it.size - 2) {
                    it.last()
                } else {
                    null
                }
            }
            ?.lowercase(Locale.getDefault())
            ?.also {
                // Clearing the data consumes the link, so later reads of the same intent return
                // null and the topic is not handled twice.
                if (consume) {
                    intent.data = null
                }
            }
    }
}
