/* Stand-in for Tencent MTA statistics (an analytics service that cannot be had here): the members
 * the app calls, doing nothing but log. */
package com.tencent.mta.track;

import android.content.Context;
import android.util.Log;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI instance = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        Log.d("StatisticsDataAPI", "instance");
        return instance;
    }
}
