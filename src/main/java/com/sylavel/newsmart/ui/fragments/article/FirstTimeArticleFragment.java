/*
 * Shows a sample article to a user who is not signed in, with inline exercises and a prompt to
 * sign in. onStart subscribes mOperationId to GetFirstTimeArticleOperation, or resubscribes after
 * recreation. Its subscriber stores the article and the exercise cursor, then bindArticle fills
 * the header, the point counters and one TextView per paragraph. After that, bindExercises
 * attaches one ExerciseDisplayer per cursor row to that row's paragraph. The displayers call back
 * onShowExercise, onHideExercise, onNextExercise and onCheckExercise, which share
 * mCurrentDisplayer, the paragraph arrays and the scroll lock. A tip appears after the user
 * scrolls, and the scroll offset, the open exercise and the operation state go into the
 * saved-instance bundle.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.articles.ServerArticleModel;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.GetFirstTimeArticleOperation;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.NewsmartScrollView;
import com.sylavel.newsmart.ui.widgets.NewsmartTip;
import com.sylavel.newsmart.utils.AnimationFactory;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.TipUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.exercise.displayer.DisplayerFactory;
import com.sylavel.newsmart.utils.exercise.displayer.ExerciseDisplayer;
import com.sylavel.newsmart.utils.exercise.displayer.ExerciseDisplayerWrapper;
import com.sylavel.newsmart.utils.html.ListsTagHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the exercise callback for every displayer it creates, as the click listener for both
 * sign-in buttons, and as the dismiss listener of its tip.
 */
