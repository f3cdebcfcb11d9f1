package no.priteria.routeplanner.common.activity;

/**
 * A host activity that can switch its first tab between the map and the nearby-stops list.
 */
public interface NearbyNavigation {

	void showMap();

	void showNearby();
}
