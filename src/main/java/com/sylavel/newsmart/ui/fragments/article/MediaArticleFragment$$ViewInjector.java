/*
 * Binds the video-article views from a layout into a MediaArticleFragment's fields and clears them
 * again. inject runs the parent binder first so the base article fields are set, then looks up
 * each view by id and casts it to its field's type; reset clears them in the same parent-first
 * order.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.android.exoplayer.VideoSurfaceView;
import com.sylavel.newsmart.R;

public class MediaArticleFragment$$ViewInjector<T extends MediaArticleFragment> extends ArticleFragment$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails when the id is missing, and the quoted text names the field in
        // that error, so a layout lacking any of these five ids cannot be bound.
        view = (View) finder.findRequiredView(source, R.id.container_video, "field 'mVideoContainer'");
        target.mVideoContainer = (FrameLayout) finder.castView(view, R.id.container_video, "field 'mVideoContainer'");
        view = (View) finder.findRequiredView(source, R.id.video_surface, "field 'mVideoSurfaceView'");
        target.mVideoSurfaceView = (VideoSurfaceView) finder.castView(view, R.id.video_surface, "field 'mVideoSurfaceView'");
        view = (View) finder.findRequiredView(source, R.id.shutter, "field 'mShutter'");
        // mShutter is declared as a plain View, so it needs no cast.
        target.mShutter = view;
        view = (View) finder.findRequiredView(source, R.id.ib_article_video_play, "field 'mPlayButton'");
        target.mPlayButton = (ImageButton) finder.castView(view, R.id.ib_article_video_play, "field 'mPlayButton'");
        view = (View) finder.findRequiredView(source, R.id.container_exercises, "field 'mExerciseContainer'");
        target.mExerciseContainer = (LinearLayout) finder.castView(view, R.id.container_exercises, "field 'mExerciseContainer'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Drops the fragment's references to the views bound above.
        target.mVideoContainer = null;
        target.mVideoSurfaceView = null;
        target.mShutter = null;
        target.mPlayButton = null;
        target.mExerciseContainer = null;
    }
}
