/* Stand-in for Tencent MTA statistics (an analytics service that cannot be had here): the members
 * the app calls, doing nothing but log. */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatCrashReporter {
    private static final StatCrashReporter instance = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return instance;
    }

    public void setJavaCrashHandlerStatus(boolean status) {
        Log.d("StatCrashReporter", "setJavaCrashHandlerStatus " + status);
    }

    public void setJniNativeCrashStatus(boolean status) {
        Log.d("StatCrashReporter", "setJniNativeCrashStatus " + status);
    }

    public void addCrashCallback(StatCrashCallback callback) {
        Log.d("StatCrashReporter", "addCrashCallback");
    }
}
