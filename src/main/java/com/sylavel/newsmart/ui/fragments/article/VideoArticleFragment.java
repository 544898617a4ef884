/*
 * Fills in the video-specific hooks of MediaArticleFragment. The playback URI comes from the
 * article's video URL. The shutter and the media controller are switched in opposite directions.
 * The cover shows the video thumbnail through the shared ImageLoader.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoArticleFragment extends MediaArticleFragment {

    @Override
    protected Uri makeMediaUri(final ArticleModel articleModel) {
        return Uri.parse(articleModel.getVideoUrl());
    }

    @Override
    protected void setShutterVisible(final boolean visible, final int mediaControllerDelayMs) {
        // Showing the shutter hides the controller. Hiding the shutter first shows the controller
        // for mediaControllerDelayMs, so this method does not leave both visible.
        if (visible) {
            this.mShutter.setVisibility(View.VISIBLE);
            this.mMediaController.hide();

        } else {
            this.mMediaController.show(mediaControllerDelayMs);
            this.mShutter.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindArticleCover(final ArticleModel articleModel) {
        // isEmpty is also true for null, so an article without a thumbnail leaves the cover view
        // untouched.
        if (!TextUtils.isEmpty(articleModel.getVideoThumbnail())) {
            ImageLoader.getInstance().displayImage(articleModel.getVideoThumbnail(), this.mArticleImage, this.mImageOptions);
        }
    }
}
