/*
 * Turns article rows from a cursor into list items. newView inflates the article row layout and
 * stores a ViewHolder as the view's tag. bindView reads the current row into an ArticleModel and
 * pushes its fields through the holder's setters. The holder remembers the last image URI it
 * loaded, so a recycled row that is bound to the same image does not load it again. It also
 * switches the author/date area between normal and sponsored mode, and sets or clears that area's
 * click target each time. Toggling the save-for-later box subscribes a SaveForLaterOperation for
 * the article stored in the box's tag.
 */
package com.sylavel.newsmart.ui.adapters.articles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.SaveForLaterOperation;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * Base articles adapter
 */
public abstract class BaseArticlesAdapter extends CursorAdapter {

    /**
     * The tag is built from RecentArticlesAdapter's class, so log lines from every subclass, and
     * from the holder, carry that same tag.
     */
    private static final String TAG = Log.getNormalizedTag(RecentArticlesAdapter.class);

    private final LayoutInflater mInflater;

    /**
     * One options object is shared by all holders. The divider drawable shows while an image loads
     * and when it fails, and the ImageView is cleared before each load so a recycled row does not
     * briefly show the previous picture.
     */
    private final DisplayImageOptions mImageOptions;

    /**
     * The true argument turns on CursorAdapter auto-requery. parent must be a BaseActivity because
     * the image options start from its default builder.
     */
    public BaseArticlesAdapter(final BaseActivity parent, final Cursor c) {
        super(parent, c, true);
        mInflater = LayoutInflater.from(parent);
        mImageOptions = parent.getDefaultImageOptionsBuilder()
                .showImageOnLoading(R.drawable.divider_recent_articles)
                .showImageOnFail(R.drawable.divider_recent_articles)
                .resetViewBeforeLoading(true)
                .build();
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve, while
        // the list attaches the row itself.
        View itemView = getInflater().inflate(R.layout.list_item_recent_article, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Keeping the holder in the tag lets bindView reuse the views it already found each time
        // the row is recycled.
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // getColumnIndex returns -1 when the cursor has no _id column; such rows are hidden
        // instead of being read.
        if (cursor.getColumnIndex("_id") == -1) {
            // make empty view
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            ViewHolder holder = (ViewHolder) view.getTag();

            // A view without a holder cannot be bound, so it is hidden instead.
            if (holder == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);

                // The model reads from the cursor's current position, which CursorAdapter has
                // already moved to this row.
                ArticleModel articleModel = new ArticleModel(cursor);

                holder.setArticleImage(articleModel);
                holder.setTitle(articleModel.getTitle());
                holder.setContent(articleModel.getDescription());
                holder.setPointsVocab(articleModel.getVocabularyCount());
                holder.setPointsGrammar(articleModel.getGrammarCount());
                holder.setPointsComp(articleModel.getReadingCount());

                // Sponsored content shows the sponsor instead of author and date
                String sponsoredBy = articleModel.getSponsoredBy();
                // Rows are recycled, so each branch must overwrite what the other branch set. In
                // the normal branch, setDate always clears the sponsor link and click listener; in
                // the sponsored branch, setSponsoredBy replaces the author and date text.
                if (TextUtils.isEmpty(sponsoredBy)) {
                    holder.setAuthor(articleModel.getAuthor());
                    holder.setDate(articleModel.getWsjPublishDate());
                } else {
                    holder.setSponsoredBy(sponsoredBy, articleModel.getSponsoredLink());
                }

                //bind save for later state
                holder.setSaveForLaterState(articleModel.isSavedForLater());
                // The checkbox tag holds the whole model. The listener reads it only when the box
                // is toggled, so the tag must be set during every bind.
                holder.setSaveForLaterArticleId(articleModel);
            }
        }
    }

    /**
     * ViewHolder class for saving views to prevent multiple findViewById
     */
    protected class ViewHolder {

        //region ButterKnife binds
        @InjectView(R.id.container_article_image)
        protected View mArticleImageContainer;

        @InjectView(R.id.iv_article_image)
        protected ImageView mArticleImage;

        @InjectView(R.id.iv_article_media_icon)
        protected ImageView mMediaIcon;

        @InjectView(R.id.iv_article_divider)
        protected ImageView mArticleDivider;

        @InjectView(R.id.tv_article_title)
        protected TextView mTitle;

        @InjectView(R.id.tv_article_content)
        protected TextView mContent;

        @InjectView(R.id.tv_article_points_vocab)
        protected TextView mPointsVocab;

