package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

/**
 * The part PLVideoView and PLVideoTextureView (Pili player stand-ins) share: a black view that
 * plays one path through a PLMediaPlayer, starts once prepared when asked before, shows the
 * buffering indicator until the first frame, and hands the player's events to the listeners set.
 */
abstract class VideoViewBase extends FrameLayout {

    private AVOptions options = new AVOptions();
    private PLMediaPlayer player;
    private boolean prepared, startWanted;
    private View bufferingIndicator;
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private PLMediaPlayer.OnInfoListener infoListener;
    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener;
    private PLMediaPlayer.OnCompletionListener completionListener;
    private PLMediaPlayer.OnErrorListener errorListener;

    VideoViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    /** Nothing is drawn, so the picture's aspect ratio is not used. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        // This player is never given a surface, so no frames appear, whereas the Pili view shows
        // the decoded video on screen.
        player = new PLMediaPlayer(getContext(), options);
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                prepared = true;
                if (preparedListener != null)
                    preparedListener.onPrepared(mp);
                if (startWanted && mp == player)
                    mp.start();
            }
        });
        player.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
                if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END)
                    showIndicator(false);
                else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START)
                    showIndicator(true);
                return infoListener != null && infoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
                if (bufferingListener != null)
                    bufferingListener.onBufferingUpdate(mp, percent);
            }
        });
        player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                if (completionListener != null)
                    completionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer mp, int errorCode) {
                showIndicator(false);
                return errorListener != null && errorListener.onError(mp, errorCode);
            }
        });
        showIndicator(true);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            showIndicator(false);
            if (errorListener != null)
                errorListener.onError(player, -1);
        }
    }

    public void start() {
        startWanted = true;
        if (player != null && prepared)
            player.start();
    }

    public void pause() {
        startWanted = false;
        if (player != null)
            player.pause();
    }

    public void seekTo(long msec) {
        if (player != null)
            player.seekTo(msec);
    }

    public void stopPlayback() {
        startWanted = false;
        prepared = false;
        showIndicator(false);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    private void showIndicator(boolean show) {
        if (bufferingIndicator != null)
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
