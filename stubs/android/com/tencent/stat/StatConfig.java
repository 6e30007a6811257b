/* Stand-in for Tencent MTA statistics (an analytics service that cannot be had here): the members
 * the app calls, doing nothing but log. */
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
    public static void setTLinkStatus(boolean status) {
        Log.d("StatConfig", "setTLinkStatus " + status);
    }

    public static void setDebugEnable(boolean enable) {
        Log.d("StatConfig", "setDebugEnable " + enable);
    }

    public static void setAutoExceptionCaught(boolean caught) {
        Log.d("StatConfig", "setAutoExceptionCaught " + caught);
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        Log.d("StatConfig", "setStatSendStrategy " + strategy);
    }

    public static void setSendPeriodMinutes(int minutes) {
        Log.d("StatConfig", "setSendPeriodMinutes " + minutes);
    }
}
