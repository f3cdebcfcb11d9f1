/*
 * Keeps one process-wide push manager that reaches subscriptions, notification channels, on-screen
 * output and the message repository through four nullable collaborators. getInstance creates the
 * instance on first use and, on every call, builds or clears those collaborators from the
 * application's enablePilot flag. With the feature off, every method becomes a no-op that returns
 * null, false or an empty set. Incoming pushes go through onPushNotificationReceived, which checks
 * the notifications privacy policy and the local subscription before showing, deleting or
 * unsubscribing.
 */
package no.priteria.routeplanner.common.pilot

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.priteria.routeplanner.common.ApplicationFeatures
import no.priteria.routeplanner.common.pilot.interactors.AndroidPushChannelsRepository
import no.priteria.routeplanner.common.pilot.interactors.AndroidPushOutputInteractor
import no.priteria.routeplanner.common.pilot.interactors.FirebasePushSubscriptionsInteractor
import no.priteria.routeplanner.common.pilot.interactors.PushChannelsInteractor
import no.priteria.routeplanner.common.pilot.interactors.PushOutputInteractor
import no.priteria.routeplanner.common.pilot.interactors.PushSubscriptionsInteractor
import no.priteria.routeplanner.common.pilot.model.AffectDeserializer
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.PushNotificationSerializer
import no.priteria.routeplanner.common.pilot.model.PushTopic
import no.priteria.routeplanner.common.pilot.repository.DGPushRepository
import no.priteria.routeplanner.common.pilot.repository.PushRepository
import no.priteria.routeplanner.common.service.PrivacyPolicyHelper
import no.priteria.routeplanner.common.service.PrivacyPolicyType

class PushManager private constructor() {

    /**
     * All four are null while the feature is off; while it is on, each is created once and then
     * reused.
     */
    private var subscriptionsInteractor: PushSubscriptionsInteractor? = null
    private var channelsInteractor: PushChannelsInteractor? = null
    private var outputInteractor: PushOutputInteractor? = null
    private var repository: PushRepository? = null

    /**
     * The application object must implement ApplicationFeatures, or the cast throws. Turning the
     * feature off and then on again builds fresh collaborators, because the off branch drops the
     * old ones.
     */
    private fun ensureDependencies(context: Context) {
        val features = context.applicationContext as ApplicationFeatures
        if (features.enablePilot()) {
            subscriptionsInteractor = subscriptionsInteractor ?: FirebasePushSubscriptionsInteractor(context)
            channelsInteractor = channelsInteractor ?: AndroidPushChannelsRepository(context)
            outputInteractor = outputInteractor ?: AndroidPushOutputInteractor(context)
            repository = repository ?: DGPushRepository(context)
        } else {
            subscriptionsInteractor = null
            channelsInteractor = null
            outputInteractor = null
            repository = null
        }
    }

    /**
     * Returns true only on the first call ever, since the flag is cleared as soon as it is read;
     * syncTopics sets it again when the first-run topic fetch fails.
     */
    private fun isFirstPilotRun(context: Context): Boolean {
        val prefs = context.getSharedPreferences("PushManager", Context.MODE_PRIVATE)
        // The default of true makes a fresh install count as a first run.
        return prefs.getBoolean("PILOT_FIRST_RUN", true).also {
            prefs.edit().putBoolean("PILOT_FIRST_RUN", false).apply()
        }
    }

    suspend fun fetchTopics(): List<PushTopic>? =
        repository?.getTopics()

    suspend fun fetchMessages(): List<PushNotification>? {
        // Topic ids come from the local subscription set. With the feature off, this set is empty
        // and the repository is null, so null is returned.
        val topicIds = getSubscribedTopics().map { it.id }
        return repository?.getTopicMessages(topicIds)
    }

    suspend fun getMessage(id: String, cb: ((Int) -> Unit)? = null): PushNotification? =
        repository?.getTopicMessage(id, cb)

