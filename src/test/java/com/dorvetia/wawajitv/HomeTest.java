/*
 * Checks the home screen end to end against the server AppTest starts. Each test registers users
 * through the app's own API calls, launches HomeActivity and runs the main looper until the
 * server's replies have filled the views. Covered are the room list, header, banner, notices and
 * the once-a-day sign-in dialog, a refused start, signing, the ranking, help and invite dialogs,
 * the music service bound and unbound around a room, and the double back press that exits.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.activity.RoomPlayActivity;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.response.WawaApi;
import com.dorvetia.wawajitv.view.UPMarqueeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

/** Jobs 3–7, 9 and 10: the home screen and its dialogs. */
public class HomeTest extends AppTest {

    /**
     * Set by openHome or directly by a test; the invite test compares its share code with the
     * dialog text.
     */
    private UserInfo user;

    /**
     * Registers and saves the user before the launch, so home loads that user; seeing the nickname
     * in the header means the user reply has been shown.
     */
    private HomeActivity openHome() {
        user = newUser("02:00:00:00:00:01", "小明");
        HomeActivity home = launch(HomeActivity.class);
        waitUntil("the header", () -> text(home.getWindow().getDecorView(), R.id.tv_username).equals("小明"));
        return home;
    }

    private static View root(HomeActivity home) {
        return home.getWindow().getDecorView();
    }

    /**
     * The most recently shown dialog, so right after a click it is the one the click opened; it
     * may be null before any dialog appears.
     */
    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsRoomsHeaderBannerNoticesAndTheSignInDialog() {
        // A second player enters R002 before home opens, which is why the second room row reads as
        // in play.
        String player = newUser("02:00:00:00:00:02", "小红").getUserCode();
        new WawaApi().enterRoom(RuntimeEnvironment.getApplication(), player, "R002");
        HomeActivity home = openHome();
        RecyclerView rooms = home.findViewById(R.id.rl_roomList);
        // The sign-in dialog is told apart from other dialogs by its bt_sign view.
        waitUntil("the sign-in dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.bt_sign) != null);
        assertEquals(3, rooms.getAdapter().getItemCount());
        View first = rooms.getLayoutManager().findViewByPosition(0);
        assertEquals("皮卡丘", text(first, R.id.tv_wawaname));
        assertEquals("10", text(first, R.id.tv_gameCoin));
        assertEquals("空闲中", text(first, R.id.tv_state));
        assertEquals("游戏中", text(rooms.getLayoutManager().findViewByPosition(1), R.id.tv_state));
        assertEquals("100", text(root(home), R.id.tv_userdiamonds));
        assertEquals(2, ((BGABanner) home.findViewById(R.id.banner_main_alpha)).getItemCount());
        UPMarqueeView notices = home.findViewById(R.id.up_view);
        // Three child views in the marquee; with more than one, setViews also starts flipping.
        assertEquals(3, notices.getChildCount());
        assertEquals("欢迎来到娃娃机TV！", text(notices.getChildAt(0), R.id.tv_type));
        assertEquals("+5币", text(latestDialog().getWindow().getDecorView(), R.id.tv_sign1));
    }

    @Test
    public void aRefusedStartClosesTheLoadingDialogWithTheServersTextAndOpensNoInviteDialog() {
        // The device is registered but its saved user code is unknown to the server, so home's
        // first request is refused with the server's text.
        savedUserTheServerDoesNotKnow();
        HomeActivity home = launch(HomeActivity.class);
        Dialog loading = latestDialog();
        waitUntil("the refusal", () -> "用户不存在".equals(lastToast()));
        assertFalse(loading.isShowing());
        home.findViewById(R.id.ll_invite).performClick();
        // No dialog was shown after the refusal, so the latest is still the closed loading dialog:
        // the invite click opened nothing.
        assertSame(loading, latestDialog());
    }

    @Test
    public void signingToastsTheServersTextAndRefreshesCoinsOnceADay() {
        user = newUser("02:00:00:00:00:01", "小明");
        new WawaApi().sign(RuntimeEnvironment.getApplication(), user.getUserCode());
        // Day one is signed through the API, then the server moves one day on, leaving one signed
        // day and today still open.
        server.advanceDays(1);
        HomeActivity home = launch(HomeActivity.class);
        waitUntil("the sign-in dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.bt_sign) != null);
        Dialog sign = latestDialog();
        // day one was signed yesterday and is marked; the seven days are shown
        assertEquals(R.mipmap.sign_2, shadowOf(((ImageView) sign.findViewById(R.id.iv_sign1)).getDrawable()).getCreatedFromResId());
        // sign_2 marks the signed first day and sign_1 the unsigned second one.
        assertEquals(R.mipmap.sign_1, shadowOf(((ImageView) sign.findViewById(R.id.iv_sign2)).getDrawable()).getCreatedFromResId());
        assertEquals("+30币", text(sign.getWindow().getDecorView(), R.id.tv_sign7));
        assertEquals("1", text(sign.getWindow().getDecorView(), R.id.tv_countDay));

        sign.findViewById(R.id.ll_sign).performClick();
        // The API sign and this one each add 5 to the starting 100, giving 110.
        waitUntil("the coins", () -> text(root(home), R.id.tv_userdiamonds).equals("110"));
        assertEquals("签到成功，获得5娃娃币", lastToast());
        assertFalse(sign.isShowing());

        // the same day the sign-in dialog no longer opens on its own
        HomeActivity again = launch(HomeActivity.class);
        // A second launch on the same day; once the notices view exists and pending replies have
        // run, the latest dialog must not be the sign-in one.
        waitUntil("the notices", () -> again.findViewById(R.id.up_view) != null);
        waitFor(500);
        assertNull(latestDialog().findViewById(R.id.bt_sign));
    }

    @Test
    public void rankingDialogShowsMedalsForTheTopThreeAndRankTextAfter() {
        String[] codes = new String[4];
        // User i reports 4 - i catches in R001, so the first user leads with 4 and the fourth has
        // 1.
        for (int i = 0; i < 4; i++) {
            codes[i] = newUser("02:00:00:00:01:0" + i, "玩家" + i).getUserCode();
            for (int n = 0; n < 4 - i; n++) {
                reportCatch(codes[i], "R001");
            }
        }
        // The home user has no catch and is not among the four rows.
        HomeActivity home = openHome();
        home.findViewById(R.id.ll_ranking).performClick();
        Dialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(R.id.rl_ranking);
        waitUntil("the ranking", () -> list.getAdapter() != null && list.getChildCount() == 4);
        View top = list.getLayoutManager().findViewByPosition(0);
        assertEquals("玩家0", text(top, R.id.tv_username));
        assertEquals("4", text(top, R.id.tv_count));
        // The medal image shows for the top three rows; from the fourth row on it is gone and the
        // rank appears as text instead.
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_rank).getVisibility());
        View fourth = list.getLayoutManager().findViewByPosition(3);
        assertEquals(View.GONE, fourth.findViewById(R.id.iv_rank).getVisibility());
        assertEquals("4", text(fourth, R.id.tv_ranking));
        // The dialog's empty-list text stays hidden while rows exist.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ranking).getVisibility());
    }

