/*
 * Plays the claw machine's side of a live room, so the room screen and its game can be driven end
 * to end. openRoom() publishes the machine's camera stream in live room room_1, can record every
 * command the app sends to the machine, and opens the room from the home screen. machineSends()
 * injects the machine's messages, and nextCommand() reads the app's commands in order. GameManager
 * is reached through getInstance(), so its state is read after each step. applyAndGetAccepted()
 * and board() give the order of messages a game needs before the player has the controls.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvetia.wawajitv.activity.HomeActivity;
import com.dorvetia.wawajitv.activity.PersonalActivity;
import com.dorvetia.wawajitv.activity.RoomPlayActivity;
import com.dorvetia.wawajitv.game.GameManager;
import com.dorvetia.wawajitv.game.GameState;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.response.WawaApi;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 15 and 16: the room screen and the game, with the test playing the claw machine's side. */
public class RoomTest extends AppTest {

    /**
     * The machine's user id in the live room; commands from any other sender must not move the
     * game.
     */
    private static final String MACHINE = "machine_1";
    /** Enough of the clock for a frame, which lets a screen's answers past its layout pass. */
    private static final long FRAME = 50;

    /**
     * Each command the machine received, parsed as JSON, in arrival order; it is filled only when
     * openRoom was asked to listen.
     */
    private final List<JSONObject> received = new ArrayList<>();
    private ZegoLiveRoom.Room machine;
    private UserInfo user;
    /**
     * The controller is kept so that a test can run the screen through pause, stop and destroy.
     */
    private ActivityController<RoomPlayActivity> screen;
    private RoomPlayActivity room;

