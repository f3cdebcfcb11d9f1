/*
 * Shows live vehicle positions on a Google map as rotated, colour-coded markers. It first loads a
 * vehicle list through DataManager, then follows updates over a websocket that opens once the
 * negotiate call returns a connection id. All known vehicles are kept in busInMapList by
 * vehicleJourneyRef, but only those inside the visible region get markers; these are tracked by
 * journey in busMarkers and by marker in visibleBusMarkers, and every add or remove updates both
 * maps. Tapping a marker fetches route details and then route geometry, which is split at the
 * vehicle into a grey dotted past part and a blue future part. The layer runs enableLayer,
 * initialListLoaded, negotiateComplete, then busListUpdated; disableLayer or a connection failure
 * clears all markers, and a failure restarts the chain while the activity is alive.
 */
package no.priteria.routeplanner.common.fragment.mapLayers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.data.DataManager
import no.priteria.routeplanner.common.data.UserAgentInterceptor
import no.priteria.routeplanner.common.fragment.MapFragment
import no.priteria.routeplanner.common.listener.WebSocketBusListener
import no.priteria.routeplanner.common.task.FetchAllLinesTask
import no.priteria.routeplanner.common.task.FetchBitmapTask
import no.priteria.routeplanner.common.task.FetchGeometryTask
import no.priteria.routeplanner.common.task.FetchStationByIdTask
import no.priteria.routeplanner.common.task.FetchingRouteDetailsTask
import no.priteria.routeplanner.common.task.GeometryHandler
import no.priteria.routeplanner.common.task.SimpleTaskCallback
import no.priteria.routeplanner.common.util.IntentUtil
import no.priteria.routeplanner.model.BusInMap
import no.priteria.routeplanner.model.GeometryResult
import no.priteria.routeplanner.model.Line
import no.priteria.routeplanner.model.NegotiateResponse
import no.priteria.routeplanner.model.Occupancy
import no.priteria.routeplanner.model.RouteDetailPoint
import no.priteria.routeplanner.model.RouteDetailResult
import no.priteria.routeplanner.model.Station
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

/**
 * @param mapFragment MapFragment and activity context
 * @param map         Reference to GoogleMap
 */
class BusInMapLayerManager(private val mapFragment: SupportMapFragment, private val map: GoogleMap, vehicleJourneysFilter: List<String?>?) : MapLayerManager, WebSocketBusListener.BusInMapListener, FetchAllLinesTask.TaskCallback, FetchingRouteDetailsTask.Listener, GeometryHandler {

    // Selected vehicle journey bus marker (tapped on map)
    private var selectedBusMarker: Marker? = null

    /**
     * Set once in init with null and empty entries dropped. When null, the subscription asks for
     * all journeys; when non-null, only the listed ones. An empty non-null list stops enableLayer
     * from ever starting the load.
     */
    private var vehicleJourneysFilter: MutableList<String?>? = null // null if not used, not null if used
    /**
     * Websocket
     */
    private var webSocket: WebSocket? = null

    /**
     * List of bus in maps
     */
    private var busInMapList = HashMap<String, BusInMap>()

    /**
     * Hashmap of bus markers
     */
    private var busMarkers = HashMap<String, Marker>()

    /**
     * Map of markers and corresponding buses
     */
    private var visibleBusMarkers = HashMap<Marker, BusInMap>()

    /**
     * Lines with transport type & name
     */
    private var busLines = HashMap<String, Line>()

    /**
     * Transport type pngs
     */
    private var transportIcons = HashMap<String, Bitmap?>()

    /**
     * Stations
     */
    private var stations = HashMap<String?, Station>()

    /**
     * List with the selecting bus route
     */
    private var busPolyLine: MutableList<Polyline> = ArrayList<Polyline>()

    /**
     * Show bus polyline if selected
     */
    private var showBusPolyline = false
    /**
     * Route geometries keyed by geometryId. Entries are only added here, so selecting another
     * vehicle on an already fetched route redraws from this cache in showRouteDetails instead of
     * starting a FetchGeometryTask.
     */
    private var busRouteGeometries = HashMap<String?, GeometryResult>()
    /**
     * Route of the currently tapped vehicle, set by showRouteDetails. Its geometryId and
     * routeDetailPoints are read by saveGeometryResult, updateBusPolyline and addBusPolylines, so
     * those must only run after a route has arrived.
     */
    private var selectedRoute: RouteDetailResult? = null

    /**
     * Display delay details in the popup
     */
    private val showBussDelayDetails: Boolean

    /**
     * Both running tasks are held so a newer tap, a newer route result or markerClosed can cancel
     * them before their results draw lines for a vehicle that is no longer selected.
     */
    private var geometryTask: FetchGeometryTask? = null
    private var routeDetailsTask: FetchingRouteDetailsTask? = null

    /**
     * Reassigned from the singleton again in setupJourneyListener before each new load.
     */
    private var dataManager: DataManager

