package no.priteria.routeplanner.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import no.priteria.routeplanner.model.SearchOptions;

import org.xml.sax.Attributes;

public final class DataManagerUtil {

	private static final String TAG = "DataManagerUtil";

	/**
	 * Handles availability of a very specific type of strings that might appear from the API.
	 * That is, it might happen that only date info (without the time part, on the format
	 * dd.MM.yyyy is passed without time info (HH:mm:ss).
	 */
	private static String fixMissingMidninghtTimeInDateString(String pszDate) {
		// Check if time part is missing (format is "dd.MM.yyyy HH:mm:ss" which makes a total of 19 chars,
		// without tme part it will have the length of 10 chars)
		if (pszDate != null && pszDate.length() == 10) {
			// A 10-character string is taken to be a date-only value such as "05.03.2020", which
			// gets midnight appended to reach 19 characters.
			Log.w(TAG, "Snipped date string detected: " + pszDate);
			pszDate += " 00:00:00";
			Log.w(TAG, "Corrected snipped datestring to: " + pszDate);
		}
		return pszDate;
	}

	/**
	 * Assemble URL parameters for advanced search options.
	 */
	public static String getAdvancedOptionsString(SearchOptions options) {
		StringBuilder advancedOptions = new StringBuilder();

		if (options != null) {
			try {
				// Transport types and lines are joined with commas and URL-encoded, and they are
				// omitted when empty; the transfer time is always added. Example:
				// "&GetTR=a%2Cb&changepause=2".
				if (!options.getTransportTypes().isEmpty()) {
					// Add transport types if any
					advancedOptions.append("&GetTR=")
							.append(URLEncoder.encode(TextUtils.join(",", options.getTransportTypes()), "UTF-8"));
				}

				// Add information on transfer time
				advancedOptions.append("&changepause=").append(options.getTransferTime());

				if (!options.getLines().isEmpty()) {
					// Add line preference if any
					advancedOptions.append("&linjer=")
							.append(URLEncoder.encode(TextUtils.join(",", options.getLines()), "UTF-8"));
				}

				if (options.getThroughStop() != null) {
					// Add the via stop if any
					advancedOptions.append("&through=").append(URLEncoder.encode(options.getThroughStop(), "UTF-8"));
				}
			}
			catch (UnsupportedEncodingException e) {
				// If encoding fails, whatever was appended before the failure is still returned.
				Log.e(TAG, "Error while URL-encoding text for advanced search options", e);
			}
		}

		return advancedOptions.toString();
	}

	public static boolean getBoolean(String value) {
		// Only the exact lowercase string "true" gives true; null and "TRUE" give false.
		return "true".equals(value);
	}

	/**
	 * Parses a LatLng-object from x and y coordinate attributes that use "," as decimal separator.
	 * @param attributes attributes containing x- and y-values (coordinates)
	 * @return LatLng-object with parsed values, or LatLng(0,0) as default if something is unparsable.
	 */
	public static LatLng getCoordinates(Attributes attributes) {
		LatLng latLng;
		try {
			// The French locale is used because it parses "," as the decimal separator, so "59,91"
			// becomes 59.91.
			NumberFormat format = NumberFormat.getInstance(Locale.FRANCE); // TODO: Ideally should be country specific
			double lat = format.parse(attributes.getValue("y")).doubleValue();
			double lng = format.parse(attributes.getValue("x")).doubleValue();
			latLng = new LatLng(lat, lng);
		}
		catch (NumberFormatException | ParseException e) {
			Log.e(TAG, "Unable to parse coordinates: (" + attributes.getValue("y") + ","
					+ attributes.getValue("x") + ")", e);
			// A parse failure gives (0,0) instead of an exception, so callers cannot tell a
			// failure apart from a real coordinate at 0,0.
			latLng = new LatLng(0, 0);
		}
		return latLng;
	}

