// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer, which can't be had here: draws
// nothing, so its listener is never called.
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

    /**
     * Every argument is ignored in this stub, so nothing is drawn and the listener never hears of
     * frames, sizes or errors, unlike ExoPlayer, which keeps them.
     */
    public MediaCodecVideoTrackRenderer(DefaultSampleSource source, int videoScalingMode,
            long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
    }
}
