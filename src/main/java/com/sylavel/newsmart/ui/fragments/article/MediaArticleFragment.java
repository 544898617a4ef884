/*
 * Plays an article's video with ExoPlayer and ties the video area to exercise panels, a fullscreen
 * landscape mode and hiding of the system UI. A player is created in onStart and released in
 * onStop. bindArticle sets up the media URI and renderer builder, and each renderer build reports
 * back through a RendererBuilderCallback whose identity is checked against
 * mRendererBuilderCallback, so results from an older build are dropped. Playback needs prepared
 * renderers plus a valid surface, and a play tap made while no player exists is kept in
 * mIsPlayRequested until onStart. Subclasses supply the cover, the shutter behaviour and the media
 * URI.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.VideoSurfaceView;
import com.google.android.exoplayer.util.PlayerControl;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.ui.fragments.article.video.DefaultRendererBuilder;
import com.sylavel.newsmart.ui.fragments.article.video.MediaController;
import com.sylavel.newsmart.ui.fragments.article.video.VideoExerciseLink;
import com.sylavel.newsmart.utils.DimenUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.exercise.displayer.DisplayerFactory;
import com.sylavel.newsmart.utils.exercise.displayer.ExerciseDisplayer;
import com.sylavel.newsmart.utils.systemui.SystemUiHelper;

public abstract class MediaArticleFragment extends ArticleFragment
        implements SurfaceHolder.Callback,
        ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener, MediaController.OnMediaControllerCallbacks,
        SystemUiHelper.OnVisibilityChangeListener, Handler.Callback, View.OnClickListener {

    private static final String TAG = Log.getNormalizedTag(MediaArticleFragment.class);

    /**
     * Bundle key for mAnalyticsFlagPlayed, so completion tracking is not repeated after the
     * fragment is recreated.
     */
    private static final String OUT_STAT_ANALYTICS_FLAG_PLAYED = "analytics_flag_played";

    /**
     * Bundle key for mPlayerPosition, which onCreate reads back with a default of 0.
     */
    private static final String OUT_STATE_PLAYER_POSITION = "player_position_out_state";

    /**
     * The what value that handleMessage acts on; any other value on mHandler is reported as
     * unhandled.
     */
    private static final int MESSAGE_HIDE = 8293;

    /**
     * Milliseconds the system UI and controls stay visible in non-portrait orientation before a
     * hide message fires.
     */
    private static final int DELAY_HIDE = 3000;

    /**
     * One video and one audio renderer, matching the two renderers passed to prepare in
     * onRenderers.
     */
    private static final int RENDERER_COUNT = 2;

    @InjectView(R.id.container_video)
    protected FrameLayout mVideoContainer;

    @InjectView(R.id.video_surface)
    protected VideoSurfaceView mVideoSurfaceView;

    @InjectView(R.id.shutter)
    protected View mShutter;

    @InjectView(R.id.ib_article_video_play)
    protected ImageButton mPlayButton;

    @InjectView(R.id.container_exercises)
    protected LinearLayout mExerciseContainer;

    protected MediaController mMediaController;

    private SystemUiHelper mSystemUiHelper;
    /**
     * Video links keyed by the exercise's paragraph position, so onHideExercise can find the link
     * for the paragraph being hidden.
     */
    private SparseArray<VideoExerciseLink> mLinks;

    /**
     * Becomes true only after completion is tracked at STATE_ENDED; while false, every play tap
     * also tracks a start.
     */
    private boolean mAnalyticsFlagPlayed = false;

    private Uri mMediaUri = null;

    private ExoPlayer mPlayer;

    private RendererBuilder mRendererBuilder;
    private RendererBuilderCallback mRendererBuilderCallback;

    private MediaCodecVideoTrackRenderer mVideoRenderer;

    private Handler mHandler;
    /**
     * Last known position in milliseconds; it survives the player being released in onStop and is
     * saved to the bundle.
     */
    private long mPlayerPosition;
    /**
     * Set when play is tapped while mPlayer is null; onStart clears it and starts playback.
     */
    private boolean mIsPlayRequested = false;
    // define the height of player in portrait orientation
    private int mPortraitVideoHeight;
    private boolean mIsFullscreen = false;

    /**
     * Tells onHideExercise that a hide is part of moving to another exercise or of going
     * fullscreen, so it must not restore the scrolling UI; onShowExercise clears it.
     */
    private boolean mIsFromNext = false;

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.w(TAG, "onCreate");
        // Create main thread handler
        mHandler = new Handler(Looper.getMainLooper(), this);
        mSystemUiHelper = new SystemUiHelper(getBaseActivity(), 0, 2, this);

        // Kept so onControlsCollapsePressed can give the video container back its portrait height.
        mPortraitVideoHeight = getResources().getDimensionPixelSize(R.dimen.height_image_article);
        // Only a recreated fragment has a bundle; a new one starts at position 0 with the
        // analytics flag false.
        if (savedInstanceState != null) {
            mPlayerPosition = savedInstanceState.getLong(OUT_STATE_PLAYER_POSITION, 0);
            mAnalyticsFlagPlayed = savedInstanceState.getBoolean(OUT_STAT_ANALYTICS_FLAG_PLAYED);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Fields must be bound before the touch listener and controller below reference
        // mVideoContainer.
        ButterKnife.inject(this, root);

        mVideoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControlsVisibility();
                }
                // Returning true consumes every touch on the video area, so only ACTION_DOWN
                // toggles the controls and nothing underneath receives the gesture.
                return true;
            }
        });

        mMediaController = new MediaController(getActivity());
        mMediaController.setBackgroundColor(Color.TRANSPARENT);
        mMediaController.setAnchorView(mVideoContainer);
        mMediaController.setListener(this);

        Log.w(TAG, "onCreateView");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG, "onViewCreated");
        // Replaces the base scroll handling so the action bar stays hidden while an exercise is
        // visible.
        mScrollableContainer.setOnScrollChangedListener(new VideoArticleScrollChangedListener());

        mPlayButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");

        // A fresh player is built on every start because onStop releases the previous one.
        mPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        mPlayer.addListener(this);
        // Seeking before the renderers are prepared resumes from the position saved in onStop or
        // in the bundle.
        mPlayer.seekTo(mPlayerPosition);

        mMediaController.setMediaPlayer(new PlayerControl(mPlayer));
        mMediaController.setEnabled(true);
        // The video renderer was dropped in onStop, so renderers are rebuilt, but only once
        // bindArticle has created the URI and builder.
        if (mRendererBuilder != null && mMediaUri != null) {
            mRendererBuilderCallback = new RendererBuilderCallback();
            mRendererBuilder.buildRenderers(mRendererBuilderCallback);

            if (mIsPlayRequested) {
                mIsPlayRequested = false;
                // The return value is ignored: if the renderer or surface is not ready yet, no
                // surface is attached here, but play-when-ready is still set.
                maybeStartPlayback();
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.w(TAG, "onStop");
        if (mPlayer != null) {
            // Read before release, since the position is lost with the player.
            mPlayerPosition = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Any build still in flight now fails the identity check in onRenderers and
        // onRenderersError, so it cannot prepare a released player.
        mRendererBuilderCallback = null;
        mVideoRenderer = null;
        setShutterVisible(true, -1);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.ib_article_video_play:
                // The URI stays null when the article had an empty video URL in bindArticle.
                if (mMediaUri == null) {
                    showError(R.string.error_video_not_exists);
                    break;
                }
                // Between onStop and onStart there is no player, so the request is deferred to
                // onStart instead.
                if (mPlayer != null) {
                    maybeStartPlayback();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    mIsPlayRequested = true;
                }
                Log.i(TAG, "Shutter is gone");
                setShutterVisible(false, -2);
                // Start tracking fires on every tap until completion has been tracked once.
                if (!mAnalyticsFlagPlayed) {
                    MixpanelUtils.trackUserStartsMediaContent(getActivity(), mArticle);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onControlsPlayPressed() {
    }

    @Override
    public void onControlsPausePressed() {
        // Stores the paused position so it is kept even if the fragment stops before another
        // position is read.
        mPlayerPosition = mPlayer.getCurrentPosition();
    }

    @Override
    public void onControlsExpandPressed() {
        if (!mIsFullscreen) {
            // Hide the shown exercise but keep its id, so it can be shown again after collapsing
            long tempExerciseId = mCurrentExerciseId;
            // hideExercise normally clears mCurrentExerciseId through onHideExercise; mIsFromNext
            // stops that hide from restoring the scrolling UI.
            if (mExerciseFrame.getVisibility() == View.VISIBLE && mCurrentDisplayer != null) {
                mIsFromNext = true;
                mCurrentDisplayer.hideExercise(false);
            }
            mCurrentExerciseId = tempExerciseId;
            Log.i(TAG, "On Expand Video");
            final FragmentActivity activity = getActivity();
            // Orientation is only requested when not already landscape; on API 18 and above
            // USER_LANDSCAPE is used, otherwise SENSOR_LANDSCAPE.
            if (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
            mExerciseContainer.setVisibility(View.GONE);
            mSystemUiHelper.hide();
            // The new height depends on landscape screen size, so it is set only after the next
            // global layout.
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Resize the player only after the layout for the new orientation has happened
                    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    Point screenSize = new Point();
                    Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();

                    defaultDisplay.getSize(screenSize);

                    ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
                    // Fills the screen minus the status bar; for example, a 1080-pixel-tall
                    // display with a 72-pixel bar gives a height of 1008.
                    lp.height = screenSize.y - DimenUtils.getStatusBarHeight(activity);
                    mVideoContainer.setLayoutParams(lp);
                    Log.i(TAG, "On Video Expanded...");
                }
            });
            hideTransparentActionBar();
            mIsFullscreen = true;
        }
    }

    @Override
    public void onControlsCollapsePressed() {
        if (mIsFullscreen) {
            Log.i(TAG, "On Video Collapse");
            final FragmentActivity activity = getActivity();
            // Pending hides are dropped so the system UI and controls being restored are not
            // hidden again by a queued message.
            mHandler.removeMessages(MESSAGE_HIDE);
            Log.i(TAG, "Hide messages were removed");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mExerciseContainer.setVisibility(View.VISIBLE);

            mSystemUiHelper.show();

            ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
            lp.height = mPortraitVideoHeight;
            mVideoContainer.setLayoutParams(lp);
            // Re-shows the exercise whose id was kept during expand; a value of 0 or less means
            // none was open.
            if (mCurrentExerciseId > 0) {
                for (ExerciseDisplayer displayer : mDisplayers) {
                    if (displayer.getId() == mCurrentExerciseId) {
                        mCurrentDisplayer = displayer;
                        mCurrentDisplayer.showExercise();
                        break;
                    }
                }
            }
            restoreUi();
            mIsFullscreen = false;
        }
    }

    @Override
    public void onVisibilityChange(boolean isShowing) {
        Log.i(TAG, "System UI is showing: " + String.valueOf(isShowing));
        // Each visibility change replaces any queued hide; in portrait nothing is queued.
        mHandler.removeMessages(MESSAGE_HIDE);
        if (getOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            Message message = mHandler.obtainMessage(MESSAGE_HIDE);
            // Visible system UI gets the controls too, unless the shutter covers the video, and
            // both hide after DELAY_HIDE; hidden system UI sends an immediate hide, and
            // handleMessage acts on it only while fullscreen.
            if (isShowing) {
                if (mShutter.getVisibility() != View.VISIBLE) {
                    mMediaController.show();
                }
                mHandler.sendMessageDelayed(message, DELAY_HIDE);
            } else {
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    protected void bindArticle(ArticleModel article) {
        super.bindArticle(article);

        // Article state is applied to analytics only on the fragment's first run.
        if (isFirstRun()) {
            OmnitureDelegate.applyVideoArticleState(article);
        }

        // A default image is set before the subclass binds its own cover.
        mArticleImage.setImageResource(R.drawable.img_article_photo);
        bindArticleCover(article);

        Log.i(TAG, "bindArticle");
        // Player setup runs once per fragment: once the URI and builder exist, later binds skip
        // it, and an empty video URL leaves both null so a play tap shows an error.
        if ((mMediaUri == null || mRendererBuilder == null) && !StringUtils.isEmpty(article.getVideoUrl())) {
            mMediaUri = makeMediaUri(article);
            mRendererBuilder = new DefaultRendererBuilder(getActivity(), mHandler, mMediaUri, this);

            // Registers for surfaceDestroyed, which detaches the surface from the renderer.
            mVideoSurfaceView.getHolder().addCallback(this);

            mRendererBuilderCallback = new RendererBuilderCallback();
            mRendererBuilder.buildRenderers(mRendererBuilderCallback);
        }

        // The play button is shown even without a video; onClick handles the missing-URI case.
        mPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindExercises() {
        // Runs only after both the article and the exercise cursor are available.
        if (mArticle != null && mExercisesCursor != null) {
            Log.w(TAG, "BIND EXERCISES");
            super.bindExercises();

            // Old links are removed from the content and their click listeners cleared before the
            // links are rebuilt.
            mArticleContent.removeAllViews();

            if (mLinks != null) {
                int size = mLinks.size();

                VideoExerciseLink link;
                for (int i = 0; i < size; i++) {
                    link = mLinks.valueAt(i);
                    link.setOnClickListener(null);
                }

                mLinks.clear();
            }

            int index = 0;

            // Capacity is sized from the cursor count; the loop below reads from the cursor's
            // current position onward.
            mLinks = new SparseArray<>(mExercisesCursor.getCount());
            ExerciseDisplayer exerciseDisplayer;
            VideoExerciseLink link;
            while (mExercisesCursor.moveToNext()) {
                exerciseDisplayer = DisplayerFactory.createDisplayer(
                        getActivity(),
                        DisplayerFactory.DisplayerType.VIDEO,
                        mExercisesCursor, mVideoContainer, mExerciseFrame, this);

                link = new VideoExerciseLink(getActivity());
                // The running index inserts links at the top of the content in cursor order.
                mArticleContent.addView(link, index);
                index++;
                // Keyed by paragraph position, so a second exercise on the same paragraph replaces
                // the map entry, while both links stay in the content view.
                mLinks.put(exerciseDisplayer.getPositionParagraph(), link);

                exerciseDisplayer.renderLinks(link);
                // Reselects the exercise that was open before the views were rebuilt; -1 means
                // none was open.
                if (mCurrentExerciseId != -1 && exerciseDisplayer.getId() == mCurrentExerciseId) {
                    mCurrentDisplayer = exerciseDisplayer;
                }

                mDisplayers.add(exerciseDisplayer);
            }

            // The remembered exercise is shown after a delay rather than during binding.
            mArticleContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentDisplayer != null) {
                        mCurrentDisplayer.showExercise();
                    }
                }
            }, 512);
        }
    }

    @Override
    public void onShowExercise(ExerciseDisplayer displayer, int index, int visibleTop, int visibleBottom, int paddingTop) {
        // A new exercise is open, so any later hide is a normal close unless something sets the
        // flag again.
        mIsFromNext = false;
        mCurrentDisplayer = displayer;
        mCurrentExerciseId = mCurrentDisplayer.getId();

        // Runs once on the next layout: hides the action bar, scrolls to the top and locks
        // scrolling while the exercise is shown.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRootView.removeOnLayoutChangeListener(this);
                hideTransparentActionBar();
                mScrollableContainer.smoothScrollTo(0, 0);
                mScrollableContainer.setScrollEnabled(false);
            }
        });


    }

    @Override
    public void onHideExercise(int paragraphIndex) {
        if (mCurrentDisplayer != null) {
            // The link is looked up by paragraph, so the paragraph passed in must be one the links
            // were keyed by in bindExercises.
            mCurrentDisplayer.renderLinksOnHide(mLinks.get(paragraphIndex));
        }
        mCurrentDisplayer = null;
        mCurrentExerciseId = -1;

        // Scrolling and the action bar come back only on a plain close, not when hiding for a next
        // exercise or for fullscreen.
        if (!mIsFromNext) {
            restoreUi();
        }
    }

    @Override
    public void onNextExercise(BaseExerciseModel exercise) {
        // The next exercise is the one after the current one in mDisplayers order; after the last
        // one the UI is restored and none is shown.
        int currentIndex = mDisplayers.indexOf(mCurrentDisplayer);
        mIsFromNext = true;
        mCurrentDisplayer.hideExercise(false);
        if (currentIndex < mDisplayers.size() - 1) {
            mCurrentDisplayer = mDisplayers.get(currentIndex + 1);
            mCurrentDisplayer.showExercise();
        } else {
            restoreUi();
        }
    }

    private void restoreUi() {
        Log.i(TAG, "On Restore Ui...");
        // Deferred to the next layout change; the listener removes itself so it runs once per
        // call.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRootView.removeOnLayoutChangeListener(this);
                mScrollableContainer.smoothScrollTo(0, 0);
                mScrollableContainer.setScrollEnabled(true);
                showTransparentActionBar();
                Log.i(TAG, "On Ui Restored!");
            }
        });

    }

    @Override
    protected void showTransparentActionBar() {
        super.showTransparentActionBar();
        Log.i(TAG, "ActionBar is visible");
    }

    @Override
    protected void hideTransparentActionBar() {
        super.hideTransparentActionBar();
        Log.i(TAG, "ActionBar is hidden");
    }

    private void onRenderers(RendererBuilderCallback callback, MediaCodecVideoTrackRenderer videoRenderer,
                             MediaCodecAudioTrackRenderer audioRenderer) {
        // Only the latest callback is accepted; a callback replaced by a newer build or cleared in
        // onStop is ignored.
        if (mRendererBuilderCallback != callback) {
            return;
        }
        Log.i(TAG, "onRenderers");
        mRendererBuilderCallback = null;
        mVideoRenderer = videoRenderer;
        // The video renderer is kept so maybeStartPlayback and surfaceDestroyed can send it the
        // surface.
        mPlayer.prepare(videoRenderer, audioRenderer);
    }

    private void onRenderersError(RendererBuilderCallback callback, Exception e) {
        if (mRendererBuilderCallback != callback) {
            return;
        }
        mRendererBuilderCallback = null;
        onError(e);
    }

    /**
     * Returns true only when the renderer exists and the holder's surface is valid, after sending
     * that surface to the video renderer through the player.
     */
    private boolean maybeStartPlayback() {
        Surface surface = mVideoSurfaceView.getHolder().getSurface();
        if (mVideoRenderer == null || surface == null || !surface.isValid()) {
            // We're not ready yet.
            return false;
        }
        mPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        Log.i(TAG, "Maybe start playback");
        return true;
    }

    private void toggleControlsVisibility() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    private void onError(Exception e) {
        Log.e(TAG, "Playback failed", e);
        showError(R.string.error_video_playback_failed);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // do nothing
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mVideoRenderer != null) {
            // Sent with blocking so the renderer has let go of the surface before destruction
            // continues.
            mPlayer.blockingSendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.d(TAG, "Dropped frames: " + count);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // Sets the displayed aspect ratio; for example, 1280×720 with a pixel ratio of 1.0 gives
        // 1.78, and a height of 0 falls back to 1 to avoid dividing by zero.
        mVideoSurfaceView
                .setVideoWidthHeightRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        // do nothing
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        // do nothing
    }

    @Override
    public void onDecoderInitializationError(
            MediaCodecTrackRenderer.DecoderInitializationException e) {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position last recorded by pause, onStop or the end of playback, not a live
        // reading.
        outState.putLong(OUT_STATE_PLAYER_POSITION, mPlayerPosition);
        outState.putBoolean(OUT_STAT_ANALYTICS_FLAG_PLAYED, mAnalyticsFlagPlayed);
    }

    // ExoPlayer.Listener implementation

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering and preparing mark the controller as preparing; ready and idle clear that.
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                Log.i(TAG, "State BUFFERING");
                mMediaController.setPreparing(true);
                break;
            case ExoPlayer.STATE_READY:
                Log.i(TAG, "State READY");
                mMediaController.setPreparing(false);
                break;
            case ExoPlayer.STATE_IDLE:
                Log.i(TAG, "State IDLE");
                mMediaController.setPreparing(false);
                break;
            case ExoPlayer.STATE_ENDED:
                Log.i(TAG, "State ENDED");
                mMediaController.setPreparing(false);
                // At the end the player rewinds to 0, pauses, shows the shutter and leaves
                // fullscreen; onControlsCollapsePressed does nothing when not fullscreen.
                mPlayerPosition = 0;
                mPlayer.seekTo(mPlayerPosition);
                mPlayer.setPlayWhenReady(false);
                setShutterVisible(true, -1);
                onControlsCollapsePressed();
                Log.d(TAG, "trackUserCompleteWatchesVideo");

                // Completion is tracked once and then blocks further start and completion
                // tracking.
                if (!mAnalyticsFlagPlayed) {
                    MixpanelUtils.trackUserCompletesMediaContent(getActivity(), mArticle);
                    mAnalyticsFlagPlayed = true;
                }
                break;
            case ExoPlayer.STATE_PREPARING:
                Log.i(TAG, "State PREPARING");
                mMediaController.setPreparing(true);
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        Log.i(TAG, "On Play When Ready Committed");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // On error, the same reset as at the end of playback is applied before the error is shown.
        mPlayer.setPlayWhenReady(false);
        mPlayer.seekTo(0);
        setShutterVisible(true, -1);
        onControlsCollapsePressed();
        onError(error);
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        boolean result = true;
        Log.i(TAG, "Got message: " + msg.toString());
        switch (msg.what) {
            case MESSAGE_HIDE:
                // A queued hide only acts while fullscreen, so a message arriving after collapse
                // is ignored.
                if (mIsFullscreen) {
                    mSystemUiHelper.hide();
                    mMediaController.hide();
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        if (mIsFullscreen) {
            // In fullscreen, back goes to the controller instead of the base fragment, and is
            // reported as handled.
            mMediaController.toggleExpand(true);
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Each displayer is disposed as it is removed; null entries are only removed.
        while (mDisplayers.size() > 0) {
            ExerciseDisplayer oldDisplayer = mDisplayers.remove(0);
            if (oldDisplayer != null) {
                oldDisplayer.dispose();
            }
        }
        // The controller is destroyed before the base class tears down the view.
        mMediaController.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the player only if onStop has not already released it and set it to null.
        if (mPlayer != null) {
            mPlayer.release();
        }

        super.onDestroy();
    }

    private class VideoArticleScrollChangedListener extends ScrollChangeListener {

        @Override
        public void onScrollChanged(int x, int y, int oldX, int oldY) {
            // While an exercise is shown, scrolling keeps both action bars hidden instead of
            // running the base behaviour.
            if (!isExerciseVisible()) {
                super.onScrollChanged(x, y, oldX, oldY);
            } else {
                hideTransparentActionBar();
                hideActionBar(true);
            }
        }
    }

    /**
     * A callback for a renderer builder.
     */
    public final class RendererBuilderCallback {

        public void onRenderers(MediaCodecVideoTrackRenderer videoRenderer,
                                MediaCodecAudioTrackRenderer audioRenderer) {
            // Passes itself along so the fragment can tell whether this callback is still the
            // current one.
            MediaArticleFragment.this.onRenderers(this, videoRenderer, audioRenderer);
        }

        public void onRenderersError(Exception e) {
            MediaArticleFragment.this.onRenderersError(this, e);
        }

    }

    /**
     * A builder for {@link MediaCodecVideoTrackRenderer}s and {@link MediaCodecAudioTrackRenderer}s.
     */
    public interface RendererBuilder {
        /**
         * Implementations report back only through the given callback, with either the two
         * renderers or an error.
         */
        void buildRenderers(RendererBuilderCallback callback);
    }

    protected abstract void bindArticleCover(ArticleModel article);

    /**
     * Called with delays of -1 and -2 in this class; their meaning is defined by the subclass.
     */
    protected abstract void setShutterVisible(boolean isVisible, int delayInMills);

    /**
     * Called only for articles with a non-empty video URL.
     */
    protected abstract Uri makeMediaUri(ArticleModel article);
}
