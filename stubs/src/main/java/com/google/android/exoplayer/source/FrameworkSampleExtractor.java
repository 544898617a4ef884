// Stand-in for ExoPlayer r1's FrameworkSampleExtractor, which can't be had here: holds the media
// URI and headers and extracts nothing.
package com.google.android.exoplayer.source;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public final class FrameworkSampleExtractor {

    private final Context mContext;
    private final Uri mUri;
    private final Map<String, String> mHeaders;

    public FrameworkSampleExtractor(Context context, Uri uri, Map<String, String> headers) {
        mContext = context;
        mUri = uri;
        mHeaders = headers;
    }
}
