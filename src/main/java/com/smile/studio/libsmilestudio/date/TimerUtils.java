package com.smile.studio.libsmilestudio.date;

public class TimerUtils {

    /**
     * Formats a millisecond duration as [h:]mm:ss with unpadded hours and truncated milliseconds.
     * 3,725,000 gives "1:02:05" and 65,000 gives "01:05".
     */
    public static String formatMillis(int millis) {
        int u = 3600000;
        int d = millis % u;
        int h = 3600000;
        int hour = millis / h;
        int p = 60000;
        int minutes = (millis % h) / p;
        int s = 1000;
        int second = d % p / s;
        String result = "";
        if (hour > 0) {
            result += hour + ":";
        }
        if (minutes >= 0) {
            if (minutes > 9) {
                result += minutes + ":";
            } else {
                result += "0" + minutes + ":";
            }
        }
        if (second > 9) {
            result += second;
        } else {
            result += "0" + second;
        }
        return result;
    }
}
