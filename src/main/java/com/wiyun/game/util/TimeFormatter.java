package com.wiyun.game.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Formats the times of the listed entries in the device's own date (and time) format.
 */
public class TimeFormatter {
    private final boolean withTime;

    /**
     * @param withTime true to show the time of day after the date
     */
    public TimeFormatter(boolean withTime) {
        this.withTime = withTime;
    }

    /**
     * @param time milliseconds since the epoch
     */
    public String formatTime(Context context, long time) {
        Date date = new Date(time);
        String text = DateFormat.getDateFormat(context).format(date);
        if (withTime) {
            text += " " + DateFormat.getTimeFormat(context).format(date);
        }
        return text;
    }
}
