package com.wellaza.pinch.core.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.wellaza.pinch.core.logging.LogDispatcher
import com.wellaza.pinch.core.manager.AggregationManager
import com.wellaza.pinch.core.manager.ConfigProvider
import com.wellaza.pinch.core.manager.DatabaseManager
import com.wellaza.pinch.core.model.BeaconEvent
import com.wellaza.pinch.core.model.HttpResult
import com.wellaza.pinch.core.model.dto.ActivitySessionDto
import com.wellaza.pinch.core.model.dto.BeaconEventDto
import com.wellaza.pinch.core.model.dto.BeaconSessionDto
import com.wellaza.pinch.core.model.dto.LocationEventDto
import com.wellaza.pinch.core.model.dto.SessionDto
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.network.HttpMethod
import com.wellaza.pinch.core.network.ResponseStatus
import com.wellaza.pinch.core.sdk.PinchCore
import com.wellaza.pinch.core.util.JsonConverter
import com.wellaza.pinch.core.util.geo.AggregationPoint
import java.net.URL

class DataUploadWorker(context: Context, workerParameters: WorkerParameters) : Worker(context,
    workerParameters
) {

    companion object {
        var uploadInProgress: Boolean = false
    }

    override fun doWork(): Result {
        LogDispatcher.d("DataUploadWorker", "Starting $this")
        LogDispatcher.log("DataUploadWorker", "Retrieving events", persist = true)

        val failedCustomEvents = DatabaseManager.getInstance().database.failedCustomEventDao().getFailedCustomEvents()
        // The same preference selects both the query here and the upload endpoint in getUploadUrl,
        // so the loaded events and the target stay consistent within one run.
        val uploadType = PreferenceStore.getString("uploadType")
        val events = if (uploadType.isNullOrBlank()) {
            DatabaseManager.getInstance().database.locationEventDao().getEvents()
        } else {
            DatabaseManager.getInstance().database.locationEventDao().getEventsViaWhere(uploadType)
        }
        val beaconUploadType = PreferenceStore.getString("uploadType")
        val beaconEvents = if (beaconUploadType.isNullOrBlank()) {
            // With no upload type set, beacon events are queried with "DATABASE" as the type.
            DatabaseManager.getInstance().database.beaconEventDao().getEvents("DATABASE")
        } else {
            DatabaseManager.getInstance().database.beaconEventDao().getEvents(beaconUploadType)
        }

        // Each event becomes an aggregation point at precision 4; beacon points are appended after
        // location points, so the list can hold nulls.
        val lplist = events.map {
            AggregationPoint(it.latitude, it.longitude, 4).toString()
        }.toMutableList<String?>()

        lplist += beaconEvents.map {
            it.location?.let { point ->
                AggregationPoint(
                    point.latitude,
                    point.longitude,
                    4
                ).toString()
            }
        }

        // With no stored LAST_PURGE the default 0 makes the elapsed time the full epoch millis, so
        // the first run always purges.
        val millisSinceLastPurge = System.currentTimeMillis() - PinchCore.sharedPrefs.getLong("LAST_PURGE", 0)
        if (millisSinceLastPurge >= ConfigProvider.getInstance().config.aggregation.purgePeriodMillis) {
            LogDispatcher.log("DataUploadWorker", "Purging aggregation points - Last purge was $millisSinceLastPurge millis ago", persist = true)
            // Clearing the table, resetting its sequence and the in-memory stores, recording the
            // purge time and re-adding the current points run in one transaction so the points of
            // this run are stored after the clear.
            DatabaseManager.getInstance().database.runInTransaction(Runnable {
                DatabaseManager.getInstance().database.aggregationPointDao().deleteAll()
                DatabaseManager.getInstance().database.aggregationPointDao().resetSequence()
                AggregationManager.getInstance().lastUpdates = HashMap()
                AggregationManager.getInstance().pointStore.clear()
                val editor = PinchCore.sharedPrefs.edit()
                editor.putLong("LAST_PURGE", System.currentTimeMillis())
                editor.apply()
                LogDispatcher.log("DataUploadWorker", "Successfully purged aggregation points", persist = true)
                // Points whose beacon event has no location are null and are skipped here.
                lplist.filterNotNull().forEach {
                    AggregationManager.getInstance().addPoint(it, true)
                }
            })
        } else {
            LogDispatcher.log("DataUploadWorker", "Will not purge aggregation point. Last purge was $millisSinceLastPurge millis ago", persist = true)
            lplist.filterNotNull().forEach {
                AggregationManager.getInstance().addPoint(it, false)
            }
        }

        // A plain static flag, checked and then set without synchronization; it only blocks a
        // second run in this process while the first has not reached the reset at the end.
        if (uploadInProgress) {
            LogDispatcher.d("DataUploadWorker", "Upload already in progress. Cancelling.")
            return Result.success()
        }
        uploadInProgress = true

        // Trying to upload events
        if (ConfigProvider.getInstance().config.sdkEnabled) {
            val maxChunkSize = ConfigProvider.getInstance().config.upload.maxEvents

            // Upload failed custom event upload jobs first
            try {
                if (failedCustomEvents.isNotEmpty()) {
                    LogDispatcher.i("DataUploadWorker", "Uploading failed custom events")
                    failedCustomEvents.forEach {
                        val response: HttpResult?

                        val method = when (it.httpMethod) {
                            // Any method value other than PUT's is sent as POST.
                            HttpMethod.PUT.value -> HttpMethod.PUT
                            else -> HttpMethod.POST
                        }

                        // Entries with blank JSON are never sent and never deleted here, so they
                        // stay in the database.
                        if (!it.jsonString.isNullOrBlank()) {

                            val responseUrl = when (it.eventType) {
                                // Event type 0 goes to the custom event endpoint; every other
                                // value goes to the metric endpoint.
                                0 -> Endpoint.CUSTOM_EVENT.buildUrl(ConfigProvider.getInstance().config.customEvent.url)
                                else -> Endpoint.METRIC_EVENT.buildUrl(
                                    ConfigProvider.getInstance().config.appMetric.url)
                            }

                            response = if (responseUrl != null) j.z.u.d(responseUrl, it.jsonString, method = method) else null
                            // A null URL or a FAIL status keeps the entry for a later run; any
                            // other status deletes it.
                            if (response == null || response.status == ResponseStatus.FAIL) {
                                // upload failed, entry stays in database
                            } else {
                                // successful upload. Removing entry from database
                                DatabaseManager.getInstance().database.failedCustomEventDao().delete(it)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception escaping the loop drops every stored failed custom event,
                // including entries that were not yet attempted or had already been deleted after
                // success.
                LogDispatcher.e(e, "DataUploadWorker", "Failed to upload failed custom events. Removing ${failedCustomEvents.size} entries from database.")
                DatabaseManager.getInstance().database.failedCustomEventDao().deleteAll()
            }

            // Upload Location Events
            try {
                if (events.isNotEmpty()) {
                    LogDispatcher.i("DataUploadWorker", "Uploading location events")
                    // Chunks hold at most maxEvents events each, and each chunk is deleted or kept
                    // on its own, so one failed chunk does not affect others.
                    events.chunked(maxChunkSize).forEach {
                        val groupedEvents = LocationEventDto.from(it)

                        // Distances are reset to 0 on the DTOs before sending; the stored events
                        // are not touched.
                        clearDistances(groupedEvents)

                        if (groupedEvents.isNotEmpty()) {
                            val sessionDto = SessionDto<ActivitySessionDto>()
                            sessionDto.sessions.add(
                                ActivitySessionDto(
                                    timestamp = groupedEvents.first().timestamp,
                                    duration = groupedEvents.last().timestamp - groupedEvents.first().timestamp,
                                    locationEvents = groupedEvents
                                )
                            )

                            try {
                                val jsonPayload = JsonConverter.toJson(
                                    SessionDto.serializer(ActivitySessionDto.serializer()),
                                    sessionDto
                                )

                                val uploadUrl = getUploadUrl("LOCATION")
                                // A missing URL or null result becomes ERROR, which is not FAIL,
                                // so the chunk is deleted as if uploaded; for example an
                                // unrecognized upload type yields a null URL and the events are
                                // discarded.
                                val response =
                                    (if (uploadUrl != null) j.z.u.d(uploadUrl, jsonPayload)
                                    else null) ?: HttpResult(status = ResponseStatus.ERROR)

                                if (response.status == ResponseStatus.FAIL) {
                                    // upload failed, entries stay in database
                                } else {
                                    // successful upload. Removing entries from database
                                    DatabaseManager.getInstance().database.locationEventDao().delete(it)
                                }
                            } catch (e: Exception) {
                                // A serialization or network exception deletes this chunk instead
                                // of keeping it for retry; only a FAIL status keeps entries.
                                LogDispatcher.e(e, "DataUploadWorker", "Failed to upload location chunk. Removing ${it.size} entries from database.")
                                DatabaseManager.getInstance().database.locationEventDao().delete(it)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached only when an exception escapes the per-chunk handling; all loaded
                // location events are deleted, whether or not earlier chunks were already removed.
                LogDispatcher.e(e, "DataUploadWorker", "Failed to upload location events. Removing ${events.size} entries from database.")
                DatabaseManager.getInstance().database.locationEventDao().delete(events)
            }

            // Upload beacon events
            try {
                if (beaconEvents.isNotEmpty()) {
                    LogDispatcher.i("DataUploadWorker", "Uploading beacon events")
                    beaconEvents.chunked(maxChunkSize).forEach {
                        val sessions = SessionDto<BeaconSessionDto>()

                        // Events are grouped by the concatenated uuid, major and minor, and each
                        // group is split into sessions by time gaps.
                        it.groupBy { beaconEvent ->
                            beaconEvent.uuid + beaconEvent.major + beaconEvent.minor
                        }.values.forEach { group ->
                            val iterator = group.listIterator()
                            var session: BeaconSessionDto? = null
                            var previousEvent: BeaconEvent? = null
                            while (iterator.hasNext()) {
                                val event = iterator.next()
                                if (session == null) {
                                    session = BeaconSessionDto.startWith(event)
                                }
                                // A gap of 45 seconds or more to the previous event ends the session and starts a new one
                                if (previousEvent != null && event.timestamp >= previousEvent.timestamp + 45000) {
                                    session.duration = previousEvent.timestamp - session.timestamp
                                    // A copy is added, but the next line starts a fresh session
                                    // anyway, so the added entry is not changed afterwards.
                                    sessions.sessions.add(session.copy())
                                    session = BeaconSessionDto.startWith(event)
                                }
                                session.events.add(BeaconEventDto.from(event))
                                // last event of the group closes the current session
                                if (!iterator.hasNext() && session.events.isNotEmpty()) {
                                    session.duration = event.timestamp - session.timestamp
                                    sessions.sessions.add(session.copy())
                                }
                                previousEvent = event
                            }
                        }

                        try {
                            val jsonPayload = JsonConverter.toJson(
                                SessionDto.serializer(BeaconSessionDto.serializer()),
                                sessions
                            )

                            val uploadUrl = getUploadUrl("BEACON")
                            val response =
                                if (uploadUrl != null) j.z.u.d(uploadUrl, jsonPayload)
                                else null

                            // Unlike the location path, a null URL or null result keeps the beacon
                            // chunk in the database; only a non-FAIL response deletes it.
                            if (response == null || response.status == ResponseStatus.FAIL) {
                                // upload failed, entries stay in database
                            } else {
                                // successful upload. Removing entries from database
                                DatabaseManager.getInstance().database.beaconEventDao().delete(it)
                            }
                        } catch (e: Exception) {
                            LogDispatcher.e(e, "DataUploadWorker", "Failed to upload beacon chunk, removing ${it.size} entries from database.")
                            DatabaseManager.getInstance().database.beaconEventDao().delete(it)
                        }
                    }
                }
            } catch (e: Exception) {
                // Same as for location events: all loaded beacon events are deleted when an
                // exception escapes the chunk loop.
                LogDispatcher.e(e, "DataUploadWorker", "Failed to upload beacon events. Removing ${beaconEvents.size} entries from database.")
                DatabaseManager.getInstance().database.beaconEventDao().delete(beaconEvents)
            }
        } else {
            LogDispatcher.i("DataUploadWorker", "SDK is disabled, skipping upload")
        }

        // This reset is skipped if anything before it throws past the try blocks, which would
        // leave later runs returning early until the process restarts.
        uploadInProgress = false
        LogDispatcher.d("DataUploadWorker", "Finished $this")
        return Result.success()
    }

    /**
     * Get upload url
     *
     * @param type LOCATION or BEACON
     */
    fun getUploadUrl(type: String): URL? {

        // Only a blank upload type uses the configured URLs; "FAILED" uses the live-failed
        // endpoints, and any other value yields null.
        val uploadType: String? = PreferenceStore.getString("uploadType")

        when(type) {
            "LOCATION" -> {
                return if (uploadType.isNullOrBlank()) Endpoint.LOCATION_EVENT.buildUrl(ConfigProvider.getInstance().config.location.url)
                else {
                    when (uploadType) {
                        "FAILED" -> Endpoint.LOCATION_EVENT_LIVE_FAILED.buildUrl()
                        else -> null
                    }

                }
            }
            "BEACON" -> {
                return if (uploadType.isNullOrBlank()) Endpoint.BEACON_EVENT.buildUrl(ConfigProvider.getInstance().config.beacon.url)
                else {
                    when (uploadType) {
                        "FAILED" -> Endpoint.BEACON_EVENT_LIVE_FAILED.buildUrl()
                        else -> null
                    }
                }
            }
        }

        // Reached for any type other than LOCATION or BEACON.
        return null
    }

    /**
     * Mutates the given DTOs in place and returns the same list.
     */
    fun clearDistances(events: List<LocationEventDto>): List<LocationEventDto> {
        // Reset the distance of every event to 0
        events.forEach {
            it.distance = 0f
        }

        return events
    }
}
