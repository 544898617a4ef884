/*
 * A playback control overlay for any MediaPlayerControl, with play/pause, a seek bar with current
 * and end times, a preparing spinner and an expand/collapse button. setAnchorView must run before
 * show: it inflates the layout into this view and records the parent that show adds the controller
 * to and hide removes it from. An internal handler runs two messages. One is a progress refresh
 * that re-posts itself each second while the controller is visible and playing and the user is not
 * dragging. The other is a delayed fade-out that calls hide. destroy clears both and drops the
 * handler.
 */
package com.sylavel.newsmart.ui.fragments.article.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.Destroyable;
import com.sylavel.newsmart.utils.Log;

import java.util.Formatter;
import java.util.Locale;

public class MediaController extends FrameLayout implements View.OnClickListener, Destroyable {

    private static final String TAG = Log.getNormalizedTag(MediaController.class);

    /**
     * Fade-out delay in ms used when show gets HIDE_DELAY_DEFAULT, and the fixed delay that
     * setPreparing uses.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    public static final int HIDE_DELAY_DEFAULT = -1;

    /**
     * Passed to show so that no fade-out is scheduled and the controller stays up until hide.
     */
    public static final int HIDE_DELAY_NEVER = -2;

    /**
     * Handler message codes: FADE_OUT calls hide, and SHOW_PROGRESS refreshes the seek bar and
     * time labels.
     */
    private static final int FADE_OUT = 1;

    private static final int SHOW_PROGRESS = 2;

    /**
     * Buffer behind mFormatter; stringForTime clears it before each format so the result holds one
     * time only.
     */
    private StringBuilder mFormatBuilder;

    private Formatter mFormatter;

    private View mRoot;

    /**
     * Null until setAnchorView runs, and while it is null show and hide change nothing on screen.
     */
    private ViewGroup mAnchor;

    private android.widget.MediaController.MediaPlayerControl mPlayer;

    private Context mContext;

    /**
     * Set when show adds the view and cleared by hide; the progress loop only re-posts while it is
     * true.
     */
    private boolean mShowing;

    /**
     * True while the user holds the seek thumb, and setProgress then returns 0 without moving the
     * thumb under the finger.
     */
    private boolean mDragging;

    private boolean mExpanded = false;

    private OnMediaControllerCallbacks mListener;

    @InjectView(R.id.media_controller_preparing)
    protected ProgressBar mPreparingProgressBar;

    @InjectView(R.id.media_controller_play_pause)
    protected ImageButton mPlayPauseButton;

    @InjectView(R.id.media_controller_time_current)
    protected TextView mCurrentTime;

    @InjectView(R.id.media_controller_end_time)
    protected TextView mEndTime;

    @InjectView(R.id.media_controller_progress)
    protected SeekBar mProgressBar;

    @InjectView(R.id.media_controller_expand_collapse)
    protected ImageButton mCollapseExpandButton;

    /**
     * Becomes null in destroy, so every use checks it first.
     */
    @Nullable
    private Handler mHandler;

