/* Stand-in for the Zego live-room SDK (a live-video service that cannot be had here): written
 * from the app's calls, see stubs/android/com/zego/zegoliveroom/ZegoLiveRoom.java. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams);
}
