// Stand-in for ExoPlayer r1's ExoPlayer, which can't be had here: a player that decodes nothing.
// It keeps the play state; the position runs on SystemClock while playing, over a fixed stand-in
// duration, and playback ends when it reaches it. prepare goes PREPARING, then READY; listeners
// hear of each change on the main looper.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * The length of every medium: nothing is decoded to learn the real one.
     */
    private static final long DURATION_MS = 60000;

    public interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {

        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer();
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    // The position at mPositionTimeMs (SystemClock.elapsedRealtime)
    private long mPositionMs;
    private long mPositionTimeMs;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            setState(STATE_ENDED);
        }
    };

    private ExoPlayer() {
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void prepare(MediaCodecTrackRenderer... renderers) {
        setState(STATE_PREPARING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_PREPARING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        mPlayWhenReady = playWhenReady;
        scheduleEnd();
        notifyStateChanged();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public long getDuration() {
        return DURATION_MS;
    }

    public long getCurrentPosition() {
        long position = mPositionMs;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - mPositionTimeMs;
        }
        return Math.min(position, DURATION_MS);
    }

    public int getBufferedPercentage() {
        return mState == STATE_READY || mState == STATE_ENDED ? 100 : 0;
    }

    /**
     * Seeking out of the ENDED state makes the player READY again.
     */
    public void seekTo(long positionMs) {
        mPositionMs = Math.max(0, Math.min(positionMs, DURATION_MS));
        mPositionTimeMs = SystemClock.elapsedRealtime();
        if (mState == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    /**
     * Drops the listeners and every pending notification; the player is not used afterwards.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mState = STATE_IDLE;
    }

    /**
     * The renderers decode nothing, so what is sent to them (such as the surface) goes nowhere.
     */
    public void sendMessage(MediaCodecTrackRenderer target, int messageType, Object message) {
    }

    public void blockingSendMessage(MediaCodecTrackRenderer target, int messageType, Object message) {
    }

    private boolean isPlaying() {
        return mPlayWhenReady && mState == STATE_READY;
    }

    private void holdPosition() {
        mPositionMs = getCurrentPosition();
        mPositionTimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        holdPosition();
        mState = state;
        scheduleEnd();
        notifyStateChanged();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndRunnable);
        if (isPlaying()) {
            mHandler.postDelayed(mEndRunnable, DURATION_MS - getCurrentPosition());
        }
    }

    private void notifyStateChanged() {
        final boolean playWhenReady = mPlayWhenReady;
        final int state = mState;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
