/*
 * Formats durations as zero-padded clock strings and checks strings for null or zero length.
 */
package tv.syvonex.coaching.core.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

	private static final long MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);
	private static final long SECONDS_PER_MINUTE = TimeUnit.MINUTES.toSeconds(1);

	/**
	 * Takes milliseconds, and minutes do not wrap at 60. For example, 3725000 ms gives "62:05".
	 */
	public static String formatMmSs(long totalMilliSeconds) {
		long minutes = totalMilliSeconds / MILLIS_PER_SECOND / SECONDS_PER_MINUTE;
		long seconds = totalMilliSeconds / MILLIS_PER_SECOND % SECONDS_PER_MINUTE;
		return String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds);
	}
	/**
	 * Takes seconds. For example, 3725 gives 3725/60 = 62 minutes and 5 seconds, then 1 hour and 2
	 * minutes, so "01:02:05".
	 */
	public static String formatHhMmSs(long totalSeconds) {
		long minutesPerHour = TimeUnit.HOURS.toMinutes(1);
		long secondsPerMinute = TimeUnit.MINUTES.toSeconds(1);
		long minutes = totalSeconds / secondsPerMinute;
		long seconds = totalSeconds - minutes * secondsPerMinute;
		long hours = minutes / minutesPerHour;
		minutes = minutes - hours * minutesPerHour;
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(Locale.US, "%02d", hours));
		// The builder always holds the hours at this point, so the colon is always added.
		if (builder.length() > 0)
			builder.append(":");
		return builder.append(String.format(Locale.US, "%02d", minutes))
				.append(":")
				.append(String.format(Locale.US, "%02d", seconds))
				.toString();
	}

	/**
	 * Only null or a zero-length string counts as empty, so whitespace counts as text.
	 */
	public static boolean isEmpty(String text) {
		return !isNotEmpty(text);
	}

	public static boolean isNotEmpty(String text) {
		return !(text == null || text.isEmpty());
	}
}
