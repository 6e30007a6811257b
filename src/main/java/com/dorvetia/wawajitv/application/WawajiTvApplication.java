/*
 * Runs once when the process starts and sets up the app's services in a fixed order: it stores the
 * instance in a static field, selects the Zego live-room production environment, and starts
 * LiveManager. It then starts Tencent statistics and hybrid handling, AdvertParser and finally
 * Bugly crash reporting. getApplicationContext is overridden to return that static field.
 */
package com.dorvetia.wawajitv.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.dorvetia.wawajitv.game.LiveManager;
import com.dorvetia.wawajitv.model.AdvertParser;
import com.zego.zegoliveroom.ZegoLiveRoom;

public class WawajiTvApplication extends Application {
    /**
     * Assigned in onCreate and returned by getApplicationContext, so it is null until onCreate
     * runs.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before every getApplicationContext call below, since the override returns this
        // field.
        appContext = this;
        ZegoLiveRoom.setTestEnv(false);
        LiveManager.getInstance().init();
        //腾讯统计
        StatisticsDataAPI.instance(this);

        // 配置统计功能初始化
        StatService.setContext(this);
        StatConfig.setTLinkStatus(true);
        StatHybridHandler.init(this);

        //调试配置

        setupStatistics(true);
        //页面监控：自动监控页面间切换
        StatService.registerActivityLifecycleCallbacks(this);
        AdvertParser.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

    }



    // Returns the application instance stored in onCreate
    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * With isDebug true, only the statistics debug flag is switched on. With false, debug is off
     * and reports go out on a period strategy every 10 minutes, with automatic exception capture.
     * The crash-reporter setup after the branch runs in both cases.
     */
    private void setupStatistics(boolean isDebug){
        if(isDebug){
            StatConfig.setDebugEnable(true);
        }else {
            StatConfig.setDebugEnable(false);
            // 根据情况，决策开启MTA的自动上报功能
            StatConfig.setAutoExceptionCaught(true);
            // 选择上报策略
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
            // 设置上报间隔时间
            StatConfig.setSendPeriodMinutes(10);
        }
        //异常捕获
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJavaCrashHandlerStatus(true);
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJniNativeCrashStatus(true);

        // Both callbacks only write a debug log under the tag Test.
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String crashMessage) {
                Log.d("Test", "Native crash happened, tombstone message:" + crashMessage);
            }

            @Override
            public void onJavaCrash(Thread t, Throwable e) {
                Log.d("Test", "Java crash happened, thread: " + t + ",Throwable:"
                        + e.toString());
            }
        });
    }
}
