/* Stand-in for the Zego live-room SDK (a live-video service that cannot be had here): written
 * from the app's calls, see stubs/android/com/zego/zegoliveroom/ZegoLiveRoom.java. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

/** Set by the app but never called here: the app plays streams and publishes none. */
public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> info);

    void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onPublishQualityUpdate(String streamID, ZegoStreamQuality quality);

    AuxData onAuxCallback(int dataLen);

    void onCaptureVideoSizeChangedTo(int width, int height);

    void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info);
}
