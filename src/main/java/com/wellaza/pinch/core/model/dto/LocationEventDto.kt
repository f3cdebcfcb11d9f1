/*
 * Converts recorded location events into serializable DTOs and can attach an area identifier
 * resolved from stored polygon mappings. The single-event from reads the aggregation config on
 * every call. When aggregation is enabled it runs the private aggregate extension on the shared
 * LocationAggregator; otherwise it stamps a fixed marker. In both branches the coordinates are
 * nulled when data is anonymized. A null locationId is replaced with a precision-6 geohash plus a
 * reason string. aggregate locks the aggregator, loads the cell's data from the database or
 * requests a download, then checks an in-memory cache before querying polygon mappings.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.LocationEvent
import sdk.tracking.android.core.base.PinchCore
import sdk.tracking.android.core.logging.LogDispatcher
import sdk.tracking.android.core.service.ConfigProvider
import sdk.tracking.android.core.service.LocationAggregator
import sdk.tracking.android.core.service.SdkWorkDispatcher
import sdk.tracking.android.core.util.PolygonUtils
import sdk.tracking.android.core.util.geo.GeoHash
import kotlinx.serialization.Serializable

/**
 * from always sets distance to 0 and leaves locationIdReason null unless the geohash fallback
 * replaces a missing locationId.
 */
