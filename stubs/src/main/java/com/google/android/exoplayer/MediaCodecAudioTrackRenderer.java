// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer, which can't be had here: plays
// nothing.
package com.google.android.exoplayer;

import com.google.android.exoplayer.source.DefaultSampleSource;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public MediaCodecAudioTrackRenderer(DefaultSampleSource source) {
    }
}
