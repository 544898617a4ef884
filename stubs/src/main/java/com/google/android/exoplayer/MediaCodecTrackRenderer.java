// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer, which can't be had here: the base of the
// renderer stand-ins; it holds its sample source and decodes nothing.
package com.google.android.exoplayer;

import com.google.android.exoplayer.source.DefaultSampleSource;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }

    private final DefaultSampleSource mSource;

    MediaCodecTrackRenderer(DefaultSampleSource source) {
        mSource = source;
    }

    /**
     * Receives what ExoPlayer.sendMessage sends to this renderer.
     */
    void handleMessage(int messageType, Object message) {
    }
}
