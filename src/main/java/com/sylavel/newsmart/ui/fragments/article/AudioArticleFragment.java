/*
 * Audio form of MediaArticleFragment: it sets an audio play icon, shows the cover image through
 * ImageLoader, plays the article's source URL as given, and switches between showing the media
 * controller and showing the play button.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.utils.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AudioArticleFragment extends MediaArticleFragment {


    private static final String TAG = Log.getNormalizedTag(AudioArticleFragment.class);


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayButton.setImageResource(R.drawable.background_button_audio_play);
    }

    @Override
    protected void bindArticleCover(ArticleModel article) {

        // An empty or null image URL skips loading, so the image view keeps whatever it already
        // shows.
        if(!TextUtils.isEmpty(article.getImageUrl())) {
            ImageLoader.getInstance().displayImage(article.getImageUrl(),
                    mArticleImage, mImageOptions);
        }
    }

    @Override
    protected Uri makeMediaUri(ArticleModel article) {
        return Uri.parse(article.getSourceUrl());
    }

    /**
     * A visible shutter hides the controller and shows the play button. Otherwise the controller
     * is shown with the given duration and the button turns INVISIBLE, which keeps its layout
     * space.
     */
    @Override
    protected void setShutterVisible(boolean isVisible, int duration) {
        if (isVisible){
            mMediaController.hide();
            mPlayButton.setVisibility(View.VISIBLE);
        } else{
            mMediaController.show(duration);
            mPlayButton.setVisibility(View.INVISIBLE);
        }
    }
}
