/* Stand-in for the Zego live-room SDK (a live-video service that cannot be had here): written
 * from the app's calls, see stubs/android/com/zego/zegoliveroom/ZegoLiveRoom.java. */
package com.zego.zegoliveroom.entity;

/** quality: 0 excellent, 1 good, 2 slow, 3 congested. */
public class ZegoStreamQuality {
    public int quality;
}
