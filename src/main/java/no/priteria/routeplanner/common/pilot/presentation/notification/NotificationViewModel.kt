/*
 * Turns one push notification into the flat row list for a notification screen, published through
 * uiModel. init picks the source: with fetchMessage false it builds rows at once from the given
 * notification, otherwise it fetches the message by id in viewModelScope and builds from that.
 * getListItems puts the notification row first, then trip, line and stop sections, each taken from
 * the matching payload type in affect and headed by a category row only when it has entries. Until
 * init runs, observers see the loading model.
 */
package no.priteria.routeplanner.common.pilot.presentation.notification

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.pilot.PushManager
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.getUiSubtitle
import no.priteria.routeplanner.common.pilot.model.getUiTitle
import no.priteria.routeplanner.common.pilot.model.toUiSubtitleTripTimeLine
import no.priteria.routeplanner.common.pilot.model.toUiTitle
import kotlinx.coroutines.launch
import java.util.Date

class NotificationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Application context, used for string resources and the UI text helpers below.
     */
    private val context = getApplication<Application>()

    private val pushManager = PushManager.getInstance(application)
    /**
     * The getter reads _uiModel on each access, so declaring it above the backing field works;
     * callers only get a read-only view.
     */
    val uiModel: LiveData<NotificationUiModel> get() = _uiModel
    /**
     * Starts in the loading state so the screen has something to show before init supplies rows.
     */
    private val _uiModel = MutableLiveData(
        NotificationUiModel(
            isLoading = true
        )
    )

    private fun getLinesListItems(lines: List<PushNotification.LinePayload>): List<NotificationListItem> {
        val listItems = mutableListOf<NotificationListItem>()
        // distinct collapses payloads with the same title into one row, and the title also serves
        // as that row's id.
        val uiTitles = lines.map { it.toUiTitle() }.distinct()

        // With no lines there is no category header either, and an empty list comes back.
        if (uiTitles.isNotEmpty()) {
            val category = context.getString(R.string.notification_category_item_lines)
            listItems.add(NotificationListItem(category, NotificationListItem.Type.CATEGORY, category))
            uiTitles.forEach { name ->
                listItems.add(NotificationListItem(name, NotificationListItem.Type.LINE, name))
            }
        }
        return listItems
    }

    /**
     * buildList keeps insertion order, which is the display order: notification, trips, lines,
     * stops.
     */
    private fun getListItems(notification: PushNotification) = buildList {
        add(
            NotificationListItem(
                id = notification.messageId,
                type = NotificationListItem.Type.NOTIFICATION,
                title = notification.getUiTitle(),
                subtitle = notification.getUiSubtitle(context),
                payload = notification
            )
        )
        // Each filterIsInstance pass keeps one payload subtype, so a payload of any other type
        // shows no row.
        val trips = notification.affect.filterIsInstance<PushNotification.TripPayload>()
        addAll(getTripsListItems(trips))
        val lines = notification.affect.filterIsInstance<PushNotification.LinePayload>()
        addAll(getLinesListItems(lines))
        val stops = notification.affect.filterIsInstance<PushNotification.BusStopPayload>()
        addAll(getStopsListItems(stops))
    }

    /**
     * Unlike lines, stops are not deduplicated, and each row id is the stop's stopPointRef.
     */
    private fun getStopsListItems(stops: List<PushNotification.BusStopPayload>): List<NotificationListItem> {
        val listItems = mutableListOf<NotificationListItem>()
        if (stops.isNotEmpty()) {
            val stopsLabel = context.getString(R.string.notification_category_item_bus_stops)
            listItems.add(NotificationListItem(stopsLabel, NotificationListItem.Type.CATEGORY, stopsLabel))
            stops.forEach {
                listItems.add(
                    NotificationListItem(
                        id = it.stopPointRef,
                        type = NotificationListItem.Type.BUS_STOP,
                        title = it.stopName
                    )
                )
            }
        }
        return listItems
    }

    /**
     * Groups the trips by departure day and then by line name, one item per line with a line per trip.
     */
    @SuppressLint("DefaultLocale")
    private fun getTripsListItems(trips: List<PushNotification.TripPayload>): List<NotificationListItem> {
        val listItems = mutableListOf<NotificationListItem>()
        val tripsPerDate = mutableMapOf<Date, MutableList<PushNotification.TripPayload>>()
        for (trip in trips) {
            val departureTime = trip.originAimedDepartureTime
            // This constructor takes the same 1900-based year and zero-based month the getters
            // return, so it yields local midnight of the departure day and all trips on that day
            // share one key.
            val date = Date(departureTime.year, departureTime.month, departureTime.date)
            val listOfTrips = tripsPerDate.getOrPut(date) { mutableListOf() }
            listOfTrips.add(trip)
        }

        if (tripsPerDate.isNotEmpty()) {
            val category = context.getString(R.string.notification_category_item_trips)
            listItems.add(NotificationListItem(category, NotificationListItem.Type.CATEGORY, category))
            // Date keys sort chronologically, so days run oldest first, each with a DATE header
            // followed by one TRIP row per line.
            for (date in tripsPerDate.keys.sorted()) {
                val dateStr = NotificationViewModelKt.getDateFormat().format(date)
                // Only the first character is uppercased; the result is the header's id and title
                // and part of each trip row id.
                val dateId = dateStr.capitalize()
                listItems.add(NotificationListItem(dateId, NotificationListItem.Type.DATE, dateId))
                val tripsInDate = tripsPerDate[date] ?: continue
                // Within one day, trips are grouped again by line name.
                val tripsInDateLine = mutableMapOf<String, MutableList<PushNotification.TripPayload>>()
                for (trip in tripsInDate) {
                    val listOfTrips = tripsInDateLine.getOrPut(trip.lineName) { mutableListOf() }
                    listOfTrips.add(trip)
                }
                // Line names sort as strings, so "10" comes before "2".
                for (lineName in tripsInDateLine.keys.sorted()) {
                    val tripsInDateOnLine = tripsInDateLine.getValue(lineName)
                    listItems.add(
                        NotificationListItem(
                            id = ("trip" + dateId + lineName),
                            type = NotificationListItem.Type.TRIP,
                            title = tripsInDateOnLine[0].toUiTitle(),
                            subtitle = tripsInDateOnLine
                                .sortedBy { it.originAimedDepartureTime }
                                .map { it.toUiSubtitleTripTimeLine(context) }
                                .distinct()
                                .joinToString("\n")
                        )
                    )
                }
            }
        }
        return listItems
    }

    fun init(notification: PushNotification, fetchMessage: Boolean) {
        when {
            // Rows are built synchronously, and setValue must run on the main thread.
            !fetchMessage -> _uiModel.value = NotificationUiModel(
                listItems = getListItems(notification = notification)
            )
            else -> viewModelScope.launch {
                val m = pushManager.getMessage(notification.messageId)
                // Falls back to the given notification when no message was fetched
                _uiModel.postValue(
                    NotificationUiModel(
                        listItems = getListItems(notification = m ?: notification)
                    )
                )
            }
        }
    }
}
