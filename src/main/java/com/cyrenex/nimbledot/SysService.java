package com.cyrenex.nimbledot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 保活
 */

public class SysService extends Service {

    private MediaPlayer mMediaPlay;

    public SysService() {
    }

    public static Intent makeIntent(Context context) {
        return new Intent(context, SysService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlay = MediaPlayer.create(getBaseContext(), R.raw.silent);
        mMediaPlay.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();
            }
        }).start();
        return START_STICKY;
    }

    private void startPlayMusic() {
        if (null != mMediaPlay && !mMediaPlay.isPlaying()) {
            mMediaPlay.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayMusic();
        if (null != mMediaPlay) {
            mMediaPlay.release();
            mMediaPlay = null;
        }
        getBaseContext().startService(makeIntent(getBaseContext()));
    }

    private void stopPlayMusic() {
        if (null != mMediaPlay && mMediaPlay.isPlaying()) {
            mMediaPlay.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
