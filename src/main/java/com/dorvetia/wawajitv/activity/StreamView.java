/*
 * Pairs one live-room stream id with the TextureView it renders into: startPlay and stopPlay go
 * through the shared LiveManager room, show and hide only toggle the view, and the play result a
 * caller records picks which of the two state texts getStateText returns.
 */
package com.dorvetia.wawajitv.activity;

import android.view.TextureView;
import android.view.View;

import com.dorvetia.wawajitv.game.LiveManager;

/**
 * One camera stream of the room and the view it plays into. stateTexts holds the text shown while
 * the stream loads (index 0) and after it failed (index 1).
 */
public class StreamView {

    public enum PlayResult {
        PlaySuccess,
        PlayFail
    }

    private final String streamId;
    private final TextureView textureView;
    private final String[] stateTexts;
    /**
     * Null until setPlayResult is called; null counts as not successful and selects the loading
     * text at index 0.
     */
    private PlayResult playResult;

    public StreamView(String streamId, TextureView textureView, String[] stateTexts) {
        this.streamId = streamId;
        this.textureView = textureView;
        this.stateTexts = stateTexts;
    }

    /**
     * Playback starts before the volume is set for the same stream id; LiveManager.init must have
     * run first, or getLiveRoom returns null here.
     */
    public void startPlay(int volume) {
        LiveManager.getInstance().getLiveRoom().startPlayingStream(streamId, textureView);
        LiveManager.getInstance().getLiveRoom().setPlayVolume(volume, streamId);
    }

    public void stopPlay() {
        LiveManager.getInstance().getLiveRoom().stopPlayingStream(streamId);
    }

    public void show() {
        textureView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        textureView.setVisibility(View.INVISIBLE);
    }

    public boolean isPlaySuccess() {
        return playResult == PlayResult.PlaySuccess;
    }

    public void setPlayResult(PlayResult playResult) {
        this.playResult = playResult;
    }

    public String getStateText() {
        return playResult == PlayResult.PlayFail ? stateTexts[1] : stateTexts[0];
    }

    public String getStreamId() {
        return streamId;
    }
}
