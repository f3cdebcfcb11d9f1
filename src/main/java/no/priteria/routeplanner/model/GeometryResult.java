package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Polyline points of trip geometries, by geometry id.
 */
public class GeometryResult implements Serializable {

	private final Map<String, List<LatLng>> pointLists = new HashMap<String, List<LatLng>>();

	public void addPointList(String geometryId, List<LatLng> points) {
		pointLists.put(geometryId, points);
	}

	/**
	 * Null when the geometry id is unknown.
	 */
	public List<LatLng> getPointList(String geometryId) {
		return pointLists.get(geometryId);
	}
}