public class FirstTimeArticleFragment extends BaseFragment implements ExerciseDisplayerWrapper.ExerciseOnClickListener,
                                                                      View.OnClickListener, NewsmartTip.OnDismissListener {

    private static final String TAG = Log.getNormalizedTag(FirstTimeArticleFragment.class);

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String OUT_STATE_OPERATION_ID = "operation_id_out_state";
    private static final String OUT_STATE_CURRENT_EXERCISE_ID = "current_exercise_id_out_state";
    private static final String OUT_STATE_ARTICLE_SCROLL_STATE = "article_scroll_state_out_state";

    @InjectView(R.id.sv_article_scrollview) protected NewsmartScrollView mScrollableContainer;
    @InjectView(R.id.rl_root) protected RelativeLayout mRoot;
    @InjectView(R.id.container) protected LinearLayout mMainContainer;
    @InjectView(R.id.rl_exercise_frame) protected ExerciseLayout mExerciseFrame;

    @InjectView(R.id.iv_article_image) protected ImageView mArticleImage;
    @InjectView(R.id.tv_article_title) protected TextView mArticleTitle;

    @InjectView(R.id.container_article_learning_objective) protected View mLearningObjectivesContainer;
    @InjectView(R.id.label_article_learning_objective) protected TextView mLearningObjectivesLabel;
    @InjectView(R.id.tv_article_objectives) protected TextView mArticleObjectives;

    @InjectView(R.id.tv_article_vocab) protected TextView mArticleVocabTextView;
    @InjectView(R.id.tv_article_grammar) protected TextView mArticleGrammarTextView;
    @InjectView(R.id.tv_article_comp) protected TextView mArticleCompTextView;
    @InjectView(R.id.pb_article_vocab) protected ProgressBar mArticleVocabProgress;
    @InjectView(R.id.pb_article_grammar) protected ProgressBar mArticleGrammarProgress;
    @InjectView(R.id.pb_article_comp) protected ProgressBar mArticleCompProgress;
    @InjectView(R.id.rl_article_vocab) protected View mArticleVocabView;
    @InjectView(R.id.rl_article_grammar) protected View mArticleGrammarView;
    @InjectView(R.id.rl_article_comp) protected View mArticleCompView;

    @InjectView(R.id.tv_article_author) protected TextView mArticleAuthor;
    @InjectView(R.id.container_article_content) protected LinearLayout mArticleContent;

    @InjectView(R.id.btn_article_login_to_continue) protected Button mLoginButton;
    @InjectView(R.id.tv_article_login_to_continue) protected TextView mLoginLabel;

    @InjectView(R.id.fl_progressbar_container) protected FrameLayout mProgressBarContainer;

    /**
     * Holds displayers in cursor row order; onNextExercise relies on this order to pick the next
     * exercise. The list is emptied and each displayer disposed before a rebind and in
     * onDestroyView.
     */
    protected List<ExerciseDisplayer> mDisplayers = new ArrayList<>();
    protected ServerArticleModel mArticle;
    /**
     * Rows are read in bindExercises; the position_paragraph column of each row indexes the
     * paragraph arrays.
     */
    protected Cursor mExercisesCursor;

    protected ExerciseDisplayer mCurrentDisplayer;

    protected DisplayImageOptions mImageOptions;
    /**
     * Id of the open exercise. It is restored from the bundle and set to -1 whenever an exercise
     * is hidden. bindExercises reopens the displayer whose id matches.
     */
    protected long mCurrentExerciseId;
    /**
     * Scroll offset and content height from the last save. onCreate replaces the default with the
     * bundle's copy.
     */
    protected ArticleFragment.ArticleScrollState mArticleScrollState = new ArticleFragment.ArticleScrollState();

    /**
     * Starts true only if Chest has no record of the tip being shown. It is cleared when the tip
     * appears or when the user opens an exercise on their own.
     */
    boolean mShowExerciseTipShouldBeDisplayed = !Chest.HelpInfo.isShowExerciseTipWasDisplayed();
    private NewsmartTip mTip;

    /**
     * Tracks the load operation across recreation. It is parcelled into the bundle so onStart can
     * resubscribe when the id is not idle, instead of starting a new load.
     */
    private OperationId<Pair<ServerArticleModel, MatrixCursor>> mOperationId = new OperationId<>();

    /**
     * Parallel arrays indexed by paragraph: each builder holds the spans and each view displays
     * the builder with the same index. Every render into a builder is followed by setText on the
     * matching view so the change shows.
     */
    private TextView[] mParagraphViews;
    private SpannableStringBuilder[] mParagraphs;

    //space appended below the content while an exercise is open, so that
    //the clicked paragraph can be scrolled up towards the top of the scrollable area
    private Space mScrollingSpace;

    /**
     * Number of text lines left visible above a paragraph when its exercise opens. It is read from
     * resources in onAttach, which runs before onShowExercise can use it.
     */
    private int EXERCISE_FREE_SPACE_LINES;

    /**
     * Set when the tip is shown and cleared when it is dismissed. While it is set, opening an
     * exercise shows the well-done alert.
     */
    private boolean mShowWellDoneOnExerciseShown;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        EXERCISE_FREE_SPACE_LINES = activity.getResources().getInteger(R.integer.exercise_free_space_lines_count);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The article placeholder is shown while the image loads and when loading fails.
        // resetViewBeforeLoading clears any previous image first.
        mImageOptions = getDefaultImageOptionsBuilder()
                .showImageOnLoading(R.drawable.img_article_photo)
                .showImageOnFail(R.drawable.img_article_photo)
                .resetViewBeforeLoading(true)
                .build();

        // Restores only what onSaveInstanceState wrote; on a fresh start the field initializers
        // stay in place.
        if (savedInstanceState != null) {
            Log.e(TAG, "load from saved state");
            mOperationId = savedInstanceState.getParcelable(OUT_STATE_OPERATION_ID);
            mCurrentExerciseId = savedInstanceState.getLong(OUT_STATE_CURRENT_EXERCISE_ID);
            mArticleScrollState = savedInstanceState.getParcelable(OUT_STATE_ARTICLE_SCROLL_STATE);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        // ButterKnife.inject must run before any @InjectView field is touched below.
        View root = inflater.inflate(R.layout.fragment_first_time_article, container, false);
        ButterKnife.inject(this, root);

        FontUtils.setLightTypeface(mLearningObjectivesLabel);
        FontUtils.setMediumTypeface(mLoginButton);
        FontUtils.setLightTypeface(mLoginLabel);

        mLoginButton.setOnClickListener(this);

        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        defaultDisplay.getSize(displaySize);

        // The spacer is as tall as the display, so any paragraph, even the last one, can be
        // scrolled up to the top of the viewport once the spacer is appended.
        mScrollingSpace = new Space(getActivity());
        mScrollingSpace.setMinimumHeight(displaySize.y);

        return root;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scroll changes drive when the exercise tip appears and where it sits.
        mScrollableContainer.setOnScrollChangedListener(new TextArticleScrollChangeListener());
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the action bar content with a layout holding a second sign-in button. Both
        // sign-in buttons are routed to onClick.
        ActionBar supportActionBar = getActionBar();
        supportActionBar.setCustomView(R.layout.ab_first_time_article);

        Button signInButton = (Button) supportActionBar.getCustomView().findViewById(R.id.btn_ab_sign_in);
        FontUtils.setMediumTypeface(signInButton);
        signInButton.setOnClickListener(this);
    }

    @Override public void onStart() {
        super.onStart();
        // Loads only while the article or the cursor is missing, so a fragment that kept its data
        // across stop and start does not fetch again. An idle id starts a new operation; otherwise
        // a fresh subscriber is attached to the one already known.
        if (mArticle == null || mExercisesCursor == null) {
            if (mOperationId.isIdle()) {
                mOperationId.subscribe(new GetFirstTimeArticleOperation(getActivity()), new
                        GetFirstTimeArticleSubscriber(this));
            } else {
                mOperationId.resubscribe(new GetFirstTimeArticleSubscriber(this));
            }
        }
    }


    @Override public void onStop() {
        super.onStop();
        // Detaches the subscriber so results are not delivered to a stopped fragment. The id is
        // kept for onStart to resubscribe.
        mOperationId.unsubscribe();
    }

    @Override public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_ab_sign_in:
            case R.id.btn_article_login_to_continue:
                AuthActivity.launchActivity(getActivity());
                break;
        }
    }

    protected void bindArticle(ServerArticleModel article) {
        // The title starts as plain text with no background. It turns white on a tinted background
        // only after an image loads. The version check exists because setBackground is only
        // available from Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mArticleTitle.setBackground(null);
        } else {
            mArticleTitle.setBackgroundDrawable(null);
        }
        mArticleTitle.setTextColor(getColor(R.color.text_article_title_no_image));
        mArticleTitle.setText(article.getTitle());
        FontUtils.setTitleTypeface(mArticleTitle);

        // bindArticlePoints reads mArticle rather than the parameter, so mArticle must be assigned
        // before this call.
        bindArticlePoints();

        // Null or empty objectives hide the whole block, label included.
        if (TextUtils.isEmpty(article.getLearningObjectives())) {
            mLearningObjectivesContainer.setVisibility(View.GONE);
        } else {
            mLearningObjectivesLabel.setVisibility(View.VISIBLE);
            mArticleObjectives
                    .setText(Html.fromHtml(article.getLearningObjectives(), null, new ListsTagHandler()));
            mLearningObjectivesContainer.setVisibility(View.VISIBLE);
        }

        // The placeholder is set up front so that an article without an image URL still shows it.
        mArticleImage.setImageResource(R.drawable.img_article_photo);
        if (!TextUtils.isEmpty(article.getImageUrl())) {
            ImageLoader.getInstance().displayImage(article.getImageUrl(), mArticleImage, mImageOptions,
                                                   new SimpleImageLoadingListener() {
                                                       @Override
                                                       public void onLoadingComplete(String imageUri, View view,
                                                                                     Bitmap loadedImage) {
                                                           mArticleTitle.setTextColor(getColor(android.R.color.white));
                                                           mArticleTitle.setBackgroundColor(getColor(R.color
                                                                                                             .bg_text_article_title));
                                                       }
                                                   });
        }

        String author = article.getAuthor();
        if (!TextUtils.isEmpty(author)) {
            // Builds the author line with the publish date, with the year shown.
            mArticleAuthor.setText(getString(R.string.label_article_author, article.getAuthor(),
                                             DateUtils.formatDateTime(getActivity(),
                                                                      article.getWsjPublishDate().getTime(),
                                                                      DateUtils.FORMAT_SHOW_YEAR)));

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mArticleAuthor.getText());
            // Colors the characters from index 3 for the author's length. For example, a
            // 5-character author gives the range 3 to 8. This only lines up if the label resource
            // places the author at offset 3.
            SpannableUtils.setTextColorSpan(spannableStringBuilder, getColor(R.color.text_article_author), 3, 3
                    + author.length());
            mArticleAuthor.setText(spannableStringBuilder);
        } else {
            mArticleAuthor.setText(
                    getString(R.string.label_article_no_author, DateUtils.formatDateTime(getActivity(),
                                                                                         article
                                                                                                 .getWsjPublishDate()
                                                                                                 .getTime(),
                                                                                         DateUtils
                                                                                                 .FORMAT_SHOW_YEAR)));
        }

        // The paragraph arrays filled here must exist before bindExercises indexes into them.
        prepareParagraphs(article.getContent());
    }

    protected void bindExercises() {
        if (mArticle == null || mExercisesCursor == null) {
            return;
        }
        // Rewinds to before the first row so the loop visits every row, even on a cursor that was
        // already read.
        mExercisesCursor.moveToPosition(-1);

        // Disposes the previous displayers before creating new ones. Removing at index 0 until the
        // list is empty clears it in order.
        while (mDisplayers.size() > 0) {
            ExerciseDisplayer oldDisplayer = mDisplayers.remove(0);
            if (oldDisplayer != null) {
                oldDisplayer.dispose();
            }
        }

        while (mExercisesCursor.moveToNext()) {

            // The paragraph index must be below the number of paragraphs from prepareParagraphs,
            // or the array access fails.
            int paragraphIndex = mExercisesCursor.getInt(mExercisesCursor.getColumnIndex("position_paragraph"));
            ExerciseDisplayer displayer = DisplayerFactory.createDisplayer(getActivity(),
                                                                           DisplayerFactory.DisplayerType.TEXT,
                                                                           mExercisesCursor, mParagraphViews[paragraphIndex],
                                                                           mExerciseFrame, this);

            // Several exercises can share a paragraph. Each one adds its links to the same
            // builder, and setText then shows the combined result.
            displayer.renderLinks(mParagraphs[paragraphIndex]);
            mParagraphViews[paragraphIndex].setText(mParagraphs[paragraphIndex]);

            // Picks the displayer to reopen when an exercise was open before recreation.
            if (mCurrentExerciseId != -1 && displayer.getId() == mCurrentExerciseId) {
                mCurrentDisplayer = displayer;
            }
            mDisplayers.add(displayer);
        }

        //after a delay, reopen the current exercise or restore the scroll position
        mArticleContent.postDelayed(new Runnable() {
            // Runs 512 ms after binding. Reopening an exercise scrolls through onShowExercise, so
            // the saved scroll position is restored only when nothing is reopened.
            @Override public void run() {
                if (mCurrentDisplayer != null) {
                    mCurrentDisplayer.showExercise();
                } else {
                    //if no exercises open we need to restore scroll position
                    mScrollableContainer.postDelayed(new Runnable() {
                        @Override public void run() {
                            // Restores only when a positive content height was saved. Child 0 is
                            // the scrolled content, and its height may differ from the saved one
                            // after relayout.
                            if (mArticleScrollState.height > 0) {
                                int height = mScrollableContainer.getChildAt(0).getHeight();
                                if (height != mArticleScrollState.height) {
                                    // Scales the saved offset to the new content height. For
                                    // example, y 600 of height 3000 becomes 400 of height 2000.
                                    // When the heights are equal, the saved offset is used as is.
                                    int y = height * mArticleScrollState.y / mArticleScrollState.height;
                                    mScrollableContainer.smoothScrollTo(mArticleScrollState.x, y);
                                } else {
                                    mScrollableContainer.smoothScrollTo(mArticleScrollState.x, mArticleScrollState.y);
                                }
                            }
                        }
                    }, 512);
                }
            }
        }, 512);
    }

    /**
     * Closes an open exercise and returns true to mark the back press as handled. It returns false
     * when the frame is not visible or no displayer is current.
     */
    public boolean onBackPressed() {
        if (mExerciseFrame.getVisibility() == View.VISIBLE && mCurrentDisplayer != null) {
            mCurrentDisplayer.hideExercise(true);
            return true;
        }
        return false;
    }

    private void prepareParagraphs(String text) {
        // Paragraphs are separated by a blank CRLF line; for example, "A\r\n\r\nB" gives two
        // paragraphs. Blank lines made of bare "\n\n" are not split.
        String[] stringParagraphs = text.split("\\r\\n\\r\\n");

        mParagraphs = new SpannableStringBuilder[stringParagraphs.length];

        // Views are created once and reused by index on later binds, so rebinding does not append
        // duplicate views to mArticleContent.
        if (mParagraphViews == null) {
            mParagraphViews = new TextView[stringParagraphs.length];
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.margin_half);
        for (int i = 0; i < stringParagraphs.length; i++) {
            mParagraphs[i] = new SpannableStringBuilder(stringParagraphs[i]);

            TextView textView = mParagraphViews[i];

            if (textView == null) {
                textView = new TextView(getActivity());
                textView.setTextAppearance(getActivity(), R.style.Widget_Newsmart_TextView_Article);
                textView.setPadding(0, 0, 0, padding);
                // LinkMovementMethod makes the exercise spans clickable, and the transparent
                // highlight hides the tap highlight.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
                mParagraphViews[i] = textView;
                mArticleContent.addView(textView);
            }
            textView.setText(mParagraphs[i]);
        }
    }

    @Override public void onShowExercise(ExerciseDisplayer displayer, int paragraphIndex, int top, int bottom, int
            center) {
        mCurrentDisplayer = displayer;
        // The user found an exercise without help, so the tip will no longer be triggered by
        // scrolling.
        mShowExerciseTipShouldBeDisplayed = false;

        // The well-done alert shows only while the tip is still up, that is, for an exercise
        // opened after the tip appeared and before it was dismissed.
        if (mShowWellDoneOnExerciseShown) {
            mCurrentDisplayer.showAlert(getString(R.string.alert_well_done));
        } else {
            mCurrentDisplayer.hideAlert();
        }

        if (mTip != null) {
            mTip.dismiss();
        }

        // Swaps the paragraph's links to their expanded form while the exercise is open;
        // onHideExercise reverses this.
        mCurrentDisplayer.renderExpandedLinks(mParagraphs[paragraphIndex]);
        mParagraphViews[paragraphIndex].setText(mParagraphs[paragraphIndex]);

        mCurrentExerciseId = mCurrentDisplayer.getId();

        // The first paragraph's paint stands for all paragraphs, since they share one text style.
        // For example, 3 lines with ascent -28 and descent 7 give delta = 3 * 35 = 105 px.
        Paint.FontMetricsInt fm = mParagraphViews[0].getPaint().getFontMetricsInt();
        final int delta = EXERCISE_FREE_SPACE_LINES * (Math.abs(fm.ascent) + Math.abs(fm.descent));
        // top is relative to mArticleContent; adding its top converts the value into its parent's
        // coordinates.
        final int paragraphTop = mArticleContent.getTop() + top;

        // The scroll waits for the scroll view's next layout, which the spacer added below
        // triggers. The listener removes itself so later layouts do not scroll again.
        mScrollableContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                                 int oldTop, int oldRight, int oldBottom) {
                mScrollableContainer.removeOnLayoutChangeListener(this);
                mScrollableContainer.smoothScrollTo(0, paragraphTop - delta);
            }
        });

        // Appends the spacer as the last child so there is room to scroll, and locks scrolling
        // while the exercise is open.
        mMainContainer.addView(mScrollingSpace, mMainContainer.getChildCount());
        mScrollableContainer.setScrollEnabled(false);
    }

    @Override public void onHideExercise(int paragraphIndex) {
        // Undoes onShowExercise: removes the spacer, renders the hidden-state links, clears the
        // current id to -1 and unlocks scrolling.
        mMainContainer.removeView(mScrollingSpace);
        if (mCurrentDisplayer != null) {
            mCurrentDisplayer.renderLinksOnHide(mParagraphs[paragraphIndex]);
            mParagraphViews[paragraphIndex].setText(mParagraphs[paragraphIndex]);
        }
        mCurrentDisplayer = null;
        mCurrentExerciseId = -1;
        mScrollableContainer.setScrollEnabled(true);
    }

    @Override public void onNextExercise(BaseExerciseModel exercise) {
        // The next exercise follows list order. When the current one is last, it closes and
        // nothing else opens.
        int indexOfCurrentRenderer = mDisplayers.indexOf(mCurrentDisplayer);
        mCurrentDisplayer.hideExercise(false);
        if (indexOfCurrentRenderer < mDisplayers.size() - 1) {
            mCurrentDisplayer = mDisplayers.get(indexOfCurrentRenderer + 1);
            mCurrentDisplayer.showExercise();
        }
    }

    @Override public void onCheckExercise(BaseExerciseModel exercise, boolean isCorrect) {
        // Wrong answers change nothing. A correct answer adds its points to the finished count of
        // its section: 1 is vocabulary, 0 is grammar and 2 is reading. For example, 2 points on a
        // finished count of 3 give 5. Any other section adds nothing, but the counters are still
        // refreshed.
        if (isCorrect) {
            switch (exercise.getSection().get()) {
                case 1:
                    mArticle.setFinishedVocabularyCount(mArticle.getFinishedVocabularyCount() + exercise
                            .getPoints());
                    break;
                case 0:
                    mArticle.setFinishedGrammarCount(mArticle.getFinishedGrammarCount() + exercise.getPoints());
                    break;
                case 2:
                    mArticle.setFinishedReadingCount(mArticle.getFinishedReadingCount() + exercise.getPoints());
                    break;
            }
            bindArticlePoints();
        }
    }

    /**
     * For each section, a positive total sets the bar's maximum to that total and its progress to
     * the finished count, and builds the counter text. A zero total hides the row, and nothing
     * here makes it visible again.
     */
    private void bindArticlePoints() {
        int vocabularyCount = mArticle.getVocabularyCount();
        if (vocabularyCount > 0) {
            mArticleVocabProgress.setMax(vocabularyCount);
            mArticleVocabProgress.setProgress(mArticle.getFinishedVocabularyCount());
            mArticleVocabTextView.setText(
                    createCountersSpans(getResources(), R.string.label_article_vocab,
                                        mArticle.getFinishedVocabularyCount(), vocabularyCount));
        } else {
            mArticleVocabView.setVisibility(View.GONE);
        }

        int grammarCount = mArticle.getGrammarCount();
        if (grammarCount > 0) {
            mArticleGrammarProgress.setMax(grammarCount);
            mArticleGrammarProgress.setProgress(mArticle.getFinishedGrammarCount());
            mArticleGrammarTextView.setText(
                    createCountersSpans(getResources(), R.string.label_article_grammar,
                                        mArticle.getFinishedGrammarCount(), grammarCount));
        } else {
            mArticleGrammarView.setVisibility(View.GONE);
        }

        int readingCount = mArticle.getReadingCount();
        if (readingCount > 0) {
            mArticleCompProgress.setMax(readingCount);
            mArticleCompProgress.setProgress(mArticle.getFinishedReadingCount());
            mArticleCompTextView.setText(
                    createCountersSpans(getResources(), R.string.label_article_comp,
                                        mArticle.getFinishedReadingCount(), readingCount));
        } else {
            mArticleCompView.setVisibility(View.GONE);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(OUT_STATE_CURRENT_EXERCISE_ID, mCurrentExerciseId);
        outState.putParcelable(OUT_STATE_OPERATION_ID, mOperationId);

        // Saved only while the view exists. The content height is stored so bindExercises can
        // scale y if the height changes.
        if (mScrollableContainer != null) {
            mArticleScrollState.x = mScrollableContainer.getScrollX();
            mArticleScrollState.y = mScrollableContainer.getScrollY();
            mArticleScrollState.height = mScrollableContainer.getChildAt(0).getHeight();
            outState.putParcelable(OUT_STATE_ARTICLE_SCROLL_STATE, mArticleScrollState);
        }
    }

    /**
     * The ranges assume the label begins with "finished / max". For example, finished 3 and max 12
     * give left "3 " = 2 and right "/ 12" = 4. So 0 to 6 is light, 2 to 6 is colored, and 6 to the
     * end is bold.
     */
    private SpannableStringBuilder createCountersSpans(Resources resources, @StringRes int labelId, int mFinishedCount,
                                                       int mMaxCount) {
        SpannableStringBuilder countersSpans = new SpannableStringBuilder(
                resources.getString(labelId, mFinishedCount, mMaxCount));

        int rightCount = String.valueOf("/ " + mMaxCount).length();
        int leftCount = String.valueOf(mFinishedCount + " ").length();

        SpannableUtils.setLightSpan(countersSpans, 0, leftCount + rightCount);
        SpannableUtils.setBoldSpan(countersSpans, leftCount + rightCount, countersSpans.length());
        SpannableUtils.setTextColorSpan(countersSpans, getColor(R.color.text_article_exercise_counters), leftCount,
                leftCount + rightCount);

        return countersSpans;
    }

    @Override public void onDestroyView() {
        // Disposes every displayer before the view hierarchy is released.
        while (mDisplayers.size() > 0) {
            ExerciseDisplayer oldDisplayer = mDisplayers.remove(0);
            if (oldDisplayer != null) {
                oldDisplayer.dispose();
            }
        }
        super.onDestroyView();
    }

    @Override public void onDismiss(NewsmartTip tip) {
        // Clearing the flag stops later exercises from showing the well-done alert. Nulling mTip
        // allows showExerciseTip to create a tip again.
        mShowWellDoneOnExerciseShown = false;
        mRoot.removeView(tip);
        mTip = null;
    }

    private class GetFirstTimeArticleSubscriber extends NewsmartSubscriber<Pair<ServerArticleModel, MatrixCursor>> {

        public GetFirstTimeArticleSubscriber(Toaster toaster) {
            super(toaster);
        }

        /**
         * Order matters: mArticle must be set before bindArticle, which must fill the paragraph
         * arrays before bindExercises reads them.
         */
        @Override public void onNext(Pair<ServerArticleModel, MatrixCursor> pair) {
            mArticle = pair.first;
            mExercisesCursor = pair.second;
            bindArticle(mArticle);
            bindExercises();
            removeProgressBar();
        }
    }

    private void removeProgressBar() {
        // Fades out the loading overlay.
        mProgressBarContainer.startAnimation(AnimationFactory.getFadeOutAnimation(getActivity(), mProgressBarContainer));
    }

    private void showExerciseTip() {
        Log.d(TAG, "showExerciseTip");
        Rect textLocation = getTextLocationForTip();

        // Needs a text location from TipUtils and no existing tip. It records the display in
        // Chest, which is where mShowExerciseTipShouldBeDisplayed reads its starting value.
        if (textLocation != null && mTip == null) {
            mTip = new NewsmartTip(getActivity(), getString(R.string.label_tip_tap_to_show_exercise));
            mTip.setMinHorizontalMargin(getResources().getDimensionPixelOffset(R.dimen.margin_default));
            mTip.setOnDismissListener(this);

            mRoot.addView(mTip);
            updateTipPosition(textLocation);

            mShowExerciseTipShouldBeDisplayed = false;
            mShowWellDoneOnExerciseShown = true;

            Chest.HelpInfo.setShowExerciseTipWasDisplayed(true);
        }
    }

    /**
     * A null location hides the tip. Otherwise the tip is anchored at the horizontal center and
     * the top edge of the text rect.
     */
    private void updateTipPosition(Rect textLocation) {
        if (textLocation == null) {
            mTip.hide();
        } else {
            if (mTip.getVisibility() == View.GONE) {
                mTip.setVisibility(View.VISIBLE);
            }
            mTip.setLocation(textLocation.left + textLocation.width() / 2, textLocation.top);
        }
    }

    private Rect getTextLocationForTip() {
        return TipUtils.getTextLocationForExerciseTip(mArticleContent, getActivity());
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // Repositioning waits for the next global layout, after which the text locations reflect
        // the new configuration.
        if (mTip != null) {
            ViewTreeObserver observer = mRoot.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(mListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
            // The listener removes itself so it runs once per configuration change. Older devices
            // use the deprecated removal call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            Rect textLocation  = getTextLocationForTip();
            updateTipPosition(textLocation);
        }
    };

    private class TextArticleScrollChangeListener implements NewsmartScrollView.OnScrollChangedListener {

        /**
         * Read when the listener is constructed in onViewCreated, while the fragment still has
         * resources.
         */
        private final int SCROLL_TO_SHOW_TIP = getResources().getDimensionPixelSize(R.dimen
                                                                           .article_scroll_to_show_tip);

        @Override public void onScrollChanged(int horizontalScroll, int verticalScroll,
                                              int oldHorizontalScroll, int oldVerticalScroll) {
            showOrUpdateTip(verticalScroll);
        }

        private void showOrUpdateTip(int verticalScrollPosition) {
            // Shows the tip the first time the scroll passes the threshold. Otherwise an existing
            // tip follows the text, and it is hidden when no location is found.
            if (mShowExerciseTipShouldBeDisplayed && verticalScrollPosition > SCROLL_TO_SHOW_TIP) {
                showExerciseTip();
            } else {
                Rect textLocation = getTextLocationForTip();
                if (mTip != null) {
                    updateTipPosition(textLocation);
                }
            }
        }
    }
}
