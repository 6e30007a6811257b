/* Stand-in for Tencent MTA statistics (an analytics service that cannot be had here): the members
 * the app calls, doing nothing but log. */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class StatService {
    public static void setContext(Context context) {
        Log.d("StatService", "setContext");
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.d("StatService", "registerActivityLifecycleCallbacks");
    }

    public static void trackBeginPage(Context context, String page) {
        Log.d("StatService", "trackBeginPage " + page);
    }
}
