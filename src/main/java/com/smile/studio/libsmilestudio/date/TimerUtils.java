/*
 * Formats a millisecond duration as clock text with unpadded hours and two-digit minutes and
 * seconds. For example, 3,725,000 ms splits into 1 hour with 125,000 ms left, which is 2 minutes
 * and 5 seconds, giving "1:02:05".
 */
package com.smile.studio.libsmilestudio.date;

public class TimerUtils {

    public static String formatMillis(int millis) {
        int hourInMillis = 3600000;
        int millisOfHour = millis % hourInMillis;
        int hour = millis / hourInMillis;
        int minuteInMillis = 60000;
        int minutes = millisOfHour / minuteInMillis;
        int secondInMillis = 1000;
        int second = millisOfHour % minuteInMillis / secondInMillis;
        String result = "";
        // Hours are left out below one hour, so 65,000 ms becomes "01:05".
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