    // -----------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------
    init {

        // delay details
        showBussDelayDetails = java.lang.Boolean.parseBoolean(getString(R.string.bus_in_map_show_delay_details))

        // Get data manager
        dataManager = DataManager.getInstance()

        // vehicle journey filters
        if (vehicleJourneysFilter != null) {
            // The caller's list is copied rather than kept, so later changes to it do not alter
            // the subscription.
            this.vehicleJourneysFilter = ArrayList<String?>()

            for (s in vehicleJourneysFilter) {
                // Blank and null journey refs are skipped. For example, ["", null] becomes an
                // empty list, which enableLayer treats as nothing to show.
                if (s != null && !s.isEmpty()) {
                    this.vehicleJourneysFilter!!.add(s)
                }
            }
        } else {
            // A null filter means no filtering; setupWebSocketSubscription then sends the
            // subscribe-all message.
            this.vehicleJourneysFilter = null
        }

        // Get all lines with transport type
        FetchAllLinesTask(this).execute()

        // Load icons
        loadTransportIcons()
    }

    // -----------------------------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------------------------
    /**
     * Adds a marker with bus icon
     *
     * @param bus
     */
    private fun addBusMarker(bus: BusInMap) {
        // zIndex 100 draws bus markers above markers with a lower z-index. The centre anchor keeps
        // the rotated icon pivoting on the vehicle's actual position.
        val markerOptions = MarkerOptions()
        markerOptions.position(bus.position)
            .title(bus.publishedLineName)
            .snippet(bus.destinationDisplay)
            .icon(createBusIcon(bus))
            .zIndex(100f)
            .anchor(0.5f, 0.5f)

        // Add marker to map
        val marker = map.addMarker(markerOptions)!!
        // The tag marks this marker as part of the bus layer, separating it from markers of other
        // layers on the same map.
        marker.setTag(MapFragment.MapMarkerLayer.BUS_IN_MAP)

        // Add to list
        busMarkers[bus.vehicleJourneyRef] = marker
        // Reverse lookup used by getMarkerContent, infoWindowClicked and markerClicked; it must
        // always hold exactly the markers in busMarkers.
        visibleBusMarkers.put(marker, bus)
    }

    /**
     * Makes PolyLine on the map if bus line is selected
     *
     * @param pointList
     * @return
     */
    private fun addBusPolylines(pointList: MutableList<LatLng>): MutableList<Polyline> {
        // Splits the route at the vehicle and returns the drawn polylines, so the caller can
        // remove them on the next update.
        val polylines: MutableList<Polyline> = ArrayList<Polyline>()

        // Route detail stations are matched by the stop ref plus a ":0" suffix, e.g. stop "123" is
        // looked up as "123:0".
        var polylabel = visibleBusMarkers.get(selectedBusMarker)!!.stopPointRef + ":0"
        var routeDetailPoint: RouteDetailPoint? = null

        // Only the first route point with a matching station id is used.
        for (point in selectedRoute!!.routeDetailPoints) {
            if (point.stationId == polylabel) {
                routeDetailPoint = point
                break
            }
        }

        // check if there are previous stops
        val searchList = if (routeDetailPoint != null) {
            // Limits the bus search to geometry before the next stop. Example: with 100 points and
            // the closest point within the 50 m box of the stop at index 40, indices 0..39 are
            // searched. If no point lies in the box, findClosestPoint returns 0 and the prefix is
            // empty.
            pointList.subList(0,
                findClosestPoint(routeDetailPoint.coordinates, pointList, true))
        } else {
            // If the next stop is not on the route, the whole geometry is searched for the bus.
            pointList
        }

        val pointLocation = selectedBusMarker!!.position
        // Because searchList is a prefix of pointList, this index is also valid in pointList.
        val pointIndex = findClosestPoint(pointLocation, searchList, false)

        val sublists: MutableList<List<LatLng>> = ArrayList<List<LatLng>>()

        // The past part is inclusive of pointIndex, and the future part below also starts at
        // pointIndex, so the two lines meet. Example: pointIndex 25 gives grey 0..25 and blue
        // 25..99; pointIndex 0 gives only the blue line.
        if (pointIndex > 0) {
            sublists.add(pointList.subList(0, pointIndex + 1))
        } else {
            // always add a list, can be empty
            sublists.add(Collections.emptyList())
        }

        // When the bus is on the last point, the future list stays empty and only the past line is
        // drawn.
        if (pointIndex < pointList.size - 1) {
            sublists.add(pointList.subList(pointIndex, pointList.size))
        } else {
            // always add a list, can be empty
            sublists.add(Collections.emptyList())
        }

        // There are always exactly two entries, past then future; empty ones are skipped without
        // drawing.
        for (subList in sublists) {
            if (subList.isNotEmpty()) {
                val gap = Gap(20f)
                // A dot-and-20-pixel-gap pattern, applied only to the past line.
                val pattern: MutableList<PatternItem> = Arrays.asList(Dot(), gap)
                val polylineOptions = PolylineOptions()

                // The last list in sublists is the future part.
                val isFuture = sublists.indexOf(subList) == sublists.size - 1

                // Set different colors on future geometry.
                polylineOptions.color(if (isFuture) Color.BLUE else Color.GRAY)
                    .width(10f)
                    .addAll(subList)
                    .geodesic(true)

                // dotted line for past geometry
                if (!isFuture) {
                    polylineOptions.pattern(pattern)
                }

                // The polyline is added to the map immediately; the returned list lets the caller
                // remove it later.
                polylines.add(map.addPolyline(polylineOptions))
            }
        }
        return polylines
    }

