package no.priteria.routeplanner.model;

/**
 * Placeholder row in the trip list when a search gave no trip.
 */
public class NoTripFound extends Trip {
}