    @SuppressLint("HandlerLeak")
    public MediaController(Context context) {
        super(context);

        mContext = context;

        // Built with no looper argument, so it runs messages on the thread that constructs the
        // controller.
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case FADE_OUT:
                        Log.d(TAG, "FADE OUT");
                        hide();
                        break;

                    case SHOW_PROGRESS:
                        // Waits until the next whole second of playback: at position 12,300 ms it
                        // re-posts after 1000 - 300 = 700 ms.
                        int pos = setProgress();
                        if (!mDragging && mShowing && mPlayer.isPlaying()) {
                            sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                        }
                        break;
                }
            }
        };
    }

    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    public void setListener(OnMediaControllerCallbacks listener) {
        mListener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // mRoot is set only by makeControllerView, so views are re-bound here only when the layout
        // was already inflated.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    /**
     * Replaces any existing children with a freshly inflated controller layout that fills this
     * view.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    protected View makeControllerView() {
        // Inflated with this view as parent for layout params but not attached, because
        // setAnchorView adds it.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_media_controller, this, false);

        initControllerView(mRoot);

        return mRoot;
    }

    private void initControllerView(View root) {
        ButterKnife.inject(this, root);

        mPlayPauseButton.setOnClickListener(this);
        mCollapseExpandButton.setOnClickListener(this);

        mProgressBar.setOnSeekBarChangeListener(mSeekListener);
        // The bar works in thousandths of the duration, and setProgress and the seek listener both
        // scale by 1000.
        mProgressBar.setMax(1000);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // One hour (3,600,000 ms) keeps the fade-out from firing mid-drag, and pending
            // refreshes are removed so they cannot move the thumb.
            show(3600000);

            mDragging = true;

            if (mHandler != null) {
                mHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        @Override
        public void onProgressChanged(@NonNull SeekBar bar, int progress, boolean fromuser) {
            Log.d(TAG, "progress = " + progress + ";fromuser = " + fromuser);

            // Changes made by setProgress are ignored, so only user drags seek.
            if (!fromuser) {
                return;
            }

            long duration = mPlayer.getDuration();
            // Maps the thumb to ms: progress 250 of a 120,000 ms duration seeks to 30,000. It is
            // computed as a long so duration * progress cannot overflow an int.
            long newposition = (duration * progress) / 1000L;

            mPlayer.seekTo((int) newposition);

            // Set here because setProgress skips updates while dragging.
            mCurrentTime.setText(stringForTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(@NonNull SeekBar bar) {
            // Cleared first, because setProgress returns early while dragging. show then replaces
            // the hour-long timeout with the default one.
            mDragging = false;

            setProgress();
            updatePausePlay();
            show();

            if (mHandler != null) {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }
    };

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.media_controller_play_pause:
                doPauseResume();
                // After a pause, show cancels the fade-out, so the paused controls stay visible.
                show();
                break;

            case R.id.media_controller_expand_collapse:
                toggleExpand(true);
                break;
        }
    }

    public void setPreparing(boolean isPreparing) {
        // Applies only when clearing the state or when nothing is playing, so a preparing notice
        // during playback leaves the play/pause button alone. When it applies, a fade-out is
        // rescheduled DEFAULT_TIMEOUT ms away.
        if (!isPreparing || (mPlayer == null || !mPlayer.isPlaying())) {
            mPlayPauseButton.setVisibility(isPreparing ? View.INVISIBLE : View.VISIBLE);
            mPreparingProgressBar.setVisibility(isPreparing ? View.VISIBLE : View.INVISIBLE);

            if (mHandler != null) {
                mHandler.removeMessages(FADE_OUT);
            }

            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(FADE_OUT);
                mHandler.sendMessageDelayed(msg, DEFAULT_TIMEOUT);
            }
        }
    }

    /**
     * mExpanded flips after the icon is chosen, so from unexpanded it shows the collapse icon and
     * reports an expand press. Pass false to change the state and icon without notifying.
     */
    public void toggleExpand(boolean notifyListener) {
        if (mExpanded) {
            mCollapseExpandButton.setImageResource(R.drawable.background_button_video_expand);

            if (notifyListener && mListener != null) {
                mListener.onControlsCollapsePressed();
            }
        } else {
            mCollapseExpandButton.setImageResource(R.drawable.background_button_video_collapse);

            if (notifyListener && mListener != null) {
                mListener.onControlsExpandPressed();
            }
        }

        mExpanded = !mExpanded;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        show(HIDE_DELAY_DEFAULT);
    }

    /**
     * timeout is in ms or one of the HIDE_DELAY_* values, and mPlayer must be set. If the anchor
     * already holds the view, addView throws IllegalStateException; this is logged and mShowing is
     * still set.
     */
    public void show(int timeout) {
        if (!mShowing && mAnchor != null) {
            setProgress();
            mPlayPauseButton.requestFocus();

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM
            );

            try {
                mAnchor.addView(this, tlp);
            } catch (IllegalStateException e) {
                Log.e(TAG, "MediaController already exists in parent");
            }

            mShowing = true;
        }

        updatePausePlay();

        if (mHandler != null) {
            // Restarts the progress loop and cancels any pending fade-out before deciding whether
            // to schedule a new one.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            mHandler.removeMessages(FADE_OUT);
        }

        // A paused player gets no fade-out. Otherwise show() hides after 3000 ms, or after the
        // given timeout.
        if (timeout != HIDE_DELAY_NEVER && mPlayer.isPlaying()) {

            if (timeout == HIDE_DELAY_DEFAULT) {
                timeout = DEFAULT_TIMEOUT;
            }

            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    public void hide() {
        if (mAnchor != null) {
            try {
                // If removal throws IllegalArgumentException the pending refreshes stay queued,
                // but mShowing is still cleared.
                mAnchor.removeView(this);

                if (mHandler != null) {
                    mHandler.removeMessages(SHOW_PROGRESS);
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "MediaController was already removed from parent");
            }

            mShowing = false;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        show();
        // Consumes the touch, and each touch restarts the fade-out timer; trackball events are
        // shown but not consumed.
        return true;
    }

    @Override
    public boolean onTrackballEvent(@NonNull MotionEvent ev) {
        show();
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        // Only the first down event of a press counts, so holding a key toggles once. Repeats and
        // key-ups of these keys still return true.
        final boolean uniqueDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show();
                mPlayPauseButton.requestFocus();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {

            if (uniqueDown && !mPlayer.isPlaying()) {
                mPlayer.start();
                updatePausePlay();
                show();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {

            if (uniqueDown && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                show();
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {

            // Volume and camera keys use normal dispatch and do not show the controller.
            handled = super.dispatchKeyEvent(event);

        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {

            // Back and Menu hide the controller and are reported as handled.
            if (uniqueDown) {
                hide();
            }

        } else {
            show();
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    public void updatePausePlay() {
        // Returns early until the layout is bound and a player is set, so setMediaPlayer may run
        // before setAnchorView.
        if (mRoot == null || mPlayPauseButton == null || mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayPauseButton.setImageResource(R.drawable.background_button_video_pause);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.background_button_video_play);
        }
    }

    /**
     * The listener hears play and pause only through this method; MEDIA_PLAY and MEDIA_PAUSE keys
     * change the player without notifying it.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();

            if (mListener != null) {
                mListener.onControlsPausePressed();
            }
        } else {
            mPlayer.start();

            if (mListener != null) {
                mListener.onControlsPlayPressed();
            }
        }

        updatePausePlay();
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, so 1 h, 2 min and 5 s formats as "1:02:05", while 65,000
     * ms gives "01:05". It needs initControllerView to have created the formatter.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();

        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the position in ms, or 0 when there is no player or the user is dragging. Position
     * 30,000 of 120,000 sets the bar to 250, and a buffer of 40 percent becomes secondary progress
     * 400. A zero duration leaves the primary progress unchanged.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgressBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgressBar.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null) {
            mEndTime.setText(stringForTime(duration));
        }

        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Needs bound views, since both are used without null checks.
        mPlayPauseButton.setEnabled(enabled);
        mProgressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Afterwards show, hide and seeking schedule nothing, so the progress loop and fade-out
        // stop for good.
        mHandler = null;
    }

    /**
     * Reports user actions: play and pause from doPauseResume, and expand and collapse from
     * toggleExpand(true).
     */
    public interface OnMediaControllerCallbacks {
        void onControlsPlayPressed();

        void onControlsPausePressed();

        void onControlsExpandPressed();

        void onControlsCollapsePressed();
    }
}
