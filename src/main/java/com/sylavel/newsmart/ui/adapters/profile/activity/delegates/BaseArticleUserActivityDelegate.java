/*
 * Shared base for the started-article and finished-article rows. It supplies the points layout and
 * a holder with an earned-points view plus three per-skill point views. applyDefaults extends the
 * base defaults by filling those counts from the model. Subclasses write bindView, call
 * applyDefaults, then pass getMessage's result to the holder.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.activities.local.ArticleUserActivityModel;
import com.sylavel.newsmart.data.models.activities.local.UserActivityModel;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.SpannableUtils;

abstract class BaseArticleUserActivityDelegate extends BaseUserActivityDelegate {

    public BaseArticleUserActivityDelegate(@NonNull final Resources resources) {
        super(resources);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.list_item_profile_activity_points;
    }

    @Override
    protected ViewHolder createHolder(final View convertView) {
        return new BaseArticleUserActivityViewHolder(convertView);
    }

    @Override
    protected void applyDefaults(final BaseUserActivityViewHolder holder, final UserActivityModel model) {
        super.applyDefaults(holder, model);
        // Both casts assume the holder came from createHolder here and the model is an
        // ArticleUserActivityModel; a subclass passing anything else throws ClassCastException.
        final BaseArticleUserActivityViewHolder articleViewHolder = (BaseArticleUserActivityViewHolder) holder;
        final ArticleUserActivityModel articleModel = (ArticleUserActivityModel) model;
        articleViewHolder.setEarnedPoints(articleModel.getPoints());
        articleViewHolder.setVocabPoints(articleModel.getVocabularyPoints());
        articleViewHolder.setGrammarPoints(articleModel.getGrammarPoints());
        articleViewHolder.setReadingPoints(articleModel.getReadingPoints());
    }

    /**
     * The builder starts with the title only so that it has content when Resources is null; in
     * that case the title alone is returned.
     */
    protected SpannableStringBuilder getMessage(final int points, final String articleTitle) {
        final SpannableStringBuilder message = new SpannableStringBuilder(articleTitle);
        final Resources resources = getResources();
        if (resources != null) {
            final int pointsColor = resources.getColor(android.R.color.black);
            final int textColor = resources.getColor(R.color.default_text_primary);
            final int titleColor = resources.getColor(R.color.default_red);
            // The points value picks the plural form and is also the format argument, so 5 points
            // gives the "other" form with 5 filled in.
            final String pointsString = resources.getQuantityString(R.plurals.plural_user_points, points, points);

            // Swaps the title for the points text, so the message now begins with the points and
            // the title is appended later in its own builder.
            message.replace(0, message.length(), pointsString);
            SpannableUtils.setTextColorSpan(message, pointsColor, 0, message.length());

            // The color span below skips the separator's first and last character: a 5-character
            // label is colored on indices 1 to 4 only.
            final SpannableStringBuilder separator =
                    new SpannableStringBuilder(resources.getString(R.string.label_profile_activity_separator_article));
            // create color spans
            SpannableUtils.setTextColorSpan(separator, textColor, 1, separator.length() - 1);
            final SpannableStringBuilder title = new SpannableStringBuilder(articleTitle);
            SpannableUtils.setTextColorSpan(title, titleColor, 0, title.length());

            // Final shape is points, space, separator, space, title, with each part keeping the
            // span set on its own builder.
            message.append(" ").append(separator).append(" ").append(title);
        }
        return message;
    }

    /**
     * All four views are looked up by id in the points layout, so that layout must contain these
     * ids.
     */
    protected static class BaseArticleUserActivityViewHolder extends BaseUserActivityViewHolder {

        protected TextView mEarnedPointsTextView;
        protected TextView mVocabPointsTextView;
        protected TextView mGrammarPointsTextView;
        protected TextView mReadingPointsTextView;

        public BaseArticleUserActivityViewHolder(@NonNull final View root) {
            super(root);
            mEarnedPointsTextView = (TextView) root.findViewById(R.id.profile_activity_lv_tv_earned_points);
            mVocabPointsTextView = (TextView) root.findViewById(R.id.tv_article_points_vocab);
            mGrammarPointsTextView = (TextView) root.findViewById(R.id.tv_article_points_grammar);
            mReadingPointsTextView = (TextView) root.findViewById(R.id.tv_article_points_comp);

            // Only the three skill views get the light typeface; the earned-points view keeps the
            // layout's font.
            FontUtils.setLightTypeface(mVocabPointsTextView);
            FontUtils.setLightTypeface(mGrammarPointsTextView);
            FontUtils.setLightTypeface(mReadingPointsTextView);
        }

        public void setEarnedPoints(final int earnedPoints) {
            // Earned points are always shown, zero included, while the three skill counts below
            // are hidden when zero.
            mEarnedPointsTextView.setText(String.valueOf(earnedPoints));
        }

        public void setGrammarPoints(final int grammarPoints) {
            // A zero count hides the view and any other value shows it; the text is set either
            // way.
            mGrammarPointsTextView.setVisibility(grammarPoints == 0 ? View.GONE : View.VISIBLE);
            mGrammarPointsTextView.setText(String.valueOf(grammarPoints));
        }

        public void setReadingPoints(final int readingPoints) {
            mReadingPointsTextView.setVisibility(readingPoints == 0 ? View.GONE : View.VISIBLE);
            mReadingPointsTextView.setText(String.valueOf(readingPoints));
        }

        public void setVocabPoints(final int vocabPoints) {
            mVocabPointsTextView.setVisibility(vocabPoints == 0 ? View.GONE : View.VISIBLE);
            mVocabPointsTextView.setText(String.valueOf(vocabPoints));
        }
    }
}
