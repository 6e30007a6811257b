package com.dorvetia.wawajitv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.game.GameManager;
import com.dorvetia.wawajitv.game.UserManager;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.service.AppPreferences;
import com.dorvetia.wawajitv.service.AudioService;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import dollgame.DollGameServer;

/**
 * Runs the app as it joins itself (the manifest's Application, real activities) against the
 * stand-ins: the doll-game server on this machine, the live room and the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static DollGameServer server;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new DollGameServer();
            System.setProperty("wawaji.server", server.start());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
        server.reset();
        ZegoLiveRoom.reset();
        GameManager.getInstance().release();
        UserManager.getInstance().setUserId("");
        setStatic(AppPreferences.class, "instance", null);
        setStatic(HomeActivity.class, "isExiting", false);
        // the system hands bindService the binder the service's onBind returns
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
    }

    /** Lets the requests of this test's screens finish, so that none reaches the next test. */
    @After
    public void finishRequests() throws Exception {
        Field workers = NetManager.class.getDeclaredField("WORKERS");
        workers.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) workers.get(null);
        for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Registers and binds a TV user through the app's own WawaApi calls, as the first run does;
     * the app then holds it as its saved user.
     */
    protected static UserInfo newUser(String mac, String nickName) {
        Context context = RuntimeEnvironment.getApplication();
        new WawaApi().register(context, mac);
        Message bound = new WawaApi().bindUser(context, "", "tv", mac, "http://203.0.113.10:82/upload//demo/ico/head_01.png",
                nickName, "男", "", "", "tv");
        return (UserInfo) bound.obj;
    }

    /** A registered device whose saved user the server does not know: its calls are refused. */
    protected static void savedUserTheServerDoesNotKnow() {
        Context context = RuntimeEnvironment.getApplication();
        new WawaApi().register(context, "02:00:00:00:00:01");
        UserInfo unknown = new UserInfo();
        unknown.setUserCode("U999999");
        AppPreferences.getInstance(context).saveUser(unknown);
    }

    /** A catch of roomCode reported for userCode, as the room screen reports it. */
    protected static void reportCatch(String userCode, String roomCode) {
        String now = "" + System.currentTimeMillis() / 1000;
        new WawaApi().gameCallback(RuntimeEnvironment.getApplication(), "1", roomCode, userCode, now, now);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** The activity that from started, launched as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    /**
     * Runs the main looper, and the server's answers, until the condition holds; the app's clock
     * moves on with the waiting.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleFor(15);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets any request in flight finish, then runs what it posted. */
    protected static void waitFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status the action passes to System.exit, which is stopped there; -1 if it does not exit. */
    @SuppressWarnings("removal")
    protected static int exitStatusOf(Runnable action) {
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // the exit was stopped
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What Glide was asked to load into the view (its request's model). */
    protected static Object imageSource(ImageView view) throws Exception {
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
