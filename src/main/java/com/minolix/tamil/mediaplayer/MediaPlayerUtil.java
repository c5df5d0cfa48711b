/*
 * Converts between player milliseconds, the m:ss time labels and the seek bar's 0 to 100 percent.
 */
package com.minolix.tamil.mediaplayer;

/**
 * Turns song positions into the time labels and the seek bar's percent, and back.
 */
public class MediaPlayerUtil {

	/**
	 * Milliseconds as m:ss, or h:mm:ss when there are hours.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / 3600000;
		long minutes = milliseconds % 3600000 / 60000;
		long seconds = milliseconds % 60000 / 1000;
		// Minutes are padded only after hours, for example 3723000 gives 1, 2 and 3, shown as
		// 1:02:03.
		String minutesText = hours > 0 ? hours + ":" + String.format("%02d", minutes) : String.valueOf(minutes);
		return minutesText + ":" + String.format("%02d", seconds);
	}

	public int getProgressPercentage(long currentDuration, long totalDuration) {
		// A zero total, such as before a duration is known, gives 0 instead of dividing by zero.
		return totalDuration == 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
	}

	public int progressToTimer(int progress, int totalDuration) {
		// The long cast keeps the product from overflowing int, for example 50 of 9000 gives 4500.
		return (int) ((long) progress * totalDuration / 100);
	}
}
