/*
 * Fills in and animates the exercise-progress area of an article screen. The constructor binds the
 * views under the given root. After that, bindArticlePoints copies the article's vocabulary,
 * grammar and reading counts into a full-size row and a docked bar for each category. The white
 * action bar and the docked stripe slide together by one action-bar height. Two flags, shared by
 * the show and hide methods and their end callbacks, stop a second slide from starting while one
 * runs and record whether the bar is hidden. The other methods only switch the stripe and the
 * action bars between shown and GONE.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;

public class ArticlePointsController {

    private static final String TAG = Log.getNormalizedTag(ArticlePointsController.class);

    /**
     * Becomes true once a hide finishes or is forced. It starts false, so showWhiteActionBar does
     * nothing until the bar has been hidden once.
     */
    private boolean mActionBarHidden;
    /**
     * Set when a slide starts and cleared by its end callback or by a non-smooth hide. While it is
     * set, both animated paths ignore calls.
     */
    private boolean mAnimationInProgress;
    private ArticleModel mArticle;
    private Resources mResources;
    private RelativeLayout mRootView;

    @InjectView(R.id.tv_article_vocab) protected TextView mArticleVocabTextView;
    @InjectView(R.id.tv_article_grammar) protected TextView mArticleGrammarTextView;
    @InjectView(R.id.tv_article_comp) protected TextView mArticleCompTextView;
    @InjectView(R.id.pb_article_vocab) protected ProgressBar mArticleVocabProgress;
    @InjectView(R.id.pb_article_grammar) protected ProgressBar mArticleGrammarProgress;
    @InjectView(R.id.pb_article_comp) protected ProgressBar mArticleCompProgress;
    @InjectView(R.id.rl_article_vocab) protected View mArticleVocabView;
    @InjectView(R.id.rl_article_grammar) protected View mArticleGrammarView;
    @InjectView(R.id.rl_article_comp) protected View mArticleCompView;
    @InjectView(R.id.ll_points_layout_docked) protected View mDockedView;
    @InjectView(R.id.pb_article_vocab_docked) protected ProgressBar mArticleVocabProgressDocked;
    @InjectView(R.id.pb_article_grammar_docked)protected ProgressBar mArticleGrammarProgressDocked;
    @InjectView(R.id.pb_article_comp_docked) protected ProgressBar mArticleCompProgressDocked;
    @InjectView(R.id.ll_actionbar_white) protected View mWhiteActionBar;
    @InjectView(R.id.ll_article_actionbar) protected LinearLayout mActionBarLayout;

    public ArticlePointsController(ArticleModel mArticle, RelativeLayout rootView) {
        this.mArticle = mArticle;
        this.mRootView = rootView;
        mResources = rootView.getContext().getResources();
        ButterKnife.inject(this, mRootView);
    }

    /**
     * Each category is handled the same way. A positive total sets max and progress on both bars
     * and writes the counters label. A total of zero or less hides the row and its docked bar,
     * which also keeps a max of 0 off the bars. Nothing here sets a view back to VISIBLE, so a row
     * hidden by an earlier call stays GONE after setArticle and a later call with a positive
     * total.
     */
    public void bindArticlePoints() {

        int vocabularyCount = mArticle.getVocabularyCount();

        if (vocabularyCount > 0) {
            mArticleVocabProgress.setMax(vocabularyCount);
            mArticleVocabProgress.setProgress(mArticle.getFinishedVocabularyCount());

            mArticleVocabProgressDocked.setMax(vocabularyCount);
            mArticleVocabProgressDocked.setProgress(mArticle.getFinishedVocabularyCount());
            mArticleVocabTextView.setText(createCountersSpans(mResources, R.string.label_article_vocab,
                    mArticle.getFinishedVocabularyCount(), vocabularyCount));
        } else {
            mArticleVocabView.setVisibility(View.GONE);
            mArticleVocabProgressDocked.setVisibility(View.GONE);
        }

        int grammarCount = mArticle.getGrammarCount();
        if (grammarCount > 0) {
            mArticleGrammarProgress.setMax(grammarCount);
            mArticleGrammarProgress.setProgress(mArticle.getFinishedGrammarCount());

            mArticleGrammarProgressDocked.setMax(grammarCount);
            mArticleGrammarProgressDocked.setProgress(mArticle.getFinishedGrammarCount());
            mArticleGrammarTextView.setText(createCountersSpans(mResources, R.string.label_article_grammar,
                    mArticle.getFinishedGrammarCount(), grammarCount));
        } else {
            mArticleGrammarView.setVisibility(View.GONE);
            mArticleGrammarProgressDocked.setVisibility(View.GONE);
        }

        int readingCount = mArticle.getReadingCount();
        if (readingCount > 0) {
            mArticleCompProgress.setMax(readingCount);
            mArticleCompProgress.setProgress(mArticle.getFinishedReadingCount());

            mArticleCompProgressDocked.setMax(readingCount);
            mArticleCompProgressDocked.setProgress(mArticle.getFinishedReadingCount());
            mArticleCompTextView.setText(createCountersSpans(mResources, R.string.label_article_comp,
                    mArticle.getFinishedReadingCount(), readingCount));
        } else {
            mArticleCompView.setVisibility(View.GONE);
            mArticleCompProgressDocked.setVisibility(View.GONE);
        }
    }

    /**
     * The span offsets count from index 0 and are built only from the two numbers, so they line up
     * when the formatted string begins with the finished count, a space, a slash, a space and the
     * total. For example, finished 3 and total 12 give rightStart = length of "/ 12" = 4 and
     * rightEnd = 2 + 4 = 6. Characters 0 to 6 then get the light style, 6 to the end the bold
     * style, and 2 to 6 the counter colour.
     */
    private SpannableStringBuilder createCountersSpans(Resources resources, @StringRes int stringId,
            int finishedCount, int countersCount) {
        final SpannableStringBuilder countersSpans = new SpannableStringBuilder(
                resources.getString(stringId, finishedCount, countersCount));

        int rightStart = String.valueOf("/ " + countersCount).length();
        int rightEnd = (finishedCount + " ").length() + rightStart;

        SpannableUtils.setLightSpan(countersSpans, 0, rightEnd);
        SpannableUtils.setBoldSpan(countersSpans, rightEnd, countersSpans.length());
        SpannableUtils.setTextColorSpan(countersSpans, mResources.getColor(R.color.text_article_exercise_counters),
                rightEnd - rightStart, rightEnd);
        return countersSpans;
    }

    public void showPointsStripe() {
        mDockedView.setVisibility(View.VISIBLE);
    }

    public void hidePointsStripe() {
        mDockedView.setVisibility(View.GONE);
    }

    /**
     * Slides the white bar and the docked stripe down from one action-bar height above into place,
     * over the platform's short animation time. The bar is made visible first so it is drawn while
     * it moves. One animation instance runs on both views, and its end callback clears the
     * in-progress flag and marks the bar as shown.
     */
    public void showWhiteActionBar(){
        if (!mAnimationInProgress && mActionBarHidden) {
            mAnimationInProgress = true;
            mWhiteActionBar.setVisibility(View.VISIBLE);

            int deltaY = mResources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height);

            Log.d(TAG, "showWhiteActionBar deltaY " + deltaY);
            TranslateAnimation translate = new TranslateAnimation(
                    0, 0,
                    - deltaY, 0);
            translate.setDuration(mResources.getInteger(android.R.integer.config_shortAnimTime));
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationInProgress = false;
                    mActionBarHidden = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            mWhiteActionBar.startAnimation(translate);
            mDockedView.startAnimation(translate);
        }
    }

    /**
     * With smoothHide, the bar and stripe slide up by one action-bar height, and the bar becomes
     * GONE only in the end callback, because a view animation moves drawing but not layout. That
     * path is ignored while a slide runs or once the bar is hidden. Without smoothHide, the bar
     * goes GONE at once and both flags are set directly, even if a slide is still running.
     */
    public void hideWhiteActionBar(boolean smoothHide){
        if(smoothHide) {
            if (!mAnimationInProgress && !mActionBarHidden) {
                mAnimationInProgress = true;

                int dimensionPixelSize = mResources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
                Log.d(TAG, "deltaY on smoth hide = " + (-dimensionPixelSize));
                TranslateAnimation translate = new TranslateAnimation(
                        0, 0,
                        0, -dimensionPixelSize);

                translate.setDuration(mResources.getInteger(android.R.integer.config_shortAnimTime));
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mWhiteActionBar.setVisibility(View.GONE);
                        mAnimationInProgress = false;
                        mActionBarHidden = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
                mWhiteActionBar.startAnimation(translate);
                mDockedView.startAnimation(translate);
            }
        } else{
            mWhiteActionBar.setVisibility(View.GONE);
            mAnimationInProgress = false;
            mActionBarHidden = true;
        }
    }


    protected void showTransparentActionBar() {
        mActionBarLayout.setVisibility(View.VISIBLE);
    }

    protected void hideTransparentActionBar() {
        mActionBarLayout.setVisibility(View.GONE);
    }


    /**
     * Hides the white bar, the transparent bar and the docked stripe without touching the
     * animation flags.
     */
    public void onActionModeCreated() {
        mWhiteActionBar.setVisibility(View.GONE);
        mActionBarLayout.setVisibility(View.GONE);
        mDockedView.setVisibility(View.GONE);
    }

    public void onActionModeDestroyed() {
    }

    /**
     * Only replaces the model; the bars keep their old values until bindArticlePoints runs again.
     */
    public void setArticle(ArticleModel article) {
        this.mArticle = article;
    }
}
