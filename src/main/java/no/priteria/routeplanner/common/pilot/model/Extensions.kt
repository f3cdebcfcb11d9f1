/*
 * Builds the display strings for push notifications and channels: titles, bodies, subtitles, dates
 * and per-payload lines. Body and subtitle both prefer the notification's own subtitle and fall
 * back to getPayloadSummaryLine only when it is empty. That function condenses the affect payloads
 * into grouped line ranges and stop names. Parts are joined with the shared separator after empty
 * ones are removed, so no dangling separators appear.
 */
package no.priteria.routeplanner.common.pilot.model

import android.annotation.SuppressLint
import android.content.Context

import java.text.SimpleDateFormat

import no.priteria.routeplanner.common.CommonInfo
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.util.isToday

private const val separator = " \u2022 "

@SuppressLint("SimpleDateFormat")
private val hourFormat = SimpleDateFormat("HH:mm")

@SuppressLint("SimpleDateFormat")
private val dateHourFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")

@get:SuppressLint("DefaultLocale")
val PushNotification.osNotificationTitle: String
    get() = "${emoji.orEmpty()} ${title.capitalize()}".trim()

val PushNotification.osNotificationBody: String get() {
    return listOf(
        subtitle.takeIf { it.isNotEmpty() } ?: getPayloadSummaryLine(this),
        body,
    ).filter { it.isNotEmpty() }
        .joinToString(separator)
}

private fun getPayloadSummaryLine(notification: PushNotification): String {
    val trips = notification.affect.filterIsInstance<PushNotification.TripPayload>()
        .groupBy { it.transportName }
        .mapNotNull { entry ->
            val linesStringList = entry.value.map { it.lineName }
                .distinct().sorted()
                .let { items ->
                    if (items.size == 1) {
                        items[0]
                    } else {
                        items.first() + "-" + items.last()
                    }
                }
            // Unless pilotConfig.showLineInfo is exactly true, every group maps to null and is
            // dropped, leaving this part empty.
            entry.key.takeIf { CommonInfo.getInstance().applicationFeatures.pilotConfig.showLineInfo == true }
                ?.let { "$it $linesStringList" }
        }
        .joinToString(separator)
    val staticLines = notification.affect.filterIsInstance<PushNotification.LinePayload>()
        .groupBy { it.transportName }
        .mapNotNull { entry ->
            val linesStringList = entry.value.map { it.lineName }
                .distinct().sorted()
                .let { items ->
                    if (items.size == 1) {
                        items[0]
                    } else {
                        items.first() + "-" + items.last()
                    }
                }
            entry.key.takeIf { CommonInfo.getInstance().applicationFeatures.pilotConfig.showLineInfo == true }
                ?.let { "$it $linesStringList" }
        }
        .joinToString(separator)
    // Stop names are sorted but not deduplicated, so a repeated stop appears more than once.
    val stops = notification.affect.filterIsInstance<PushNotification.BusStopPayload>()
        .map { it.stopName }
        .sorted()
        .joinToString(separator)
    return listOf(trips, staticLines, stops)
        .filter { it.isNotEmpty() }
        .joinToString(separator)
}

fun PushNotification.getUiCreationDate(): String {
    val format = if (creationTime.isToday()) hourFormat else dateHourFormat
    return format.format(creationTime)
}

@SuppressLint("DefaultLocale")
fun PushNotification.getUiSubtitle(context: Context): String {
    // Capitalizing after the join changes only the first character, which is the channel title's
    // when that is non-empty.
    return listOf(
        channel.getUiTitle(context),
        subtitle.takeIf { it.isNotEmpty() } ?: getPayloadSummaryLine(this)
    )
        .filter { it.isNotEmpty() }
        .joinToString(separator)
        .capitalize()
}

@SuppressLint("DefaultLocale")
fun PushChannel.getUiTitle(context: Context): String {
    // The resource comes from titleResId, which looks it up by id rather than using stringResId;
    // unknown ids fall back to the lowercased name.
    return (titleResId
        ?.let { context.getString(it) }
        ?: name.lowercase())
        .capitalize()
}

@SuppressLint("DefaultLocale")
fun PushNotification.getUiTitle(): String {
    return "${emoji.orEmpty()} ${title.capitalize()}".trim()
}

fun PushNotification.LinePayload.toUiTitle(): String {
    // With transportName Bus, lineName 31 and no destinationDisplay this gives Bus 31; a display
    // appends a space and its text.
    val local = destinationDisplay?.let { " $it" }
    return "$transportName $lineName${local ?: ""}"
}

fun PushNotification.TripPayload.toUiTitle(): String {
    val local = destinationDisplay?.let { " $it" }
    return "$transportName $lineName${local ?: ""}"
}

@SuppressLint("SimpleDateFormat", "DefaultLocale")
fun PushNotification.TripPayload.toUiSubtitleTripTimeLine(context: Context): String {
    val uiDestinationName = "${context.getString(R.string.to).lowercase()} $destinationName"
    // Without an arrival time only the departure is shown before the lowercased to string and the
    // destination; otherwise both times are joined by a dash.
    return when (destinationAimedArrivalTime) {
        null -> "${hourFormat.format(originAimedDepartureTime)} $uiDestinationName"
        else -> "${hourFormat.format(originAimedDepartureTime)} - ${hourFormat.format(destinationAimedArrivalTime!!)} $uiDestinationName"
    }
}
