package com.dorvetia.wawajitv.game;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the one live room of the app, made by init() at application start.
 */
public class LiveManager {

    private static final LiveManager instance = new LiveManager();

    private ZegoLiveRoom liveRoom;

    public static LiveManager getInstance() {
        return instance;
    }

    public void init() {
        liveRoom = new ZegoLiveRoom();
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }
}
