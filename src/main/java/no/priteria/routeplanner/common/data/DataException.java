package no.priteria.routeplanner.common.data;

/**
 * Thrown when route-planner data cannot be downloaded or parsed.
 */
public class DataException extends Exception {

	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}
