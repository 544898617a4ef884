// Stand-in for ExoPlayer r1's DefaultSampleSource, which can't be had here: holds its extractor
// and renderer count and reads nothing.
package com.google.android.exoplayer.source;

public final class DefaultSampleSource {

    private final FrameworkSampleExtractor mSampleExtractor;
    private final int mDownstreamRendererCount;

    public DefaultSampleSource(FrameworkSampleExtractor sampleExtractor, int downstreamRendererCount) {
        mSampleExtractor = sampleExtractor;
        mDownstreamRendererCount = downstreamRendererCount;
    }
}
