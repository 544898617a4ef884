// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer, which can't be had here: the base of the
// renderer stand-ins, which decode nothing.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}
