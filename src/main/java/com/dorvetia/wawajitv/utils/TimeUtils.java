package com.dorvetia.wawajitv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * The server's time in epoch seconds, e.g. a game's end, as "MM-dd HH:mm". Text that is not a
     * number throws NumberFormatException.
     */
    public static String formatTime(String seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
