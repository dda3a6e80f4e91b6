/*
 * Formats milliseconds as mm:ss, or h:mm:ss from one hour up. Leftover milliseconds are dropped.
 */
package com.quaranor.videovoice.changer.dp.utils;

import java.util.Formatter;
import java.util.Locale;

public class TrimVideoUtils {
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Example: 3,725,000 ms is 3725 s, which gives hours 1, minutes 62 % 60 = 2 and seconds 5,
        // formatted as 1:02:05. 65,000 ms gives 01:05.
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(Locale.US);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