    @Test
    public void rankingDialogShowsTheEmptyTextWhenNobodyCaughtADoll() {
        // Here no user has reported a catch, so the ranking reply has no rows.
        HomeActivity home = openHome();
        home.findViewById(R.id.ll_ranking).performClick();
        Dialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(R.id.rl_ranking);
        waitUntil("the ranking", () -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ranking).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void helpDialogPagesTheHelpImages() {
        HomeActivity home = openHome();
        home.findViewById(R.id.rl_help).performClick();
        ViewPager pager = latestDialog().findViewById(R.id.vp_help);
        waitUntil("the help pages", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void inviteDialogShowsTheUsersOwnShareCode() {
        HomeActivity home = openHome();
        home.findViewById(R.id.ll_invite).performClick();
        assertEquals(user.getShareCode(), text(latestDialog().getWindow().getDecorView(), R.id.tv_invite));
        // Checked after the comparison, so an empty share code cannot make the text match pass.
        assertTrue(user.getShareCode().length() > 0);
    }

    @Test
    public void musicIsBoundOnHomeReleasedInARoomAndBoundAgainOnReturn() {
        List<MediaPlayer> players = new ArrayList<>();
        // Any data source gets media info and can prepare without real media; every MediaPlayer
        // created is recorded in players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        HomeActivity home = openHome();
        RecyclerView rooms = home.findViewById(R.id.rl_roomList);
        // Home has bound the AudioService registered in AppTest's reset.
        assertEquals(1, shadowOf(home.getApplication()).getBoundServiceConnections().size());

        // Opening the first room unbinds the music before the room is started for a result.
        rooms.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(1, shadowOf(home.getApplication()).getUnboundServiceConnections().size());
        assertEquals(0, shadowOf(home.getApplication()).getBoundServiceConnections().size());
        Intent room = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RoomPlayActivity.class.getName(), room.getComponent().getClassName());

        // A result returning to home binds the service again.
        shadowOf(home).receiveResult(room, 0, null);
        assertEquals(1, shadowOf(home.getApplication()).getBoundServiceConnections().size());

        // a second home binds the same service: its player replaces the one before, released
        launch(HomeActivity.class);
        // The newest player plays, and the one before it has been released to END.
        int last = players.size() - 1;
        assertTrue(players.get(last).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(last - 1)).getState());
    }

    @Test
    public void oneBackToastsASecondWithinTwoSecondsExits() {
        HomeActivity home = openHome();
        // A first back press only toasts and leaves home open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        // After 2.1 seconds the two-second window has passed, so the next press counts as a first
        // press again.
        idleFor(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());

        // This press comes within two seconds of the last one; exitStatusOf stops System.exit and
        // reports status 0, and home is finishing.
        int exitStatus = exitStatusOf(() -> home.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, exitStatus);
        assertTrue(home.isFinishing());
    }
}
