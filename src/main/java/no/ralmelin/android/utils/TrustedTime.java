package no.ralmelin.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import app.database.AppSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Prevents issues with cheating the system clock on a non-rooted android phone.
 */
public final class TrustedTime {

	public static final Logger LOG = LoggerFactory.getLogger(TrustedTime.class);
	public static final DateTimeFormatter UTC_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale.US).withZoneUTC();
	public static final DateTimeFormatter ISO_FORMAT = ISODateTimeFormat.dateTime().withLocale(Locale.US).withZone(DateTimeZone.UTC);
	/**
	 * The format of the times stored in the ticket tables; callers read ISO_FORMAT under this name.
	 */
	public static final DateTimeFormatter FORMATTER = ISO_FORMAT;
	/**
	 * The SQLite DATETIME text form ("yyyy-MM-dd HH:mm:ss", UTC), as CURRENT_TIMESTAMP writes it;
	 * used for the orderDate columns of the recent stop and zone tables.
	 */
	public static final DateTimeFormatter DATE_FORMATTER = UTC_FORMAT;
	/**
	 * This is true only after setTime. restore and a missing state clear it again.
	 */
	public static boolean synced = false;
	public static boolean initialized = false;
	public static Long lastMillis;
	public static Long lastRealtime;
	public static Long offset;
	public static DateTimeZone zone;

	/**
	 * @return Returns a trusted current time on a non-rooted device.
	 *         Without time information the system clock is assumed to be accurate.
	 */
	public static long currentMillis() {
		if (lastMillis != null && lastRealtime != null && offset != null) {
			long currentMillis = System.currentTimeMillis();
			long currentRealtime = SystemClock.elapsedRealtime();

			long shiftFromLastUpdate = currentMillis - lastMillis;
			long shiftFromLastRealtime = currentRealtime - lastRealtime;
			long drift = shiftFromLastRealtime - shiftFromLastUpdate;

			// the system clock was moved since the last check
			if (Math.abs(drift) > 1000) {
				long correctedOffset = offset + drift;
				long currentTime = System.currentTimeMillis() + correctedOffset;
				ISO_FORMAT.print(currentTime);
				offset = correctedOffset;
			}
			// Move both baselines to the readings just taken, so the next call measures drift only
			// from here.
			lastMillis += shiftFromLastUpdate;
			lastRealtime += shiftFromLastRealtime;
		} else {
			// Without a full saved state, the system clock is taken as correct with a zero offset
			// and marked unsynced.
			synced = false;
			resetClock();
		}

		// The offset is non-null here, because both branches above leave it set.
		return System.currentTimeMillis() + offset;
	}

	/**
	 * Assume that the device has accurate time.
	 */
	public static void resetClock() {
		lastMillis = System.currentTimeMillis();
		lastRealtime = SystemClock.elapsedRealtime();
		offset = 0L;
	}

	/**
	 * Restores the persisted time state.
	 * @param context context
	 */
	public static void restore(final Context context) {
		synced = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// All three keys must be present, because a partial state cannot be used and falls back to
		// resetClock.
		boolean readOfflineTimeState = prefs.contains("OfflineLastMillis")
				&& prefs.contains("OfflineLastRealtime")
				&& prefs.contains("OfflineLastOffset");
		if (readOfflineTimeState) {
			setTimeState(new long[]{prefs.getLong("OfflineLastMillis", 0L),
					prefs.getLong("OfflineLastRealtime", 0L),
					prefs.getLong("OfflineLastOffset", 0L)});
			long currentRealtime = SystemClock.elapsedRealtime();

			// device was restarted
			if (currentRealtime < lastRealtime) {
				long currentMillis = System.currentTimeMillis();
				// If the wall clock is now behind the saved reading, the gap goes into the offset.
				// For example, saved 1,000,000 and now 400,000 adds 600,000. A clock that is ahead
				// leaves the offset unchanged.
				if (lastMillis > currentMillis) {
					long drift = lastMillis - currentMillis;
					offset = offset + drift;
				}
				// Rebase to this boot's readings and persist them, so later drift checks compare
				// against the new uptime.
				setTimeState(new long[]{System.currentTimeMillis(), SystemClock.elapsedRealtime(), offset});
				AppSettings.saveOfflineTime(context, lastMillis, lastRealtime, offset);
			}
			DateTime currentTime = currentDateTime();
			ISO_FORMAT.print(currentTime);
		} else {
			resetClock();
		}

		// This is set on both paths, whether or not saved state was found.
		initialized = true;
	}

	/**
	 * Array order is lastMillis, lastRealtime, then offset.
	 */
	private static void setTimeState(final long[] res) {
		lastMillis = res[0];
		lastRealtime = res[1];
		offset = res[2];
	}

	/**
	 * Stores the offset between the given trusted time and the system clock.
	 */
	public static void setTime(final Context context, final long time) {
		long currentMillis = System.currentTimeMillis();
		long currentRealtime = SystemClock.elapsedRealtime();
		// The offset is trusted time minus the system clock. For example, a given time 10,000 ms
		// ahead of the device gives an offset of 10000.
		long offset = time - currentMillis;
		synchronized (TrustedTime.class) {
			TrustedTime.lastMillis = currentMillis;
			TrustedTime.lastRealtime = currentRealtime;
			TrustedTime.offset = offset;

			AppSettings.saveOfflineTime(context, lastMillis, lastRealtime, offset);
			synced = true;
		}
		if (LOG.isDebugEnabled()) {
			ISO_FORMAT.print(currentDateTime());
		}
	}

	/**
	 * The same as restore(context); the application calls it under this name at start-up.
	 */
	public static void init(final Context context) {
		restore(context);
	}

	/**
	 * The same as setTime(context, time); server times from responses arrive under this name.
	 */
	public static void update(final Context context, final long time) {
		setTime(context, time);
	}

	/**
	 * The formatter of the times stored in the ticket and order tables (FORMATTER), for code that
	 * reads or writes those columns.
	 */
	public static DateTimeFormatter getSqlFormatter() {
		return FORMATTER;
	}

	public static DateTime currentDateTime() {
		return new DateTime(currentMillis());
	}

	/**
	 * The same as currentDateTime(); most callers use this name.
	 */
	public static DateTime now() {
		return currentDateTime();
	}

	/**
	 * The same as currentMillis().
	 */
	public static long currentTimeMillis() {
		return currentMillis();
	}

	/**
	 * Called at power off/on
	 */
	public static class BootBroadcastReceiver extends BroadcastReceiver {

		public static final Logger LOG = LoggerFactory.getLogger(BootBroadcastReceiver.class);

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Nothing is saved on boot, because restore handles the reboot case.
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				// nothing to persist after boot
			} else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWEROFF".equals(intent.getAction())) {
				// State is saved at power-off only when all three values are set, so the next
				// restore has a baseline.
				if (lastMillis != null && lastRealtime != null && offset != null) {
					AppSettings.saveOfflineTime(context, lastMillis, lastRealtime, offset);
				}
			}
		}
	}
}
