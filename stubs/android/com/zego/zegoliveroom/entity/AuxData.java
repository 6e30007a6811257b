/* Stand-in for the Zego live-room SDK (a live-video service that cannot be had here): written
 * from the app's calls, see stubs/android/com/zego/zegoliveroom/ZegoLiveRoom.java. */
package com.zego.zegoliveroom.entity;

/** Audio mixed into a published stream; the app never publishes, so it is never made. */
public class AuxData {
    public byte[] dataBuf;
}
