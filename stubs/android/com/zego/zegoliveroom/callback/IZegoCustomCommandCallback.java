/* Stand-in for the Zego live-room SDK (a live-video service that cannot be had here): written
 * from the app's calls, see stubs/android/com/zego/zegoliveroom/ZegoLiveRoom.java. */
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    void onSendCustomCommand(int errorCode, String roomID);
}
