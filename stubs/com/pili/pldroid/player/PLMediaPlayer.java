package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for the Pili player's PLMediaPlayer (the video renderer): it decodes and draws nothing,
 * but keeps the path, state, position and duration as a player does and fires the listeners on
 * the main thread. prepareAsync reads the length on a worker thread (MediaMetadataRetriever;
 * unknown, 0, for a live stream or what can't be read) and fails with MEDIA_ERROR_IO for a local
 * file that doesn't exist; the position runs on the clock while playing, and a known length
 * completes.
 */
public class PLMediaPlayer {

    public static final int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    public static final int MEDIA_INFO_BUFFERING_START = MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = MediaPlayer.MEDIA_INFO_BUFFERING_END;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    private enum Status { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, STOPPED, ERROR, RELEASED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private Status state = Status.IDLE;
    private String path;
    private long duration, position, startedAt;
    private boolean rendered;
    private int generation;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = Status.COMPLETED;
            if (completionListener != null)
                completionListener.onCompletion(PLMediaPlayer.this);
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.length() == 0)
            throw new IllegalArgumentException("no path");
        if (state != Status.IDLE)
            throw new IllegalStateException("setDataSource in state " + state);
        this.path = path;
    }

    /** Nothing is drawn, so the surface is not used. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        if (path == null || (state != Status.IDLE && state != Status.STOPPED))
            throw new IllegalStateException("prepareAsync in state " + state);
        state = Status.PREPARING;
        final int gen = ++generation;
        final String source = path;
        final boolean live = options.getInteger("live-streaming", 0) == 1;
        new Thread() {
            @Override
            public void run() {
                Uri uri = Uri.parse(source);
                String file = uri.getScheme() == null || "file".equals(uri.getScheme())
                        ? (uri.getPath() != null ? uri.getPath() : source) : null;
                // A remote source that can't be reached gives no error here, only an unknown
                // length of 0, while the Pili player reports an error for it.
                final boolean missing = file != null && !new File(file).exists();
                final long length = missing || live ? 0 : readDuration(file != null ? file : source, file != null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation || state != Status.PREPARING)
                            return;
                        if (missing) {
                            state = Status.ERROR;
                            if (errorListener != null)
                                errorListener.onError(PLMediaPlayer.this, MediaPlayer.MEDIA_ERROR_IO);
                            return;
                        }
                        duration = length;
                        position = 0;
                        rendered = false;
                        state = Status.PREPARED;
                        if (preparedListener != null)
                            preparedListener.onPrepared(PLMediaPlayer.this);
                        if (state == Status.PREPARED && options.getInteger("start-on-prepared", 1) == 1)
                            PLMediaPlayer.this.start();
                    }
                });
            }
        }.start();
    }

    private static long readDuration(String source, boolean local) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local)
                retriever.setDataSource(source);
            else
                retriever.setDataSource(source, new HashMap<String, String>());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        if (state == Status.PLAYING)
            return;
        if (state != Status.PREPARED && state != Status.PAUSED && state != Status.COMPLETED)
            throw new IllegalStateException("start in state " + state);
        if (state == Status.COMPLETED)
            position = 0;
        state = Status.PLAYING;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        // On the first start this stub reports full buffering and the first frame at once, inside
        // start itself, while the Pili player sends these later, as data arrives and a frame is
        // drawn, and can also send buffering start and end, which never come here.
        if (!rendered) {
            rendered = true;
            if (bufferingListener != null)
                bufferingListener.onBufferingUpdate(this, 100);
            if (infoListener != null)
                infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        if (state != Status.PLAYING)
            return;
        position = getCurrentPosition();
        state = Status.PAUSED;
        main.removeCallbacks(complete);
    }

    public void seekTo(long msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        if (state == Status.COMPLETED)
            state = Status.PAUSED;
        if (state == Status.PLAYING)
            scheduleCompletion();
    }

    public void stop() {
        main.removeCallbacks(complete);
        position = 0;
        state = Status.STOPPED;
    }

    public void reset() {
        main.removeCallbacks(complete);
        generation++;
        path = null;
        duration = position = 0;
        state = Status.IDLE;
    }

    public void release() {
        reset();
        state = Status.RELEASED;
        preparedListener = null;
        infoListener = null;
        bufferingListener = null;
        completionListener = null;
        errorListener = null;
    }

    public boolean isPlaying() {
        return state == Status.PLAYING;
    }

    public long getCurrentPosition() {
        if (state != Status.PLAYING)
            return position;
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    private void scheduleCompletion() {
        main.removeCallbacks(complete);
        if (duration > 0)
            main.postDelayed(complete, Math.max(0, duration - position));
    }
}