    fun onPushNotificationReceived(push: PushNotification) {
        val notificationsPrivacyPolicyAccepted = PrivacyPolicyHelper.instance
            .isAccepted(PrivacyPolicyType.NOTIFICATIONS)

        if (notificationsPrivacyPolicyAccepted) {
            // A local copy lets the null check and the launched coroutine use the same instance,
            // even if ensureDependencies replaces the field meanwhile.
            val interactor = subscriptionsInteractor
            if (interactor != null && !interactor.isTopicSubscribed(push.topicId)) {
                // not subscribed locally: drop the topic subscription instead of showing the push
                GlobalScope.launch(Dispatchers.IO) { interactor.unsubscribe(push.topicId) }
            } else {
                // The channel is created before any output so that the push has a channel to
                // appear in. A null subscriptions interactor also lands here, which skips the
                // subscription check.
                channelsInteractor?.create(push.channel)
                outputInteractor?.let {
                    // A deleted push removes the shown notification by message id and is neither
                    // posted to the event bus nor printed.
                    if (push.deleted) onDeletePush(push.messageId)
                    else {
                        PushNotificationEventBus.sendPush(push)
                        it.print(push)
                    }
                }
            }
        }
    }

    fun onDeletePush(msgId: String) =
        outputInteractor?.remove(msgId)

    /**
     * Creates all default notification channels.
     */
    fun syncChannels() {
        val allChannels = PushManagerKt.DEFAULT_CHANNELS
        allChannels.forEach { channel -> channelsInteractor?.create(channel) }
    }

    fun getSubscribedTopics(): Set<PushTopic> =
        subscriptionsInteractor?.subscribedTopics ?: emptySet()

    fun isTopicSubscribed(topicId: String): Boolean =
        subscriptionsInteractor?.isTopicSubscribed(topicId) ?: false

    fun arePushNotificationsEnabled() =
        channelsInteractor?.arePushNotificationsEnabled() ?: false

    suspend fun unsubscribeAll(enablePilot: Boolean = false) {
        subscriptionsInteractor?.unsubscribeAll(enablePilot)
    }

    suspend fun unsubscribeTopic(pushTopic: PushTopic) =
        subscriptionsInteractor?.unsubscribe(pushTopic.id)

    suspend fun subscribeTopic(pushTopic: PushTopic) =
        subscriptionsInteractor?.subscribe(pushTopic)

    /**
     * Runs on the IO dispatcher. It yields Unit once a subscribe loop has run, and null when
     * topics could not be fetched or the subscriptions interactor is absent.
     */
    suspend fun syncTopics(context: Context): Unit? = withContext(Dispatchers.IO) {
        // On a first run that fails to fetch topics, the first-run flag is set again, so the next
        // call retries subscribing to all topics.
        if (isFirstPilotRun(context)) {
            // first run => subscribe to all
            val topics = fetchTopics() ?: run {
                context.getSharedPreferences("PushManager", Context.MODE_PRIVATE).edit()
                    .putBoolean("PILOT_FIRST_RUN", true).apply()
                return@withContext null
            }
            topics.forEach {
                subscribeTopic(it)
            }
        } else {
            // subscribe again to the topics already subscribed
            val subscribedTopics = subscriptionsInteractor?.subscribedTopics ?: return@withContext null
            subscribedTopics.forEach {
                subscribeTopic(it)
            }
        }
    }

    companion object {

        /**
         * The single manager shared by every caller, created on the first getInstance call.
         */
        private var instance: PushManager? = null

        fun getInstance(context: Context): PushManager {
            instance = instance ?: PushManager()

            // Runs on every call, so the collaborators follow the current enablePilot value each
            // time the instance is fetched.
            instance?.ensureDependencies(context)

            return instance!!
        }

        /**
         * Dates are read as year-month-day, a literal T, then hours, minutes and seconds, with no
         * zone or fraction. PushNotification and lists of its Payload get their own adapters.
         */
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(PushNotification::class.java, PushNotificationSerializer())
                .registerTypeAdapter(object : TypeToken<List<PushNotification.Payload>>() {}.type, AffectDeserializer())
                .create()
    }
}