        @InjectView(R.id.tv_article_points_grammar)
        protected TextView mPointsGrammar;

        @InjectView(R.id.tv_article_points_comp)
        protected TextView mPointsComp;

        /**
         * This area is clickable only in sponsored mode, when its tag holds the sponsor link.
         */
        @InjectView(R.id.container)
        protected View mSponsoredContainer;

        @InjectView(R.id.tv_article_author)
        protected TextView mAuthor;

        @InjectView(R.id.tv_article_date)
        protected TextView mDate;

        @InjectView(R.id.cb_save_for_later)
        protected CheckBox mSaveForLaterCheckBox;
        //endregion

        private String mPreviousImageUri = null;

        /**
         * One listener serves every sponsored link because it reads the link from the clicked
         * view's tag at click time. An untagged view, or a view with no context, does nothing. The
         * ACTION_VIEW intent leaves it to the system to pick the app that opens the URI.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (v.getTag() != null) {
                    String sponsoredLink = (String) v.getTag();
                    Intent navigateToDearSponsor = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsoredLink));
                    Context context = v.getContext();
                    if (context != null) {
                        context.startActivity(navigateToDearSponsor);
                    }
                }
            }
        };

        /**
         * Injection must run first, because the typefaces are applied to the injected fields.
         * mContent and mDate keep the font from the layout.
         */
        public ViewHolder(final View root) {
            ButterKnife.inject(this, root);

            FontUtils.setTitleTypeface(mTitle);
            FontUtils.setLightTypeface(mPointsVocab);
            FontUtils.setLightTypeface(mPointsGrammar);
            FontUtils.setLightTypeface(mPointsComp);
            FontUtils.setMediumTypeface(mAuthor);
        }

        /**
         * A new load starts only when the URI differs from mPreviousImageUri. Example: a recycled
         * "Article" row bound twice to "a.jpg" loads once, and the second bind leaves the
         * container, icon and divider as they were. getContentType must not return null, because a
         * switch on a null String throws.
         */
        public void setArticleImage(final ArticleModel article) {
            // Only "Custom", "Article", "Video" and "Audio" show an image; any other type hides
            // the image area.
            switch (article.getContentType()) {
                case "Custom":
                case "Article":
                    final String imageUri = article.getImageUrl();
                    if (TextUtils.isEmpty(imageUri)) {
                        hideImageContainer();
                    } else {
                        if (!imageUri.equals(mPreviousImageUri)) {
                            mArticleDivider.setVisibility(View.GONE);
                            // Plain articles hide the play icon that a video or audio row may have
                            // left on this recycled view.
                            mMediaIcon.setVisibility(View.INVISIBLE);
                            mArticleImageContainer.setVisibility(View.VISIBLE);
                            mPreviousImageUri = imageUri;
                            ImageLoader.getInstance().displayImage(imageUri, mArticleImage, mImageOptions);
                            Log.i(TAG, "Displaying image uri: " + imageUri);
                        }
                    }
                    break;
                case "Video":
                    // Video rows use the thumbnail URL instead of getImageUrl, and show the video
                    // play icon over it.
                    final String videoThumbUri = article.getVideoThumbnail();
                    if (TextUtils.isEmpty(videoThumbUri)) {
                        hideImageContainer();
                    } else {
                        if (!videoThumbUri.equals(mPreviousImageUri)) {
                            mPreviousImageUri = videoThumbUri;
                            mArticleDivider.setVisibility(View.GONE);
                            mMediaIcon.setVisibility(View.VISIBLE);
                            mMediaIcon.setImageResource(R.drawable.ic_video_play_normal);
                            mArticleImageContainer.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(videoThumbUri, mArticleImage, mImageOptions);
                            Log.i(TAG, "Displaying video uri: " + videoThumbUri);
                        }
                    }
                    break;
                case "Audio":
                    // Audio rows use the article image, with the audio play icon over it.
                    final String imageUri1 = article.getImageUrl();
                    if (TextUtils.isEmpty(imageUri1)) {
                        hideImageContainer();
                    } else {
                        if (!imageUri1.equals(mPreviousImageUri)) {
                            mArticleDivider.setVisibility(View.GONE);
                            mMediaIcon.setVisibility(View.VISIBLE);
                            mMediaIcon.setImageResource(R.drawable.ic_audio_play_normal);
                            mArticleImageContainer.setVisibility(View.VISIBLE);
                            mPreviousImageUri = imageUri1;
                            ImageLoader.getInstance().displayImage(imageUri1, mArticleImage, mImageOptions);
                            Log.i(TAG, "Displaying image uri: " + imageUri1);
                        }
                    }
                    break;
                default:
                    hideImageContainer();
                    break;
            }
        }