    /** The ring's 30 s animation runs with the clock, as the timers do, not ahead of it. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Opens room R001 (live room room_1) from the home screen; only camera A is published. */
    private RoomPlayActivity openRoom(boolean machineListens) {
        user = newUser("02:00:00:00:00:01", "小明");
        machine = ZegoLiveRoom.room("room_1");
        // The stream's extra info carries the queue length 2 and the viewer total 5 that the
        // screen shows once it has logged in.
        machine.publishStream("room_1_a", MACHINE, "1号机", "{\"queue_number\":2,\"total\":5}");
        if (machineListens) {
            machine.onCommand(MACHINE, (from, content) -> {
                try {
                    received.add(new JSONObject(content));
                } catch (Exception e) {
                    // A command that is not JSON fails the test here instead of being dropped.
                    throw new AssertionError(e);
                }
            });
        }
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView rooms = home.findViewById(R.id.rl_roomList);
        // home's start-up requests end with the sign-in dialog
        waitUntil("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_sign) != null);
        rooms.getLayoutManager().findViewByPosition(0).performClick();
        // The home screen starts the room for a result; the test builds the room itself from that
        // intent so that it holds the controller.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // setup() takes the screen through create, start and resume before any assertion.
        screen = Robolectric.buildActivity(RoomPlayActivity.class, intent).setup();
        room = screen.get();
        // The viewer count becoming visible is taken as the sign that the live-room login has
        // finished.
        waitUntil("the login", () -> room.findViewById(R.id.room_num).getVisibility() == View.VISIBLE);
        return room;
    }

    private void machineSends(int cmd, int seq, String data) {
        // Wraps cmd, seq and data into one JSON message from the machine's id, then advances the
        // clock by a frame so the screen has handled it before the next assertion.
        machine.sendCommand(MACHINE, "1号机", "{\"cmd\":" + cmd + ",\"seq\":" + seq + ",\"data\":" + data + "}");
        idleFor(FRAME);
    }

    /**
     * Index of the next unread entry in received, so that each command is read only once.
     */
    private int taken = 0;

    /** The next command the machine received from the app. */
    private JSONObject nextCommand() {
        waitUntil("a command at the machine", () -> received.size() > taken);
        return received.get(taken++);
    }

    private String text(int id) {
        return text(room.getWindow().getDecorView(), id);
    }

    private static GameState state() {
        return GameManager.getInstance().getState();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the alert's message text from the platform's message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void applyAndGetAccepted() throws Exception {
        room.findViewById(R.id.ll_apply).performClick();
        JSONObject apply = nextCommand();
        assertEquals(GameManager.CMD_APPLY, apply.getInt("cmd"));
        // The reply echoes the apply command's own seq with result 0 and index 1; the screen shows
        // index 1 as one person ahead.
        machineSends(272, 1, "{\"seq\":" + apply.getInt("seq") + ",\"result\":0,\"index\":1}");
    }

    /** apply → accepted → ready → 上机 → board: the player has the controls. */
    private void board() throws Exception {
        applyAndGetAccepted();
        machineSends(258, 7, "{\"session_data\":\"S7\"}");
        // Accepting the confirm dialog sends the board confirmation; the 273 message that follows
        // gives the player the controls.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GameManager.CMD_CONFIRM_BOARD, nextCommand().getInt("cmd"));
        machineSends(273, 8, "{}");
    }

    @Test
    public void roomShowsCamerasQualityQueueViewersCatchRankingAndRecommendedRooms() {
        String winner = newUser("02:00:00:00:00:02", "小红").getUserCode();
        reportCatch(winner, "R001");
        openRoom(false);
        // The queue length 2 and the viewer total 5 come from the stream info published in
        // openRoom.
        assertTrue(text(R.id.tv_type).endsWith("当前排队人数：2"));
        assertEquals("房间人数：5", text(R.id.room_num));
        assertEquals(View.VISIBLE, room.findViewById(R.id.textureview1).getVisibility());

        // Quality level 1 on camera A's stream is shown as the smooth-network text.
        machine.reportQuality("room_1_a", 1);
        idleFor(FRAME);
        assertEquals("网络流畅", text(R.id.tv_quality));

        RecyclerView ranking = room.findViewById(R.id.rl_catchdollranking);
        RecyclerView recommended = room.findViewById(R.id.rl_roomList);
        waitUntil("the recommended rooms", () -> recommended.getAdapter() != null && recommended.getChildCount() == 2);
        // The ranking lists the other user's earlier catch in this room.
        assertEquals("小红", text(ranking.getLayoutManager().findViewByPosition(0), R.id.tv_catchdoll_name));
        assertEquals("小黄鸭抱枕", text(recommended.getLayoutManager().findViewByPosition(0), R.id.tv_wawaname));

        // camera B is not published: switching shows its failure text, switching back shows A
        room.findViewById(R.id.iv_switch).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.textureview1).getVisibility());
        assertEquals("侧面摄像头加载失败", text(R.id.tv_stream_state));
        room.findViewById(R.id.iv_switch).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.textureview1).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_stream_state).getVisibility());
    }

    @Test
    public void gameRunsFromApplyToTheReportedCatch() throws Exception {
        openRoom(true);
        applyAndGetAccepted();
        assertTrue(text(R.id.tv_type).endsWith("申请成功，前面还有1人"));
        assertEquals(GameState.WaitingBoard, state());

        machineSends(258, 7, "{\"session_data\":\"S7\"}");
        // The confirm dialog names the price, 10 coins.
        assertTrue(message(dialog()).contains("10"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject confirm = nextCommand();
        assertEquals(GameManager.CMD_CONFIRM_BOARD, confirm.getInt("cmd"));
        // A confirm value of 1 accepts, and the session data from the ready message is echoed back
        // unchanged.
        assertEquals(1, confirm.getJSONObject("data").getInt("confirm"));
        assertEquals("S7", confirm.getJSONObject("data").getString("session_data"));
        waitUntil("the charge", () -> "扣费成功".equals(lastToast()));
        // Boarding charged 10 of the starting 100 coins, read back from the server.
        assertEquals("90", ((UserInfo) new WawaApi().getUserInfo(room, user.getUserCode()).obj).getCoin());

        machineSends(273, 8, "{}");
        assertEquals(GameState.Boarding, state());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_control).getVisibility());
        // The controls and the countdown ring both appear only once the board message arrives.
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_countdown).getVisibility());

        // camera A: up moves left; MENU switches to camera B, where up moves forward
        room.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(GameManager.CMD_MOVE_LEFT, nextCommand().getInt("cmd"));
        room.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.INVISIBLE, room.findViewById(R.id.textureview1).getVisibility());
        room.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(GameManager.CMD_MOVE_FORWARD, nextCommand().getInt("cmd"));

        room.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(GameManager.CMD_GRAB, nextCommand().getInt("cmd"));
        assertEquals(GameState.WaitingGameResult, state());

        // The result is matched to this player by an id made of the user code, an underscore and
        // the room code; result 1 is a catch.
        machineSends(260, 9, "{\"player\":{\"id\":\"" + user.getUserCode() + "_R001\"},\"result\":1,\"session_data\":\"S7\"}");
        assertEquals("恭喜你，抓中了！", message(dialog()));
        assertEquals(GameState.Ended, state());
        RecyclerView ranking = room.findViewById(R.id.rl_catchdollranking);
        waitUntil("the catch in the ranking", () -> ranking.getChildCount() == 1);
        // The catch then appears in the room's ranking and, further down, in the personal centre's
        // doll list.
        assertEquals("小明", text(ranking.getLayoutManager().findViewByPosition(0), R.id.tv_catchdoll_name));

        PersonalActivity personal = launch(PersonalActivity.class);
        RecyclerView dolls = personal.findViewById(R.id.rl_wawaList);
        waitUntil("the doll list", () -> dolls.getAdapter() != null && dolls.getChildCount() == 1);
        assertEquals("皮卡丘公仔", text(dolls.getLayoutManager().findViewByPosition(0), R.id.tv_wawaname));
    }

    @Test
    public void timeoutGrabsWhenThePlayerDoesNot() throws Exception {
        openRoom(true);
        board();
        // Just past the 30 s countdown, the app grabs on the player's behalf.
        idleFor(30500);
        assertEquals(GameManager.CMD_GRAB, nextCommand().getInt("cmd"));
        assertEquals(GameState.WaitingGameResult, state());
    }

    @Test
    public void refusedOrStaleApplyReplies() throws Exception {
        openRoom(true);
        room.findViewById(R.id.ll_apply).performClick();
        int seq = nextCommand().getInt("seq");
        // A reply whose seq does not match the pending apply is ignored, so the state stays
        // Applying.
        machineSends(272, 1, "{\"seq\":" + (seq + 5) + ",\"result\":0,\"index\":1}");
        assertEquals(GameState.Applying, state());

        // A matching reply with result 1 refuses the apply, ends the game and re-enables the apply
        // button.
        machineSends(272, 2, "{\"seq\":" + seq + ",\"result\":1}");
        assertEquals("申请上机失败", lastToast());
        assertEquals(GameState.Ended, state());
        assertTrue(room.findViewById(R.id.ll_apply).isEnabled());
    }

    @Test
    public void cancelOrTimeoutAtTheConfirmDialogEndsWithoutACharge() throws Exception {
        openRoom(true);
        applyAndGetAccepted();
        machineSends(258, 7, "{\"session_data\":\"S7\"}");
        // Cancelling sends the confirmation with confirm 0, and no charge follows.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, nextCommand().getJSONObject("data").getInt("confirm"));
        assertEquals(GameState.Ended, state());

        applyAndGetAccepted();
        machineSends(258, 11, "{\"session_data\":\"S11\"}");
        AlertDialog confirm = dialog();
        // Just over the dialog's 10 s limit, the dialog closes by itself and the game ends.
        idleFor(10500);
        assertFalse(confirm.isShowing());
        assertEquals(GameState.Ended, state());
        // A fixed wait lets any charge that was sent reach the server before the coins are checked
        // to still be 100.
        waitFor(300);
        assertEquals("100", ((UserInfo) new WawaApi().getUserInfo(room, user.getUserCode()).obj).getCoin());
    }

    @Test
    public void commandThatCannotBeSentResetsTheGame() {
        // No machine listens, so the apply command cannot be delivered, and the screen reports the
        // failure and resets.
        openRoom(false);
        room.findViewById(R.id.ll_apply).performClick();
        idleFor(FRAME);
        assertEquals("指令发送失败，请重试", lastToast());
        assertEquals(GameState.Ended, state());
        assertTrue(room.findViewById(R.id.ll_apply).isEnabled());
    }

    @Test
    public void onlyTheMachineAndThisPlayersResultsCount() throws Exception {
        openRoom(true);
        board();
        room.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // This message comes from another sender id, so it must be ignored even though it names
        // this player and a catch.
        machine.sendCommand("someone_else", "路人", "{\"cmd\":260,\"seq\":9,\"data\":{\"player\":{\"id\":\""
                + user.getUserCode() + "_R001\"},\"result\":1}}");
        // This message comes from the machine but names another player, so it is ignored too and
        // the state stays WaitingGameResult.
        machineSends(260, 9, "{\"player\":{\"id\":\"U999999_R001\"},\"result\":1}");
        assertEquals(GameState.WaitingGameResult, state());
        // Result 0 for this player is a miss.
        machineSends(260, 10, "{\"player\":{\"id\":\"" + user.getUserCode() + "_R001\"},\"result\":0}");
        assertEquals("很遗憾，没有抓中", message(dialog()));
        assertEquals(GameState.Ended, state());
    }

    @Test
    public void backInGameAsksBeforeLeaving() throws Exception {
        openRoom(true);
        board();
        // Both the down and the up event are sent, as a real key press delivers them.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = dialog();
        assertEquals("正在游戏中，确定要离开吗？", message(leave));
        assertFalse(room.isFinishing());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets a frame pass so the leave is carried out before the check.
        idleFor(FRAME);
        assertTrue(room.isFinishing());
        assertEquals(GameState.Ended, state());
    }

    @Test
    public void aClosedRoomScreenHasLeftTheLiveRoom() {
        openRoom(false);
        // After the screen is destroyed, the viewer-count message that follows must no longer
        // reach it, so the count stays at 5 instead of becoming 9.
        screen.pause().stop().destroy();
        machineSends(257, 3, "{\"total\":9}");
        assertEquals("房间人数：5", text(R.id.room_num));
    }
}
