package com.dorvetia.wawajitv.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.dorvetia.wawajitv.R;

/**
 * 播放背景音乐service
 */
public class AudioService extends Service implements
        MediaPlayer.OnCompletionListener {

    /**
     * Replaced on every play call, which releases the one it held; onDestroy stops and releases
     * the player this field holds at that time.
     */
    MediaPlayer mediaPlayer;
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * Restarts the same player from the beginning whenever it reports completion.
     */
    @Override
    public void onCompletion(MediaPlayer _mediaPlayer) {
        _mediaPlayer.start();
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    /**
     * 播放网络音乐
     */
    public void playUri(String url) {
        // prepare() is synchronous, so this call blocks until the source at url is ready; any
        // exception ends the call with nothing started and the new player released.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            Uri uri = Uri.parse(url);
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 播放本地音乐
     */
    public void playRawMusic() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // create() returns an already prepared player, so start can follow directly; a null
            // result surfaces as an exception caught below.
            mediaPlayer = MediaPlayer.create(this, R.raw.music);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
        }

    }
}
