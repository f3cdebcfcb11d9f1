/*
 * Fetches push topics and messages from a remote HTTP API and turns any failure into null. One
 * Retrofit client is built at construction and shared by all three calls. Each call runs the
 * blocking execute(), logs any exception and returns the parsed body or null.
 */
package no.priteria.routeplanner.common.pilot.repository

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.data.UserAgentInterceptor
import no.priteria.routeplanner.common.pilot.PushManager
import no.priteria.routeplanner.common.util.TAG
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class DGPushRepository(context: Context) : PushRepository {

    /**
     * Built once per repository instance and reused by every request.
     */
    private val api: MessagesApi = getApi(context)

    private fun getApi(context: Context): MessagesApi {
        val client = OkHttpClient.Builder()
            .apply { addInterceptor(UserAgentInterceptor(context)) }
            .run {
                // The timeout covers the whole call, from connecting to reading the body; when it
                // passes, execute() throws and the method returns null.
                callTimeout(2, TimeUnit.SECONDS)
            }
            .build()

        return Retrofit.Builder().run {
            baseUrl(context.getString(R.string.push_api_base_url))
            addConverterFactory(GsonConverterFactory.create(PushManager.gson))
            this.client(client)
            build()
        }.create(MessagesApi::class.java)
    }

    override suspend fun getTopicMessage(
        messageId: String,
        responseCodeHandler: ((Int) -> Unit)?
    ) = withContext(Dispatchers.IO) {
        runCatching {
            api.getTopicMessage(messageId).execute().let {
                // The handler gets the status code of any response that arrives, error codes
                // included, but is not called when execute() throws.
                responseCodeHandler?.invoke(it.code())
                // Retrofit gives a null body for non-2xx responses, so those also come back as
                // null.
                it.body()
            }
        }.onFailure {
            Log.e(this.TAG, "Couldn't fetch message with id [$messageId]", it)
        }.getOrNull()
    }

    override suspend fun getTopicMessages(topicsIds: List<String>) =
        withContext(Dispatchers.IO) {
            runCatching {
                api.getTopicMessages(topicsIds).execute().body()
            }.onFailure {
                Log.e(this.TAG, "Couldn't fetch messages", it)
            }.getOrNull()
        }

    override suspend fun getTopics() = runCatching {
        api.getTopics().execute().body()
    }.onFailure {
        Log.e(this.TAG, "Couldn't fetch topics", it)
    }.getOrNull()
}