	public static Date getDate(String dateString) {
		// FIXME: should we avoid using the Java Date and try other solutions (Calendar, Joda etc.)?
		// Handle simple (?) validation of API-string if it is on the format "dd.mm.yyyy hh:MM:ss
		dateString = fixMissingMidninghtTimeInDateString(dateString);
		// Only strings of exactly 19 characters in the form dd.MM.yyyy HH:mm:ss are parsed; any
		// other length, or null, gives null.
		if (dateString != null && dateString.length() == 19) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.set(Calendar.YEAR, Integer.parseInt(dateString.substring(6, 10)));
				// Calendar months are zero-based, so "03" becomes 2.
				calendar.set(Calendar.MONTH, Integer.parseInt(dateString.substring(3, 5)) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(0, 2)));
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateString.substring(11, 13)));
				calendar.set(Calendar.MINUTE, Integer.parseInt(dateString.substring(14, 16)));
				calendar.set(Calendar.SECOND, Integer.parseInt(dateString.substring(17, 19)));
				// Milliseconds are cleared because the instance starts at the current time, and
				// two equal strings would otherwise give different Dates.
				calendar.set(Calendar.MILLISECOND, 0);
				return calendar.getTime();

			}
			catch (NumberFormatException e) {
				// Log exception and return null
				Log.e(TAG, "An error occurred", e);
			}
		}

		return null;
	}

	/**
	 * Creates a date string on format DD.MM.YYYY (padded).
	 *
	 * @return a string of format DD.MM.YYYY (padded) based on input.
	 */
	public static String getDateString(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is printed as passed, with no +1, so it must already be 1-based. Example:
		// (2020, 3, 5) gives "05.03.2020".
		return getPrefixedInteger(dayOfMonth) + "." + getPrefixedInteger(monthOfYear) + "." + year;
	}

	/**
	 * Get degrees as double given a string, with ',' treated as decimal separator.
	 * Returns 0.0 if the string is null.
	 */
	public static double getDegrees(String coordinate) {
		double value;
		if (coordinate == null) {
			return 0.0;
		} else {
			int commaIndex = coordinate.indexOf(",");
			if (commaIndex != -1) {
				// A comma is replaced with "." before parsing. A string with more than one comma,
				// or any other bad input, makes Double.parseDouble throw NumberFormatException.
				value = Double.parseDouble(coordinate.substring(0, commaIndex) + "." + coordinate.substring(commaIndex + 1));
			}
			else {
				value = Double.parseDouble(coordinate);
			}
		}
		return value;
	}

	private static String getPrefixedInteger(int decimal) {
		// Only single digits are padded, so 7 becomes "07"; negative values also get a "0" prefix.
		if (decimal < 10) {
			return "0" + decimal;
		}
		return String.valueOf(decimal);
	}

	/**
	 * Attempts to parse a time from a string, returning "" on failure.
	 *
	 * @return the parsed time (padded), or "" if the date string can't be parsed.
	 */
	public static String getTime(String dateString) {
		// Handle simple (?) validation of API-string if it is on the format "dd.mm.yyyy hh:MM:ss
		dateString = fixMissingMidninghtTimeInDateString(dateString);
		if (dateString != null && dateString.length() == 19) {
			// Takes HH:mm from positions 11 to 16, so "05.03.2020 14:30:00" gives "14:30".
			return dateString.substring(11, 16);
		}
		return "";
	}

	/**
	 * Get a date string on format DD.MM.YYYY given a calendar.
	 */
	public static String getDateString(Calendar calendar) {
		// Calendar.MONTH is zero-based, so 1 is added before formatting.
		return getPrefixedInteger(calendar.get(Calendar.DAY_OF_MONTH)) + "." + getPrefixedInteger(calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
	}

	/**
	 * Get time string on format hh:mm given hour and minutes.
	 */
	public static String getTimeString(int hourOfDay, int minute) {
		return getPrefixedInteger(hourOfDay) + ":" + getPrefixedInteger(minute);
	}
}