        /**
         * Shows the divider-only look and forgets the cached URI. The next image bound to this
         * holder then always loads, even if it matches the one shown before the container was
         * hidden.
         */
        private void hideImageContainer() {
            mArticleDivider.setVisibility(View.VISIBLE);
            mArticleImageContainer.setVisibility(View.GONE);
            mPreviousImageUri = null;
        }

        public void setTitle(final String title) {
            mTitle.setText(title);
        }

        public void setContent(final String content) {
            mContent.setText(content);
        }

        /**
         * Counts below 1 hide the badge. Example: 0 or -2 hides it, and 3 shows "3". The grammar
         * and comprehension setters below follow the same rule.
         */
        public void setPointsVocab(final int pointsVocab) {
            if (pointsVocab < 1) {
                mPointsVocab.setVisibility(View.GONE);
            } else {
                mPointsVocab.setVisibility(View.VISIBLE);
                mPointsVocab.setText(String.valueOf(pointsVocab));
            }
        }

        public void setPointsGrammar(final int pointsGrammar) {
            if (pointsGrammar < 1) {
                mPointsGrammar.setVisibility(View.GONE);
            } else {
                mPointsGrammar.setVisibility(View.VISIBLE);
                mPointsGrammar.setText(String.valueOf(pointsGrammar));
            }
        }

        public void setPointsComp(final int pointsComp) {
            if (pointsComp < 1) {
                mPointsComp.setVisibility(View.GONE);
            } else {
                mPointsComp.setVisibility(View.VISIBLE);
                mPointsComp.setText(String.valueOf(pointsComp));
            }
        }

        /**
         * Set sponsored values to date and author. Sets visibilities.
         *
         * @param sponsoredBy   sponsored by string
         * @param sponsoredLink sponsored link
         */
        public void setSponsoredBy(final String sponsoredBy, final String sponsoredLink) {
            // The date view shows the "brought to you by" label and the author view shows the
            // sponsor. Storing the link in the tag is what lets mClickListener open it.
            mDate.setText(R.string.label_brought_to_you_by);
            mAuthor.setText(sponsoredBy);
            mAuthor.setVisibility(View.VISIBLE);
            mSponsoredContainer.setTag(sponsoredLink);
            mSponsoredContainer.setOnClickListener(mClickListener);
        }

        /**
         * Set author
         *
         * @param author author
         */
        public void setAuthor(final String author) {
            // An empty author hides the view but leaves the sponsored tag and listener in place;
            // setDate, which bindView calls right after, clears them. mContext is the adapter's
            // CursorAdapter context.
            if (!TextUtils.isEmpty(author)) {
                mSponsoredContainer.setTag(null);
                mSponsoredContainer.setOnClickListener(null);
                mAuthor.setVisibility(View.VISIBLE);
                mAuthor.setText(mContext.getString(R.string.label_articles_by_author, author));
            } else {
                mAuthor.setVisibility(View.GONE);
            }
        }

        public void setDate(final Date date) {
            mSponsoredContainer.setTag(null);
            mSponsoredContainer.setOnClickListener(null);
            // date must be non-null, since getTime is called on it. Only the date part is shown,
            // formatted for the device locale.
            mDate.setText(DateUtils.formatDateTime(mContext, date.getTime(), DateUtils.FORMAT_SHOW_DATE));
        }

        public void setSaveForLaterArticleId(final ArticleModel articleModel) {
            // Despite the method name, the whole model is stored here, not only its id.
            mSaveForLaterCheckBox.setTag(articleModel);
        }

        public void setSaveForLaterState(final boolean saved) {
            // The listener is detached before setChecked, so restoring a recycled row's saved
            // state does not send a save operation. Only toggles made after the new listener is
            // attached reach it.
            mSaveForLaterCheckBox.setOnCheckedChangeListener(null);
            mSaveForLaterCheckBox.setChecked(saved);
            mSaveForLaterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    //send operation
                    if (buttonView.getTag() != null) {
                        // Each toggle gets a new OperationId, typed Void, and subscribes a
                        // SaveForLaterOperation built from the tagged model and the new checked
                        // state.
                        final OperationId<Void> starItOperationId = new OperationId<>();
                        starItOperationId.subscribe(new SaveForLaterOperation(buttonView.getContext(), (ArticleModel) buttonView.getTag(), isChecked));
                    }
                }
            });
        }
    }
}
