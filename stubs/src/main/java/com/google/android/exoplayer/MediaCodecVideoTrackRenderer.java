// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer, which can't be had here: holds its
// arguments and the surface it is sent, and draws nothing, so its listener is never called.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.source.DefaultSampleSource;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {

        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);
    }

    private final int mVideoScalingMode;
    private final long mAllowedJoiningTimeMs;
    private final Handler mEventHandler;
    private final EventListener mEventListener;
    private final int mMaxDroppedFrameCountToNotify;
    private Surface mSurface;

    public MediaCodecVideoTrackRenderer(DefaultSampleSource source, int videoScalingMode,
            long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        super(source);
        mVideoScalingMode = videoScalingMode;
        mAllowedJoiningTimeMs = allowedJoiningTimeMs;
        mEventHandler = eventHandler;
        mEventListener = eventListener;
        mMaxDroppedFrameCountToNotify = maxDroppedFrameCountToNotify;
    }

    @Override
    void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE) {
            mSurface = (Surface) message;
        }
    }
}
