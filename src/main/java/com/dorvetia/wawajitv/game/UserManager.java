package com.dorvetia.wawajitv.game;

/**
 * Holds this player's live-room user id (userCode_roomCode), which game results and queues are
 * matched against.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    private String userId = "";

    public static UserManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
