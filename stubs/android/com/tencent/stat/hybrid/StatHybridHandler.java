/* Stand-in for Tencent MTA statistics (an analytics service that cannot be had here): the members
 * the app calls, doing nothing but log. */
package com.tencent.stat.hybrid;

import android.content.Context;
import android.util.Log;

public class StatHybridHandler {
    public static void init(Context context) {
        Log.d("StatHybridHandler", "init");
    }
}
