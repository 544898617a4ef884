/*
 * Builds the video and audio ExoPlayer renderers for a media article from one URI and hands them
 * to the fragment's callback. The constructor only stores the context, handler, URI and listener,
 * and nothing is built until buildRenderers runs. A framework sample extractor feeds a single
 * sample source, both MediaCodec renderers read from that source, and the pair is passed on
 * together.
 */
package com.sylavel.newsmart.ui.fragments.article.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.source.DefaultSampleSource;
import com.google.android.exoplayer.source.FrameworkSampleExtractor;
import com.sylavel.newsmart.ui.fragments.article.MediaArticleFragment;

public class DefaultRendererBuilder implements MediaArticleFragment.RendererBuilder {

    private final Context mContext;
    private final Uri mUri;
    private final MediaCodecVideoTrackRenderer.EventListener mListener;
    private final Handler mHandler;


    public DefaultRendererBuilder(Context mContext, Handler mHandler, Uri mUri,
            MediaCodecVideoTrackRenderer.EventListener listener) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mUri = mUri;
        this.mListener = listener;
    }

    @Override
    public void buildRenderers(MediaArticleFragment.RendererBuilderCallback callback) {

        // One source is shared by both renderers below, and its count argument of 2 matches them.
        DefaultSampleSource source = new DefaultSampleSource(
                new FrameworkSampleExtractor(mContext, mUri, null), 2);

        // Video renderer events go to mListener and are delivered on mHandler's thread.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(source, 1, 0L, mHandler, mListener, 50);

        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(source);

        callback.onRenderers(videoRenderer, audioRenderer);
    }

}