    /**
     * Creates bus icon with rotation depending on bus movement
     *
     * @param bus
     * @return rotated image
     */
    private fun createBusIcon(bus: BusInMap): BitmapDescriptor {
        // The background depends on bearing and delay (see getBackgroundDrawable). Its intrinsic
        // size fixes the bitmap size, so the text layout below scales with the drawable.
        val backgroundDrawable = ResourcesCompat.getDrawable(mapFragment.resources, getBackgroundDrawable(bus), null)
        val width = backgroundDrawable!!.intrinsicWidth
        val height = backgroundDrawable.intrinsicHeight
        backgroundDrawable.setBounds(0, 0, width, height)

        // ARGB_8888 keeps the transparent corners that become visible once the background is
        // rotated.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // save and restore limit the rotation to the background, so the line number drawn
        // afterwards stays upright.
        canvas.save()

        if (bus.bearing != null) {
            // Canvas.rotate takes degrees and pivots on the bitmap centre. For a 60x60 drawable
            // the pivot is (30, 30).
            canvas.rotate(bus.bearing!!.toFloat(), (width / 2).toFloat(), (height / 2).toFloat())
        }

        backgroundDrawable.draw(canvas)
        // Undoes the rotation before the text is drawn.
        canvas.restore()

        if (bus.publishedLineName != null) {
            val textPaint = TextPaint()
            textPaint.setAntiAlias(true)
            // Text is sized to at most 40% of the icon width. For a 100 px wide icon, that is 40
            // px.
            setTextSizeForWidth(textPaint, width * 0.4f, bus.publishedLineName!!)
            textPaint.setColor(Color.BLACK)
            drawText(canvas, textPaint, bus.publishedLineName!!)
        }
        // A new bitmap is built on every call, including every position update in busListUpdated.
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Draws text centered in canvas
     *
     * @param canvas
     * @param textPaint
     * @param text
     */
    private fun drawText(canvas: Canvas, textPaint: TextPaint, text: String) {
        // Measures the text's tight pixel bounds at the paint's current size to position it.
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        // Horizontal start so the text is centred. Example: canvas 100x100 and bounds 30x20 give x
        // 35 and y 60.
        val x = (canvas.width / 2) - (bounds.width() / 2)
        // The baseline sits half the text height below the centre, so the glyphs' visual middle
        // lands near the canvas middle.
        val y = (canvas.height / 2) + (bounds.height() / 2)

        canvas.drawText(text, x.toFloat(), y.toFloat(), textPaint)
    }

    /**
     * Returns index for the index of the location in the list which is closest to the specified [LatLng].
     */
    private fun findClosestPoint(location: LatLng, list: MutableList<LatLng>, nearestCircle: Boolean): Int {
        // Returns 0 when the list is empty or, with nearestCircle set, when no point lies in the
        // box. Callers get index 0 in both cases.
        var index = 0
        // Starts above any possible distance on Earth, so the first checked point always wins.
        var nearestLength = Float.Companion.MAX_VALUE.toDouble()

        // With nearestCircle set, only points inside a box of 50 m half-side around location are
        // checked.
        val radius = 50.0
        val circle = toBounds(location, radius)

        for (i in list.indices) {
            val point = list.get(i)

            // Without nearestCircle, every point is compared.
            if (!nearestCircle || circle.contains(point)) {
                val lat1 = Math.toRadians(location.latitude)
                val lng1 = Math.toRadians(location.longitude)

                val lat2 = Math.toRadians(point.latitude)
                val lng2 = Math.toRadians(point.longitude)

                val deltaLatitude = lat1 - lat2
                val deltaLongitude = lng1 - lng2

                val sinLatitude = sin(deltaLatitude * 0.5)
                val sinLongitude = sin(deltaLongitude * 0.5)

                // Haversine term: sin²(Δlat/2) plus cos(lat1)·cos(lat2)·sin²(Δlng/2).
                val a = (cos(lat2) * (cos(lat1) * (sinLongitude * sinLongitude))
                        + sinLatitude * sinLatitude)

                // Converts the central angle to metres using 6371009 m as the Earth's mean radius.
                val distance = (asin(sqrt(a))
                        * 2.0
                        * 6371009.0)

                // The strict comparison keeps the earliest index when distances tie.
                if (distance < nearestLength) {
                    nearestLength = distance
                    index = i
                }
            }
        }

        return index
    }

    /**
     * Returns image resource depending on if it is bus with bearing or without bearing
     *
     * @return image resource id
     */
    private fun getBackgroundDrawable(bus: BusInMap): Int {
        // Bearing selects the arrow-shaped or the plain marker set. The delay, in seconds, then
        // selects the colour only when delay details are enabled. Example: 200 gives orange, 0 to
        // 180 gives green, a negative value (ahead of schedule) gives red, and null gives grey.
        if (bus.bearing != null) {
            if (!showBussDelayDetails) {
                return R.drawable.bus_in_map_marker_default
            } else if (bus.delay == null) {
                return R.drawable.bus_in_map_marker_grey
            } else if (bus.delay!!.toInt() > 180) {
                return R.drawable.bus_in_map_marker_orange
            } else if (bus.delay!!.toInt() >= 0) {
                return R.drawable.bus_in_map_marker_green
            } else {
                return R.drawable.bus_in_map_marker_red
            }
        } else {
            if (!showBussDelayDetails) {
                return R.drawable.bus_in_map_marker_no_bearing_default
            } else if (bus.delay == null) {
                return R.drawable.bus_in_map_marker_no_bearing_grey
            } else if (bus.delay!!.toInt() > 180) {
                return R.drawable.bus_in_map_marker_no_bearing_orange
            } else if (bus.delay!!.toInt() >= 0) {
                return R.drawable.bus_in_map_marker_no_bearing_green
            } else {
                return R.drawable.bus_in_map_marker_no_bearing_red
            }
        }
    }

    /**
     * Loads icons when we get base url from configuration
     */
    private fun loadTransportIcons() {
        // Icons are fetched only if traffic types are known when the manager is built; nothing
        // retries later, so a missing icon just leaves the info window without one.
        if (DataManager.getInstance().defaultValues != null &&
            DataManager.getInstance().defaultValues.trafficTypes != null
        ) {
            // Icon URLs are built as baseUrl + the path_icons string + traffic type name + ".png".
            val baseUrl: String? = DataManager.getInstance().baseUrl
            for (trafficType in DataManager.getInstance().defaultValues.trafficTypes.values) {
                val getIconUrl = StringBuilder().append(baseUrl)
                    .append(mapFragment.context!!.getString(R.string.path_icons))
                    .append(trafficType.name)
                    .append(".png")
                    .toString()

                // Each fetch completes asynchronously and stores its bitmap under the traffic type
                // name. getMarkerContent looks up that key through line.trafficType.
                val iconCallback: SimpleTaskCallback<Bitmap> =
                    object : SimpleTaskCallback<Bitmap> {
                        public override fun onComplete(result: Bitmap) {
                            transportIcons.put(trafficType.name, result)
                        }

                        public override fun onError() {
                            // do nothing
                        }
                    }

                // All icons are requested in parallel, one task per traffic type.
                FetchBitmapTask(iconCallback).execute(getIconUrl)
            }
        }
    }

    /**
     * Clear tracking of bus markers and remove from map
     */
    private fun removeBusMarkers() {
        // Hide InfoWindow if existing & popup
        if (selectedBusMarker != null) selectedBusMarker!!.hideInfoWindow()

        // Markers are removed from the map before the maps are cleared, so no map object is left
        // without a handle to remove it.
        for (busMarker in busMarkers.values) {
            busMarker.remove()
        }

        busMarkers.clear()
        visibleBusMarkers.clear()
        // Clearing the full list means the next initial load starts from scratch.
        busInMapList.clear()

        // Remove geometry if existing & popup
        for (pL in busPolyLine) {
            pL.remove()
        }
        // Also drops the selected route lines, since every marker they belonged to is gone.
        busPolyLine.clear()
    }

    /**
     * Sets paints text size on scalable pixels
     *
     * @param paint
     * @param desiredWidth
     * @param text
     */
    private fun setTextSizeForWidth(paint: Paint, desiredWidth: Float, text: String) {
        // Set a temporary size in order to get text bounds
        paint.setTextSize(36f)
        // Bounds are measured at 36 px to derive a scale. Example: desired 40 px and a 80 px
        // measured width give 40·36/80 = 18. A 30 px measured width gives 48, which is capped to
        // 36.
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        // Ratio between desired width and the width we got.
        val scale = ((desiredWidth * 36) / bounds.width()).toFloat()

        // Use ratio for setting real text size.
        paint.setTextSize(if (scale > 36) 36f else scale)
    }

    /**
     * Displays all bus lines from busInMapList that are inside the map bounds
     */
    private fun setupBusMarkers() {
        // Ensure we are not working with an invalid view
        if (map != null && mapFragment.activity != null) {
            // Only vehicles in the currently visible region get markers; the others stay in
            // busInMapList until updateLayer or busListUpdated brings them into view.
            val bounds = map.projection.visibleRegion.latLngBounds

            // Loop through all buses in busList, initializing markers for those within view bounds
            for (bus in busInMapList.values) {
                // Vehicles without a position are kept in the list but never get a marker.
                val busPosition = bus.position

                if (busPosition != null && bounds.contains(busPosition)) {
                    // No existence check is made here, so this is meant for the first fill after
                    // the initial load, when busMarkers is empty.
                    addBusMarker(bus)
                }
            }
        }
    }

    /**
     * Loads the initial bus list if no websocket is active
     */
    private fun setupJourneyListener() {
        // An open socket means updates are already flowing, so no second load and connection are
        // started.
        if (webSocket == null) {
            dataManager = DataManager.getInstance()
            // Load initial bus list
            dataManager.loadInitialBusInMapList(this, vehicleJourneysFilter)
        }
    }

    /**
     * Sends the protocol handshake and subscribes to all vehicle journeys, or only to the filtered ones if a list is given.
     *
     * @param webSocket websocket
     * @param list list
     */
    private fun setupWebSocketSubscription(webSocket: WebSocket, list: MutableList<String?>?) {

        // Negotiate protocol
        webSocket.send("{\"protocol\":\"json\",\"version\":1}\u001E")

        // Check if list is used or not for the subscription
        if (list == null) { // Is null, add all
            // Each message is JSON terminated by the U+001E record separator. The first message
            // sets the protocol, and the second is a type 1 invocation of the hub target.
            webSocket.send("{\"arguments\":[],\"invocationId\":\"0\",\"target\":\"addAll\",\"type\":1}\u001E")
        } else { // Add filter on subscription
            // Journey refs are joined into a JSON string array. Example: ["a","b"] becomes [["a",
            // "b"]] as the arguments. The refs are inserted without escaping.
            webSocket.send("{\"arguments\":[[\"" + TextUtils.join(
                "\", \"",
                list
            ) + "\"]],\"invocationId\":\"0\",\"target\":\"addVehicleJourneys\",\"type\":1}\u001E")
        }
    }

    /**
     * Stops bus updating
     */
    private fun stopBusUpdater() {
        // Close code 1000 is the normal closure code. Setting the field to null makes
        // busListUpdated ignore late messages and lets setupJourneyListener connect again.
        if (webSocket != null) {
            webSocket!!.close(1000, MANUAL_CLOSE)
            webSocket = null
        }
    }

    /**
     * Calculates bounds
     *
     * @param center
     * @param radius
     * @return bounds
     */
    private fun toBounds(center: LatLng, radius: Double): LatLngBounds {
        // Get a square inside the circle with the same center
        val distanceFromCenterToCorner = radius * sqrt(2.0)

        // bottom left
        val southwestCorner = SphericalUtil.computeOffset(
            center,
            distanceFromCenterToCorner, 225f.toDouble()
        )

        // top right
        val northeastCorner = SphericalUtil.computeOffset(
            center,
            distanceFromCenterToCorner, 45f.toDouble()
        )

        // Offsets of radius·√2 at headings 225° and 45° give corners with a half-side of about
        // radius, so the box encloses a circle of that radius. For radius 50 the corners are about
        // 70.7 m from the centre.
        return LatLngBounds(southwestCorner, northeastCorner)
    }

    /**
     * Updates bus route geometry for a given bus marker position
     *
     * @param busMarker
     */
    private fun updateBusPolyline(busMarker: Marker) {
        // Stays false until geometry is saved, so position updates before the route arrives draw
        // nothing.
        if (showBusPolyline) {
            val geometryId = selectedRoute!!.geometryId
            // Only cached geometry is used; if the fetch has not finished, the old lines are left
            // as they are.
            val geometryResult = busRouteGeometries.get(geometryId)

            if (geometryResult != null) {
                val pointList = geometryResult.getPointList(geometryId)

                // Old lines are removed before redrawing, so each update shows a single
                // past/future pair.
                for (pL in busPolyLine) {
                    pL.remove()
                }
                busPolyLine.clear()

                // The busMarker argument is not read; the split uses selectedBusMarker's position
                // inside addBusPolylines.
                val newPolylines = addBusPolylines(pointList!!)
                busPolyLine.addAll(newPolylines)
            }
        }
    }

    /**
     * Adds markers for all the new buses within the current view
     */
    private fun updateVisibleBusMarkers() {
        // Ensure we are not working with an invalid view
        if (map != null && mapFragment.activity != null) {
            // Get current map view area
            val mapBounds = map.projection.visibleRegion.latLngBounds

            // Remove markers outside current view
            val busMarkersRemove = ArrayList<String>()
            // Removals are collected first and applied after the loop, which avoids changing
            // busMarkers while iterating its keys.
            for (bus in busMarkers.keys) {
                val marker = busMarkers.get(bus)

                // The selected marker is kept even off-screen, so its info window and route lines
                // survive panning.
                if (!mapBounds.contains(marker!!.position) && marker != selectedBusMarker) {
                    marker.remove()
                    busMarkersRemove.add(bus)
                }
            }
            for (remove in busMarkersRemove) {
                // Keeps the reverse map in step with busMarkers.
                val markerRemove = busMarkers.remove(remove)
                if (markerRemove != null) {
                    visibleBusMarkers.remove(markerRemove)
                }
            }

            // Loop through all buses, adding markers for buses that are within bounds
            for (newBus in busInMapList.values) {
                // Continue if marker for bus already exists
                if (busMarkers.containsKey(newBus.vehicleJourneyRef)) {
                    // Existing markers are moved only by busListUpdated, not here.
                    continue
                }

                val busPosition = newBus.position
                if (busPosition != null && mapBounds.contains(busPosition)) {
                    // Vehicles that just came into view get a marker using their last known data.
                    addBusMarker(newBus)
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------
    // BusInMapListener interface
    // -----------------------------------------------------------------------------------------------------
    public override fun busListUpdated(busList: MutableList<BusInMap>) {
        // Ensure we have a map & activity to access
        if (mapFragment.isAdded && webSocket != null) {
            // The callback may arrive off the main thread, and map and marker calls must run on
            // the UI thread.
            mapFragment.activity!!.runOnUiThread(object : Runnable {
                public override fun run() {
                    // Get current map view area
                    val mapBounds = map.projection.visibleRegion.latLngBounds

                    // Loop through new buses
                    for (newBus in busList) {
                        // Remove bus marker if it has been deleted server side
                        if (newBus.isDeleted) {
                            // Deleted journeys lose both their marker and their list entry, so
                            // they do not reappear on panning.
                            if (busMarkers.containsKey(newBus.vehicleJourneyRef)) {
                                val marker = busMarkers.remove(newBus.vehicleJourneyRef)

                                // A deleted selected vehicle also ends the selection. The polyline
                                // is not removed here.
                                if (marker == selectedBusMarker) {
                                    selectedBusMarker!!.hideInfoWindow()
                                    selectedBusMarker = null
                                }

                                marker!!.remove()
                                visibleBusMarkers.remove(marker)
                            }

                            busInMapList.remove(newBus.vehicleJourneyRef)
                            continue
                        }

                        val newPosition = newBus.position

                        // Stored before any marker decision, so vehicles out of view still have
                        // current data when updateLayer brings them in.
                        busInMapList.put(newBus.vehicleJourneyRef, newBus)

                        if (busMarkers.containsKey(newBus.vehicleJourneyRef)) {
                            // Get corresponding marker
                            val busMarker = busMarkers.get(newBus.vehicleJourneyRef)

                            // Remove marker if it is out of view bounds, otherwise update it
                            if (newPosition == null || (!mapBounds.contains(newPosition) && busMarker != selectedBusMarker)) {
                                // A marker is dropped when the vehicle has no position or has left
                                // the view, unless it is the selected one.
                                busMarker!!.remove()
                                busMarkers.remove(newBus.vehicleJourneyRef)
                                visibleBusMarkers.remove(busMarker)

                                if (busMarker == selectedBusMarker) {
                                    selectedBusMarker!!.hideInfoWindow()
                                }
                            } else {
                                // Update marker position
                                busMarker!!.setPosition(newPosition)

                                // Update marker icon
                                busMarker.setIcon(createBusIcon(newBus))
                                // Replaces the stored bus, so the info window and clicks see the
                                // newest data.
                                visibleBusMarkers.put(busMarker, newBus)

                                if (busMarker == selectedBusMarker) {
                                    // Re-showing makes the map request fresh content from
                                    // getMarkerContent.
                                    selectedBusMarker!!.showInfoWindow() // Updates info window in real time

                                    // Update center of map in real time so selected marker is visible
                                    val markerLocation = Location(LocationManager.GPS_PROVIDER)
                                    // Latitude and longitude are assumed non-null whenever
                                    // position is non-null.
                                    markerLocation.longitude = newBus.longitude!!
                                    markerLocation.latitude = newBus.latitude!!

                                    // Only when the fragment is this app's MapFragment does the
                                    // camera follow the selected vehicle.
                                    if (mapFragment is MapFragment) (mapFragment as MapFragment).updateCameraPosition(
                                        markerLocation, false
                                    )

                                    // Update polyline
                                    updateBusPolyline(busMarker)
                                }
                            }
                        } else if (newPosition != null && mapBounds.contains(newPosition) && webSocket != null) {
                            // Vehicles new to the view get a marker only while the socket is still
                            // set.
                            addBusMarker(newBus)
                        }
                    }
                }
            })
        }
    }

    /**
     * The socket field is left as is, so setupJourneyListener will not start a new load until
     * stopBusUpdater or connectionFailure clears it.
     */
    public override fun connectionClosed() {
        // remove buses from list
        removeBusMarkers()
    }

    /**
     * Clears the socket field before reconnecting; otherwise setupJourneyListener would see a
     * socket and do nothing.
     */
    public override fun connectionFailure() {
        // Remove buses from list
        removeBusMarkers()
        webSocket = null

        // If activity is still running - try to reconnect
        if (mapFragment.activity != null && !mapFragment.activity!!.isFinishing) {
            // Start searching for updates
            setupJourneyListener()
        }
    }

    // -----------------------------------------------------------------------------------------------------
    // MapLayer interface
    // -----------------------------------------------------------------------------------------------------
    public override fun disableLayer() {
        // The socket is closed before markers are removed, so no further update recreates markers
        // during teardown.
        stopBusUpdater()
        removeBusMarkers()
    }

    /**
     * Starts loading only when no markers are shown and there is either no filter or a non-empty
     * one.
     */
    public override fun enableLayer() {
        val isNull = vehicleJourneysFilter == null // No filter used
        val notEmpty = !isNull && !vehicleJourneysFilter!!.isEmpty()

        if (visibleBusMarkers.isEmpty() && (isNull || notEmpty)) {
            // Start searching for updates
            setupJourneyListener()
        }
    }

    /**
     * Called on map changes to add markers that came into view and drop those that left.
     */
    public override fun updateLayer() {
        // Update markers view
        updateVisibleBusMarkers()
    }

    // -----------------------------------------------------------------------------------------------------
    // Marker info window
    // -----------------------------------------------------------------------------------------------------
    public override fun getMarkerContent(marker: Marker): View {
        // Inflate view for bus marker info window
        val infoWindowLayout: LinearLayout =
            View.inflate(mapFragment.activity, R.layout.map_infowindow_bus, null) as LinearLayout

        // Set bus details
        val bus = visibleBusMarkers.get(marker)

        // Markers not in visibleBusMarkers get the bare inflated layout.
        if (bus != null) {
            // Icon
            val line = busLines.get(bus.lineRef)
            // Lines come from FetchAllLinesTask; until it completes, no traffic type icon is
            // shown.
            if (line != null) {
                val trafficType = line.trafficType

                // Set icon
                val icon = transportIcons.get(trafficType)
                if (icon != null) {
                    val iconView = infoWindowLayout.findViewById<ImageView>(R.id.imageview_map_infowindow_bus_icon)
                    iconView!!.setImageDrawable(BitmapDrawable(icon))
                }
            }

            // Line and destination
            val lineDestination: TextView =
                infoWindowLayout.findViewById<TextView>(R.id.textview_map_infowindow_bus_line_destination)!!
            // The builder is reused for the status text after being emptied.
            val details = StringBuilder()
            if (bus.publishedLineName != null) {
                details.append(bus.publishedLineName)

                // Example: line "31" to "Centre" reads "31 Centre. ".
                if (bus.destinationDisplay != null && "" != bus.destinationDisplay) {
                    details.append(" ")
                    details.append(bus.destinationDisplay)
                    details.append(". ")
                }
                lineDestination.setText(details.toString())
                details.setLength(0)
            }

            // Status
            val status: TextView =
                infoWindowLayout.findViewById<TextView>(R.id.textview_map_infowindow_bus_details)!!

            // Delay is in seconds and shown in whole minutes, truncated toward zero. Example: 150
            // gives "2 min", -90 gives the before-schedule label with "1 min", and 30 gives "< 1
            // min".
            if (showBussDelayDetails) {
                if (bus.delay == null) {
                    details.append(getString(R.string.missing_time_data))
                } else {
                    details
                        .append(if (bus.delay!!.toInt() >= 0) getString(R.string.delay) else getString(R.string.before_schedule)) // Show delay
                        .append(": ")
                        .append(Math.abs(bus.delay!!.toInt() / 60).let { if (it > 0) it.toString() else "< 1" }) // Convert the delay time to minutes
                        .append(" min")
                }

                details.append("\n") // New line
            }

            val stopPointRef: String? = bus.stopPointRef

            // Cached station names are shown at once.
            if (stations.containsKey(stopPointRef)) {
                val station = stations.get(stopPointRef)
                val stationName = station!!.name

                details.append(getString(R.string.next_stop))
                    .append(stationName)
                    .append(" ")
            } else {
                // On a cache miss, the station is fetched and the selected marker's info window is
                // shown again, which rebuilds this view with the now cached name. A null result is
                // not cached, so each redisplay fetches again.
                val fetchStationByIdTask = FetchStationByIdTask(object : FetchStationByIdTask.Listener {
                    override fun stationLoaded(station: Station?) {
                        if (station != null) {
                            stations.put(stopPointRef, station)
                        }
                        if (selectedBusMarker != null) {
                            selectedBusMarker!!.showInfoWindow()
                        }
                    }
                })
                fetchStationByIdTask.execute(stopPointRef)
            }

            status.setText(details.toString())

            // Time
            val lastUpdated: TextView = infoWindowLayout.findViewById<TextView>(R.id.textview_map_infowindow_bus_last_updated)!!
            val lastUpdatedText = getString(R.string.last_updated_time)

            // Recorded time is shown as 24-hour HH:mm:ss in the device locale.
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val formattedTime = sdf.format(bus.recordedAtTime)

            lastUpdated.setText(lastUpdatedText + formattedTime)

            // Occupancy
            val occupancy: Occupancy? = bus.getOccupancy()

            // The occupancy row appears only when occupancy data is present.
            if (occupancy != null) {
                val occupancyRow: View = infoWindowLayout.findViewById<View>(R.id.occupancy_row)!!
                occupancyRow.setVisibility(View.VISIBLE)

                val occupancyIndicator: ImageView = occupancyRow.findViewById<ImageView>(R.id.imageview_occupancy_indicator)!!
                occupancyIndicator.setImageResource(occupancy.drawableRes)
            }
        }
        // A new view is inflated on every call.
        return infoWindowLayout
    }

    /**
     * Opens route details for the trip of the selected bus
     *
     * @param marker
     */
    public override fun infoWindowClicked(marker: Marker) {
        // Only bus markers open route details; the trip's details are opened with an empty set as
        // the extra argument.
        val bus = visibleBusMarkers.get(marker)

        if (bus != null) {
            val intent = IntentUtil.getRouteDetailsIntent(mapFragment.context, bus.tripId,
                HashSet<String>())
            mapFragment.startActivity(intent)
        }
    }

    /**
     * A null result leaves everything untouched and opens no socket.
     */
    public override fun initialListLoaded(result: MutableList<BusInMap>?) {
        if (result != null) {
            for (bus in result) {
                busInMapList.put(bus.vehicleJourneyRef, bus)
            }
            // Negotiation runs after the list is stored; its result reaches negotiateComplete.
            dataManager.negotiateBusInMapWS(this)
            setupBusMarkers()
        }
    }

    /**
     * Lines are keyed by lineRef, so a later line with the same ref replaces an earlier one.
     */
    public override fun linesLoaded(result: MutableList<Line?>) {
        for (line in result) {
            busLines.put(line!!.lineRef, line)
        }
    }

    /**
     * Returning false lets the map do its default marker handling, including showing the info
     * window.
     */
    public override fun markerClicked(marker: Marker?): Boolean {
        if (visibleBusMarkers.containsKey(marker)) {
            selectedBusMarker = marker
            val bus = visibleBusMarkers.get(marker)

            // Cancels an earlier route fetch, so only the latest tap sets selectedRoute.
            if (routeDetailsTask != null) {
                routeDetailsTask!!.cancel(true)
            }
            routeDetailsTask = FetchingRouteDetailsTask(this)
            routeDetailsTask!!.execute(bus!!.tripId, ArrayList<Any?>())
        }
        // Allow snippet to be shown
        return false
    }

    /**
     * Stops polyline updates even when no bus marker was selected.
     */
    public override fun markerClosed() {
        showBusPolyline = false

        // Remove line and reset selected stop if marker is closed
        if (selectedBusMarker != null) {
            selectedBusMarker = null

            // Both tasks are cancelled so late results do not redraw lines after the selection
            // ended.
            if (routeDetailsTask != null) {
                routeDetailsTask!!.cancel(true)
            }
            if (geometryTask != null) {
                geometryTask!!.cancel(true)
            }
            if (!busPolyLine.isEmpty()) {
                for (pL in busPolyLine) {
                    pL.remove()
                }
                busPolyLine.clear()
            }
        }
    }

    /**
     * Without a connection id there is no socket, and markers stay as set by the initial load.
     */
    public override fun negotiateComplete(negotiateResponse: NegotiateResponse?) {
        if (negotiateResponse == null) return
        if (negotiateResponse.connectionId == null) return

        // Skips connecting if the fragment was detached while negotiating.
        if (mapFragment.isAdded) {
            val listener: WebSocketBusListener = WebSocketBusListener(this)

            // HTTP client for the websocket connection
            val context: Context? = mapFragment.context
            // The call timeout is 3 seconds, and every request carries the app's user agent via
            // the interceptor.
            val client: OkHttpClient = OkHttpClient.Builder()
                .callTimeout(3L, TimeUnit.SECONDS)
                .addInterceptor(UserAgentInterceptor(context!!))
                .build()

            // The host comes from the bus_in_map_hostname resource, and the negotiated id is
            // passed as the id query parameter.
            val url: String = java.lang.String.format(
                "wss://%sjourneyProgressHub?id=%s",
                mapFragment.getResources().getString(R.string.bus_in_map_hostname),
                negotiateResponse.connectionId
            )

            val request: Request = Request.Builder()
                .url(url)
                .build()

            val webSocket = client.newWebSocket(request, listener)
            // Set before subscribing; busListUpdated checks this field before handling messages.
            this.webSocket = webSocket

            // Sends the handshake and the subscription on the new socket.
            setupWebSocketSubscription(webSocket, vehicleJourneysFilter)

            // Shut down the threads of the client's dispatcher
            (client.dispatcher.executorService as ThreadPoolExecutor)
                .shutdown()
        }
    }

    /**
     * Called with fresh geometry from FetchGeometryTask or with cached geometry from
     * showRouteDetails.
     */
    public override fun saveGeometryResult(result: GeometryResult?) {
        val geometryId: String = selectedRoute!!.geometryId
        val pointList = result!!.getPointList(geometryId)

        if (pointList != null) {
            // Update polyline
            busPolyLine = ArrayList<Polyline>()

            // Save geometry
            busRouteGeometries.put(geometryId, result)

            // The route is split at the selected marker's current position.
            val newPolylines = addBusPolylines(pointList)
            busPolyLine.addAll(newPolylines)

            // Show polyline for bus
            showBusPolyline = true
        }
    }

    /**
     * A null result leaves the previous route and lines untouched.
     */
    public override fun showRouteDetails(result: RouteDetailResult?) {
        if (result != null) {
            selectedRoute = result
            // Cached geometry is drawn immediately; otherwise any running geometry fetch is
            // replaced by a new one.
            if (busRouteGeometries.containsKey(result.geometryId)) {
                saveGeometryResult(busRouteGeometries.get(result.geometryId))
            } else {
                if (geometryTask != null) {
                    geometryTask!!.cancel(true)
                }
                geometryTask = FetchGeometryTask(this)
                geometryTask!!.execute(Collections.singletonList<String?>(selectedRoute!!.geometryId))
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------
    // TaskCallback interface
    // -----------------------------------------------------------------------------------------------------
    public override fun fetchStart() {
    }

    /**
     * No start or end handling is needed for the lines fetch.
     */
    public override fun fetchEnd() {
    }

    /**
     * Returns string from string resource file
     * @param id
     * @return
     */
    private fun getString(id: Int): String {
        // Resolves strings through the fragment, so it needs the fragment to be attached.
        return mapFragment.getString(id)
    }


    /**
     * MANUAL_CLOSE is sent as the close reason in stopBusUpdater.
     */
    companion object {
        private val TAG = BusInMapLayerManager::class.java.getName()
        private val MANUAL_CLOSE = "Manual close"
    }
}
