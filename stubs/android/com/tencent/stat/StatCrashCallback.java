/* Stand-in for Tencent MTA statistics (an analytics service that cannot be had here): the members
 * the app calls, doing nothing but log. */
package com.tencent.stat;

public interface StatCrashCallback {
    void onJniNativeCrash(String crashMessage);

    void onJavaCrash(Thread thread, Throwable throwable);
}
