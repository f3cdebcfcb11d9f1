/*
 * Lets the user pick one of several stations that share a name, from a list and a map of labelled
 * markers. The choice is handed to a line selector, and a successful result from it is passed back
 * to this activity's caller. Started with a station group, it shows the group's stations at once.
 * Started with a single station, it looks up all stations with that name and, if there is only
 * one, opens the line selector without showing a list. The map is set up only after layout, so the
 * container's size is known when the camera is fitted, and the stations are saved to the instance
 * state so that a recreated activity can rebuild the list without a fetch.
 */
package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.DirectionSelectorListAdapter;
import no.priteria.routeplanner.common.task.FetchStationsByNameTask;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.util.MapUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class DirectionSelectorActivity extends AbstractCompatActivity
		implements	GoogleMap.OnInfoWindowClickListener,
		AdapterView.OnItemClickListener,
		OnMapReadyCallback,
		FetchStationsByNameTask.TaskCallback,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The request code is used when starting the line selector; a result equal to
	 * RESULT_CODE_SUCCESS marks a finished choice.
	 */
	public static Integer REQUEST_CODE = 1;
	public static Integer RESULT_CODE_SUCCESS = 1;
	public static String BUNDLE_STATIONGROUP = "StationGroup";
	public static String BUNDLE_STATION = "Station";

	private Station selectedStation;
	/**
	 * Maps each marker back to its station for info-window clicks.
	 */
	private Map<Marker, Station> markers = new HashMap<>();
	private List<Station> stations = new ArrayList<>();

	private void addMarkers(GoogleMap map) {
		// Counts only stations without their own mark, e.g. marks "A", none, none give labels A,
		// 1, 2.
		int i = 1;

		for (Station station : stations) {
			MarkerOptions marker = new MarkerOptions();
			marker.position(station.getCoordinates());
			marker.title(station.getName());
			if (!station.getLines().isEmpty())
				marker.snippet(TextUtils.join(", ", station.getLines()));

			IconGenerator iconFactory = new IconGenerator(this);
			iconFactory.setTextAppearance(this, R.style.IconText);
			String text;
			if (station.getStationMark() != null && !station.getStationMark().isEmpty())
				text = station.getStationMark();
			else
				text = Integer.toString(i++);

			Bitmap icon = iconFactory.makeIcon(text);
			marker.icon(BitmapDescriptorFactory.fromBitmap(icon));
			// The icon is centred horizontally and anchored 60% of the way down.
			marker.anchor(0.5f, 0.6f);

			Marker markerInstance = map.addMarker(marker);
			markers.put(markerInstance, station);
		}
	}

	private void returnStation(Station station) {
		// A choice is not returned directly; it goes through the line selector, whose result
		// arrives in onActivityResult.
		Intent intent = IntentUtil.getLineSelectorIntent(this, station);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void showStations() {
		DirectionSelectorListAdapter adapter = new DirectionSelectorListAdapter(this, R.layout.list_item_direction_selector,
				R.id.direction_selector_station_title, stations, selectedStation);
		ListView list = (ListView) findViewById(R.id.direction_selector_list);
		list.setAdapter(adapter);
		if (selectedStation != null) {
			// The list scrolls to the preselected station, found with indexOf and so by Station's
			// equals.
			list.setSelection(stations.indexOf(selectedStation));
		}
		list.setOnItemClickListener(this);

		View mapContainer = findViewById(R.id.direction_selector_map_container);
		// The map is requested only after layout, so that the container has a real width and
		// height.
		mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public String getScreenName() {
		return "Direction selector";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success the line selector's data is forwarded unchanged. With a single station there
		// is nothing else to choose, so the screen closes; otherwise it stays open for another
		// pick.
		if (resultCode == RESULT_CODE_SUCCESS) {
			setResult(resultCode, data);
			finish();
		} else if (stations.size() == 1) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_direction_selector);
		setupToolbar(getString(R.string.direction_selector));

		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if(savedInstanceState != null) {
			// Activity was destroyed, but reloaded
			stations = new ArrayList<>();

			// Stations are restored by count from the keys "Station0", "Station1" and so on, as
			// written by onSaveInstanceState.
			int numStations = savedInstanceState.getInt("StationCount");

			for (int i = 0; i < numStations; i++) {
				stations.add((Station)savedInstanceState.getSerializable("Station" + i));
			}

			selectedStation = (Station)savedInstanceState.getSerializable("SelectedStation");
			showStations();
		} else {
			// Activity was started by intent
			Bundle extras = getIntent().getExtras();
			if (extras.containsKey(BUNDLE_STATIONGROUP)) {
				StationGroup stationGroup = (StationGroup) extras.get(BUNDLE_STATIONGROUP);
				if (stationGroup != null) {
					// The group's own list is used as this screen's list.
					stations = stationGroup.getStations();
					showStations();
				} else {
					finish();
				}
			} else if (extras.containsKey(BUNDLE_STATION)) {
				Station station = (Station) extras.get(BUNDLE_STATION);
				if (station != null) {
					// The passed station is placed first and selected; stationsLoaded appends the
					// others with the same name.
					stations.add(station);
					selectedStation = station;
					FetchStationsByNameTask task = new FetchStationsByNameTask(this);
					task.execute(station.getName());
				}
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		SupportMapFragment mfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.direction_selector_map);
		mfragment.getMapAsync(this);
		// The listener is removed after one call, so later layouts do not request the map again.
		findViewById(R.id.direction_selector_map_container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		returnStation(markers.get(marker));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long id) {
		returnStation(stations.get(position));
	}

	@Override
	public void onMapReady(GoogleMap map) {
		FrameLayout mapContainer = (FrameLayout) findViewById(R.id.direction_selector_map_container);
		LatLngBounds bounds = MapUtil.getMapRegion(stations);
		// The container's size is passed explicitly so that the bounds fit without waiting for the
		// map's own layout; padding is 0.
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapContainer.getWidth(), mapContainer.getHeight(), 0));
		addMarkers(map);
		map.setOnInfoWindowClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		for (int i = 0; i < stations.size(); i++) {
			outState.putSerializable("Station" + i, stations.get(i));
		}
		// The count is stored so that the restore loop knows how many station keys to read.
		outState.putInt("StationCount", stations.size());
		outState.putSerializable("SelectedStation", selectedStation);
	}

	@Override
	public void stationsLoaded(List<Station> stations) {
		// Only one station has this name: the list is replaced and the line selector opens at
		// once; if it returns without success, onActivityResult closes this screen because the
		// list size is 1.
		if (stations.size() == 1) {
			this.stations = stations;
			Intent intent = IntentUtil.getLineSelectorIntent(this, selectedStation);
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			for (Station station : stations) {
				// Stations that are the same as the preselected one are skipped, since it is
				// already first in the list.
				if (!station.same(selectedStation)) {
					this.stations.add(station);
				}
			}

			showStations();
		}

	}
}
