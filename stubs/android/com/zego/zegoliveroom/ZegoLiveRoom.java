/*
 * Stand-in for the Zego live-room SDK, a live-video service that cannot be had here. It is plain
 * and in-process: rooms live in this JVM and no video flows. A room holds its published streams
 * (id, user, extraInfo). The app's side logs in (answered with the room's streams), plays streams
 * (a published one reports its video size, an unknown one a play error) and sends custom commands
 * (handed to the addressed user's listener, then the send result is reported). The claw machine's
 * side is driven by a test or a run, never by the app: it publishes streams, listens for the
 * commands sent to its user, sends commands into the room and reports stream quality. Every
 * answer reaches the app on the main thread, as the SDK's callbacks do.
 */
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;

import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZegoLiveRoom {

    /** onPlayStateUpdate's code for a stream that nobody publishes. */
    public static final int ERROR_STREAM_NOT_FOUND = 10000105;
    /** onSendCustomCommand's code when no member listens. */
    public static final int ERROR_SEND_FAILED = 10000106;

    private static final Map<String, Room> ROOMS = new HashMap<>();
    private static final ZegoUser USER = new ZegoUser();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> playing = new HashSet<>();
    private Room room;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;

    /** The claw machine's side of one room. */
    public static class Room {
        public final String roomID;
        private final Map<String, ZegoStreamInfo> streams = new LinkedHashMap<>();
        private final Map<String, CommandListener> listeners = new HashMap<>();
        private final List<ZegoLiveRoom> members = new ArrayList<>();

        Room(String roomID) {
            this.roomID = roomID;
        }

        public void publishStream(String streamID, String userID, String userName, String extraInfo) {
            ZegoStreamInfo info = new ZegoStreamInfo();
            info.streamID = streamID;
            info.userID = userID;
            info.userName = userName;
            info.extraInfo = extraInfo;
            streams.put(streamID, info);
        }

        /** Commands sent to userID reach listener. */
        public void onCommand(String userID, CommandListener listener) {
            listeners.put(userID, listener);
        }

        /** A command from userID to everyone logged in to this room. */
        public void sendCommand(String userID, String userName, String content) {
            for (ZegoLiveRoom member : new ArrayList<>(members)) {
                member.post(() -> {
                    if (member.roomCallback != null) {
                        member.roomCallback.onRecvCustomCommand(userID, userName, content, roomID);
                    }
                });
            }
        }

        public void reportQuality(String streamID, int quality) {
            ZegoStreamQuality streamQuality = new ZegoStreamQuality();
            streamQuality.quality = quality;
            for (ZegoLiveRoom member : new ArrayList<>(members)) {
                if (member.playing.contains(streamID)) {
                    member.post(() -> {
                        if (member.playerCallback != null) {
                            member.playerCallback.onPlayQualityUpdate(streamID, streamQuality);
                        }
                    });
                }
            }
        }
    }

    public interface CommandListener {
        void onCommand(String fromUserID, String content);
    }

    /** The machine's side of roomID, made on first use. */
    public static Room room(String roomID) {
        Room room = ROOMS.get(roomID);
        if (room == null) {
            room = new Room(roomID);
            ROOMS.put(roomID, room);
        }
        return room;
    }

    /** Forgets every room, for a run that starts afresh. */
    public static void reset() {
        ROOMS.clear();
    }

    public static void setTestEnv(boolean testEnv) {
        Log.d("ZegoLiveRoom", "setTestEnv " + testEnv);
    }

    public static void setUser(String userID, String userName) {
        USER.userID = userID;
        USER.userName = userName;
    }

    public static void setConfig(String config) {
        Log.d("ZegoLiveRoom", "setConfig " + config);
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        logoutRoom();
        room = room(roomID);
        room.members.add(this);
        ZegoStreamInfo[] streams = room.streams.values().toArray(new ZegoStreamInfo[0]);
        post(() -> callback.onLoginCompletion(0, streams));
        return true;
    }

    public boolean logoutRoom() {
        if (room != null) {
            room.members.remove(this);
        }
        room = null;
        playing.clear();
        return true;
    }

    public boolean startPlayingStream(String streamID, TextureView view) {
        playing.add(streamID);
        Room current = room;
        post(() -> {
            if (playerCallback == null) {
                return;
            }
            if (current != null && current.streams.containsKey(streamID)) {
                playerCallback.onVideoSizeChangedTo(streamID, 1280, 720);
            } else {
                playerCallback.onPlayStateUpdate(ERROR_STREAM_NOT_FOUND, streamID);
            }
        });
        return true;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        Log.d("ZegoLiveRoom", "setPlayVolume " + streamID + " " + volume);
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playing.remove(streamID);
        return true;
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean sendCustomCommand(ZegoUser[] members, String content, IZegoCustomCommandCallback callback) {
        Room current = room;
        if (current == null) {
            return false;
        }
        String fromUserID = USER.userID;
        post(() -> {
            boolean delivered = false;
            for (ZegoUser member : members) {
                CommandListener listener = current.listeners.get(member.userID);
                if (listener != null) {
                    listener.onCommand(fromUserID, content);
                    delivered = true;
                }
            }
            callback.onSendCustomCommand(delivered ? 0 : ERROR_SEND_FAILED, current.roomID);
        });
        return true;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }
}
