package com.dorvetia.wawajitv.game;

import android.util.Log;

import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One player's side of the claw game. It keeps the state, the sequence number and the session
 * data, and sends the player's commands to the machine's user in the live room as custom commands,
 * JSON {cmd, seq, data} like those the machine sends (257, 258, 260, 272, 273).
 */
public class GameManager {

    public static final int CMD_APPLY = 513;
    public static final int CMD_CONFIRM_BOARD = 514;
    public static final int CMD_MOVE_FORWARD = 515;
    public static final int CMD_MOVE_BACKWARD = 516;
    public static final int CMD_MOVE_LEFT = 517;
    public static final int CMD_MOVE_RIGHT = 518;
    public static final int CMD_GRAB = 519;

    private static final GameManager instance = new GameManager();

    private GameState state = GameState.Ended;
    private int seq = 0;
    private String sessionData;
    private boolean confirmed = false;
    private ZegoUser currentUser;

    public static GameManager getInstance() {
        return instance;
    }

    public interface GameCallback {
        /** Called when a command could not be sent. */
        void onComplete();
    }

    public GameState getState() {
        return state;
    }

    public void setState(GameState state) {
        this.state = state;
    }

    public int getSeq() {
        return seq;
    }

    /** The machine's user, who receives the commands; only its commands are taken. */
    public void setCurrentUser(ZegoUser user) {
        currentUser = user;
    }

    public boolean isValidSender(String userID) {
        return currentUser != null && currentUser.userID.equals(userID);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setSessionData(int seq, String sessionData) {
        this.seq = seq;
        this.sessionData = sessionData;
    }

    /** A result that came outside WaitingGameResult: its seq and session are kept. */
    public void saveGameResult(int seq, String sessionData) {
        setSessionData(seq, sessionData);
    }

    public void apply(GameCallback callback) {
        state = GameState.Applying;
        seq++;
        send(CMD_APPLY, new JSONObject(), callback);
    }

    /** confirm 1 boards, 0 declines; the answer is kept for isConfirmed. */
    public void confirmBoard(int seq, String sessionData, int confirm, GameCallback callback) {
        state = GameState.ConfirmBoard;
        confirmed = confirm == 1;
        setSessionData(seq, sessionData);
        JSONObject data = new JSONObject();
        put(data, "confirm", confirm);
        send(CMD_CONFIRM_BOARD, data, callback);
    }

    public void endGame(GameCallback callback) {
        state = GameState.WaitingGameResult;
        seq++;
        send(CMD_GRAB, new JSONObject(), callback);
    }

    public void moveForward() {
        move(CMD_MOVE_FORWARD);
    }

    public void moveBackward() {
        move(CMD_MOVE_BACKWARD);
    }

    public void moveLeft() {
        move(CMD_MOVE_LEFT);
    }

    public void moveRight() {
        move(CMD_MOVE_RIGHT);
    }

    private void move(int cmd) {
        seq++;
        send(cmd, new JSONObject(), null);
    }

    /** Leaving the room: back to Ended with nothing kept. */
    public void release() {
        state = GameState.Ended;
        seq = 0;
        sessionData = null;
        confirmed = false;
        currentUser = null;
    }

    public void log(String message) {
        Log.d("GameManager", message);
    }

    private void send(final int cmd, JSONObject data, final GameCallback callback) {
        JSONObject command = new JSONObject();
        put(command, "cmd", cmd);
        put(command, "seq", seq);
        put(data, "session_data", sessionData);
        put(command, "data", data);
        boolean sent = currentUser != null && LiveManager.getInstance().getLiveRoom().sendCustomCommand(
                new ZegoUser[]{currentUser}, command.toString(), new IZegoCustomCommandCallback() {
                    @Override
                    public void onSendCustomCommand(int errorCode, String roomID) {
                        log("[sendCustomCommand] cmd: " + cmd + ", errorCode: " + errorCode);
                        if (errorCode != 0 && callback != null) {
                            callback.onComplete();
                        }
                    }
                });
        if (!sent && callback != null) {
            callback.onComplete();
        }
    }

    private static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
