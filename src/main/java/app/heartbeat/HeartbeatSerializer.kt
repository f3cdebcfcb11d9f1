/*
 * Builds a gzip-compressed, URL-safe Base64 string of all stored heartbeats, or, for any other
 * type, refreshes the push token and clears the session. For type 0 the store is read and emptied
 * while holding the controller's lock. Each heartbeat becomes an object with its agent and dates,
 * and these are wrapped with "version" "2". The other branch returns Unit and produces no payload.
 */
package app.heartbeat

import android.util.Base64
import android.util.Base64OutputStream
import app.push2.FirebaseTokens
import app.session.SessionStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import profile.delete.ProfileDeletionDependencies
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.zip.GZIPOutputStream

/**
 * Runs one of two background tasks on [arg], selected by [type]. The heartbeat task
 * converts the contents of the heartbeat store to a [String] and clears the store.
 */
class HeartbeatSerializer(val type: Int, val arg: Any?) : Callable<Any?> {

    /**
     * Any type other than 0 takes the second branch, and a wrong [arg] type fails with
     * ClassCastException at the cast.
     */
    @Throws(IOException::class, JSONException::class)
    override fun call(): Any? {
        when (type) {
            0 -> {
                val controller = arg as HeartBeatController
                // Other code that synchronizes on the same controller cannot change the store
                // between the read and the delete.
                synchronized(controller) {
                    val heartBeatInfo = controller.heartBeatInfo.get()
                    val heartBeats = heartBeatInfo.getAllHeartBeats()
                    // The store is cleared before serializing, so if a later JSON or stream step
                    // throws, these heartbeats are already deleted.
                    heartBeatInfo.deleteAllHeartBeats()
                    val heartBeatsJson = JSONArray()
                    // An empty store still yields a payload holding an empty "heartbeats" array
                    // and the version.
                    for (i in heartBeats.indices) {
                        val heartBeat = heartBeats[i]
                        val singleHeartBeat = JSONObject()
                        singleHeartBeat.put("agent", heartBeat.userAgent())
                        singleHeartBeat.put("dates", JSONArray(heartBeat.dates()))
                        heartBeatsJson.put(singleHeartBeat)
                    }
                    val json = JSONObject()
                    json.put("heartbeats", heartBeatsJson)
                    json.put("version", "2")
                    val output = ByteArrayOutputStream()
                    // Gzip the payload, then encode it as URL-safe Base64 without padding or line breaks.
                    Base64OutputStream(output, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE).use { encoder ->
                        GZIPOutputStream(encoder).use {
                            // The nested use blocks close the gzip stream first, writing its
                            // trailer into the encoder, which then flushes its last Base64
                            // characters.
                            it.write(json.toString().toByteArray(Charset.forName("UTF-8")))
                        }
                    }
                    // The output is read only after both streams are closed, so it is complete,
                    // and Base64 text is ASCII, so decoding it as UTF-8 is exact.
                    return output.toString("UTF-8")
                }
            }
            else -> {
                // The token is refreshed before the session store is cleared.
                val dependencies = arg as ProfileDeletionDependencies
                dependencies.firebase.javaClass
                FirebaseTokens.refreshToken()
                SessionStore.getInstance().clear()
                return Unit
            }
        }
    }
}