@Serializable
data class LocationEventDto(
    val timestamp: Long,
    // Empty properties if user has instructed to anonymize data. Initialized with lat/lng otherwise.
    var latitude: Double?,
    var longitude: Double?,
    var distance: Float,
    var locationId: String?,
    val hacc: Float,
    val vacc: Float?,
    val permission: Int,
    val geohash: String?,
    var locationIdReason: String?,
) {
    companion object {
        /**
         * forceAggregation is passed inverted as skipDownloading, so false means an unseen cell is
         * never downloaded during this call, and it also changes the fallback reason text.
         */
        fun from(locationEvent: LocationEvent, forceAggregation: Boolean = true): LocationEventDto {
            val locationEventDto =
                when {
                    // The config is read on each call, so toggling aggregation affects the next
                    // conversion without any restart.
                    ConfigProvider.get().config.aggregation.enabled -> {
                        LocationEventDto(
                            timestamp = locationEvent.timestamp,
                            // This assigns null to latitude and longitude if user chose to opt out of data sharing
                            latitude = if (PinchCore.isDataAnonymized()) null else locationEvent.latitude,
                            longitude =
                                if (PinchCore.isDataAnonymized()) {
                                    null
                                } else {
                                    locationEvent.longitude
                                },
                            locationId = with(LocationAggregator.get()) { aggregate(locationEvent.latitude, locationEvent.longitude, !forceAggregation) },
                            distance = 0F,
                            hacc = locationEvent.horizontalAccuracy,
                            vacc = locationEvent.verticalAccuracy,
                            permission = locationEvent.permission,
                            geohash = if (ConfigProvider.get().config.aggregation.geoEnabled) GeoHash(locationEvent.latitude, locationEvent.longitude, ConfigProvider.get().config.aggregation.geoPrecision).toString() else null,
                            locationIdReason = null,
                        )
                    }
                    else -> {
                        // locationId is never null here, so the fallback below does not run, and
                        // coordinates are nulled if user chose to opt out of data sharing.
                        LocationEventDto(
                            timestamp = locationEvent.timestamp,
                            latitude = if (PinchCore.isDataAnonymized()) null else locationEvent.latitude,
                            longitude = if (PinchCore.isDataAnonymized()) null else locationEvent.longitude,
                            distance = 0F,
                            locationId = "DISABLED",
                            hacc = locationEvent.horizontalAccuracy,
                            vacc = locationEvent.verticalAccuracy,
                            permission = locationEvent.permission,
                            geohash = if (ConfigProvider.get().config.aggregation.geoEnabled) GeoHash(locationEvent.latitude, locationEvent.longitude, ConfigProvider.get().config.aggregation.geoPrecision).toString() else null,
                            locationIdReason = null,
                        )
                    }
                }

            // Only the enabled branch can reach this, when aggregate returns null: no mapping, a
            // cached blank mapping, no containing polygon, or a caught exception. The geohash uses
            // the raw coordinates even when latitude and longitude were nulled for anonymization.
            if (locationEventDto.locationId == null) {
                // Assign this event to most general aggregation of 6
                locationEventDto.locationId = GeoHash(locationEvent.latitude, locationEvent.longitude, 6).toString()
                locationEventDto.locationIdReason = "Did not find polygon mapping"
                // When downloads were skipped, this assignment overrides the previous reason
                // whether or not a download would actually have been attempted.
                if (!forceAggregation) {
                    locationEventDto.locationIdReason = "Forced polygon download skipped"
                }
            }

            return locationEventDto
        }

        fun from(locationEvents: List<LocationEvent>): List<LocationEventDto> {
            // Every event uses the default forceAggregation of true, so converting a list may
            // request downloads for each unseen cell.
            return locationEvents.map { from(it) }
        }

        private fun LocationAggregator.aggregate(
            latitude: Double,
            longitude: Double,
            skipDownloading: Boolean,
        ): String? {
            // The lock stops concurrent conversions from interleaving updates to the aggregator's
            // two shared maps; the database queries and the download request run while it is held.
            synchronized(this) {
                LogDispatcher.d("LocationAggregator", "Aggregating $latitude,$longitude")
                return try {
                    // The precision-8 geohash is the cache key for resolved mappings, its first 4
                    // characters name the downloadable cell, and its first 6 select candidate
                    // mappings; for "u4pruydq" these are "u4pr" and "u4pruy".
                    val geohash = GeoHash(latitude, longitude, 8).toString()
                    // See if prefix is in downloadedGeoHashes
                    // We need to download
                    if (!this@aggregate.downloadedGeoHashes.contains(geohash.take(4))) {
                        // A stored row for the cell is copied into memory so later calls skip this
                        // query; without one, a download is requested only if a URL is configured
                        // and downloads are not skipped.
                        SdkWorkDispatcher.get().database().aggregatedLocationDao().getAggregatedLocationByDate(geohash.take(4))
                            ?.let {
                                this@aggregate.downloadedGeoHashes[geohash.take(4)] = it.data // Updating local copy
                            } ?: run {
                            // Check if url is present
                            val url = ConfigProvider.get().config.aggregation.url
                            if (!url.isNullOrBlank() && !skipDownloading) download(geohash.take(4))
                        }
                    }

                    // Whether found or not we query the map in memory
                    this.downloadedPolygonMappings[geohash]?.let {
                        // A blank entry is the negative marker written below, so a point already
                        // known to have no mapping returns null without querying again.
                        if (it.isNotBlank()) {
                            return it
                        } else {
                            return null
                        }
                    }

                    // Candidates are fetched by the 6-character prefix, which is coarser than the
                    // precision-8 cache key.
                    val polygonMappings =
                        SdkWorkDispatcher.get().database().aggregatedLocationDao().getPolygonMappings(geohash.take(6))
                    return when {
                        polygonMappings.isEmpty() -> {
                            this.downloadedPolygonMappings[geohash] = ""
                            null
                        }

                        // A single candidate is accepted without testing its polygon and is cached
                        // for this geohash.
                        polygonMappings.size == 1 -> {
                            this.downloadedPolygonMappings[geohash] = polygonMappings[0].locationId
                            polygonMappings[0].locationId
                        }

                        else -> {
                            // With several candidates, the first one in query order whose polygon
                            // contains the point wins, and entries with null or blank polygons are
                            // skipped.
                            for (polygonMapping in polygonMappings) {
                                if (polygonMapping.polygon.isNullOrBlank()) continue

                                val containsPolygon =
                                    PolygonUtils.containsLocation(
                                        latitude,
                                        longitude,
                                        PolygonUtils.parsePolygon(polygonMapping.polygon),
                                        true,
                                    )
                                if (containsPolygon) {
                                    this.downloadedPolygonMappings[geohash] = polygonMapping.locationId
                                    return polygonMapping.locationId
                                }
                            }
                            // A miss here is not cached, so the same point repeats the query and
                            // polygon tests on every call.
                            return null
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including failures from polygon parsing or the database,
                    // becomes null, so from falls back to the precision-6 geohash.
                    LogDispatcher.e(e, "LocationAggregator", "Possibly received invalid latitude and longitude.")
                    null
                }
            }
        }
    }
}
