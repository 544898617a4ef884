/*
 * Builds a text article screen from one TextView per paragraph, each showing a
 * SpannableStringBuilder with a translation span on every word of two or more characters; tapping
 * a word calls onTranslate, which highlights it and opens an action mode with copy and dictionary
 * actions. The mParagraphs and mParagraphViews arrays are shared by index with the exercise
 * displayers, which rewrite link spans in a paragraph's builder before the fragment resets that
 * view's text. bindExercises indexes the arrays that prepareParagraphs creates in bindArticle, so
 * the article must be bound first. The highlighted word, and whether the first-use tip is still
 * owed, are written to the saved instance state and replayed once the article is bound again.
 * Several steps wait 512 ms on the view's message queue before they scroll or place the tip.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.ui.activities.article.DictionaryActivity;
import com.sylavel.newsmart.ui.widgets.NewsmartTip;
import com.sylavel.newsmart.utils.Destroyable;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.TipUtils;
import com.sylavel.newsmart.utils.exercise.displayer.DisplayerFactory;
import com.sylavel.newsmart.utils.exercise.displayer.ExerciseDisplayer;
import com.sylavel.newsmart.utils.spans.ArticleTranslationClickableSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Displays an article with text content and its exercises.
 */
public class TextArticleFragment extends ArticleFragment implements ArticleTranslationClickableSpan.OnTranslateListener, NewsmartTip.OnDismissListener {

    private static final String TAG = Log.getNormalizedTag(TextArticleFragment.class);

    /**
     * Bundle key for the parcelled selected-word wrapper. The stored value is null when no word is
     * highlighted.
     */
    private static final String OUT_STATE_SELECTED_WORD_WRAPPER =
            "SELECTED_WORD_WRAPPER_OUT_STATE";

    /**
     * Bundle key for whether the translation tip still has to be shown after recreation.
     */
    private static final String OUT_STATE_TIP_SHOULD_BE_DISPLAYED =
            "OUT_STATE_TIP_SHOULD_BE_DISPLAYED";

    /**
     * Filled by the generated view injector. The tip view is added to and removed from this
     * layout.
     */
    @InjectView(R.id.rl_root)
    protected RelativeLayout mRoot;

    /**
     * Non-null only while the word action mode is open. onTranslate starts a mode only when this
     * is null, onDestroyActionMode clears it, and the scroll listener ignores scrolling while it
     * is set.
     */
    private ActionMode mActionMode;
    /**
     * One view per paragraph, index-aligned with mParagraphs. It is created once and reused by
     * later prepareParagraphs calls.
     */
    private TextView[] mParagraphViews;

    /**
     * Text of each paragraph with its spans. It is rebuilt on every prepareParagraphs call, and
     * displayers and the selection code add and remove spans on these builders.
     */
    private SpannableStringBuilder[] mParagraphs;
    /**
     * The currently highlighted word. Right after onCreate restores state, it holds the saved word
     * until bindArticle replays it.
     */
    private WordSelectionSpanWrapper mWordSelectionWrapper;
    /**
     * Blank view one screen tall, appended below the content while an exercise is open.
     */
    private Space mScrollingSpace;

    /**
     * Set when the tip is shown and cleared when it is dismissed. It is passed on to the
     * dictionary screen.
     */
    private boolean mShowWellDoneOnTranslationShown;
    /**
     * The tip view on screen, or null when no tip is shown.
     */
    private NewsmartTip mTip;
    /**
     * True while the help flag says the translation tip has never been shown. A restored Bundle
     * value overrides it in onCreate.
     */
    boolean mShowTranslationTipShouldBeDisplayed = !Chest.HelpInfo.isShowTranslationTipWasDisplayed();

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored only on recreation. The wrapper is not applied here, because the
        // paragraph views do not exist yet; bindArticle replays it.
        if (savedInstanceState != null) {
            mWordSelectionWrapper = savedInstanceState.getParcelable(OUT_STATE_SELECTED_WORD_WRAPPER);
            mShowTranslationTipShouldBeDisplayed = savedInstanceState.getBoolean(OUT_STATE_TIP_SHOULD_BE_DISPLAYED);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, root);
        //add empty space in the end of article, which allow to scroll article to exercise position
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        mScrollingSpace = new Space(getActivity());
        // The minimum height is the display height in pixels. Once this space is appended after
        // the content, even the last paragraph can be scrolled to the top of the screen.
        mScrollingSpace.setMinimumHeight(screenSize.y);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swaps in a listener that skips scroll-state and tip updates while the action mode is
        // open.
        mScrollableContainer.setOnScrollChangedListener(new TextArticleScrollChangeListener());
    }

    @Override
    protected void bindArticle(ArticleModel articleModel) {
        super.bindArticle(articleModel);
        // Analytics state is applied only on the first run, not when the fragment is recreated.
        if (isFirstRun()) {
            OmnitureDelegate.applyTextArticleState(articleModel);
        }
        // A placeholder image is shown first. When the image URL is empty it stays, and the title
        // keeps its normal colours.
        mArticleImage.setImageResource(R.drawable.img_article_photo);
        if (!TextUtils.isEmpty(articleModel.getImageUrl())) {
            ImageLoader.getInstance().displayImage(articleModel.getImageUrl(), mArticleImage, mImageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The title switches to white text on a tinted background only after
                            // the remote image has loaded.
                            mArticleTitle.setTextColor(getColor(android.R.color.white));
                            mArticleTitle.setBackgroundColor(getColor(R.color.bg_text_article_title));
                        }
                    });
        }

        prepareParagraphs(articleModel.getContent());

        // This step bolds mParagraphs[0], so the content needs at least one paragraph.
        prepareInContentTitle();

        if (mShowTranslationTipShouldBeDisplayed) {
            showTranslationTip();
        }

        // Replays a saved selection. The field is cleared first because otherwise isSame would
        // match and onTranslate would call finish on an action mode that does not exist yet. The
        // restored wrapper is then destroyed, since its span was rebuilt from a colour alone and
        // was never attached to any text.
        if (mWordSelectionWrapper != null) {
            WordSelectionSpanWrapper clone = mWordSelectionWrapper;
            mWordSelectionWrapper = null;
            onTranslate(clone.mWord, clone.mParagraphIndex, clone.mStart, clone.mEnd);
            clone.destroy();
        }
    }

    @Override
    protected void bindExercises() {
        // Works only when both the article and the exercise cursor are present; otherwise it
        // returns without doing anything.
        if (mArticle == null || mExercisesCursor == null) {
            return;
        }

        super.bindExercises();

        // Each remaining cursor row is one exercise, anchored to the paragraph given by its
        // position_paragraph column.
        while (mExercisesCursor.moveToNext()) {
            int paragraphIndex = mExercisesCursor.getInt
                    (mExercisesCursor.getColumnIndex("position_paragraph"));

            final ExerciseDisplayer articleExerciseRenderer =
                    DisplayerFactory.createDisplayer(getActivity(), DisplayerFactory.DisplayerType.TEXT,
                            mExercisesCursor, mParagraphViews[paragraphIndex], mExerciseFrame, this);

            // If renderLinks throws, the exercise is dropped: it is not added to mDisplayers and
            // cannot become current. The paragraph view is refreshed either way.
            boolean success = true;
            try {
                articleExerciseRenderer.renderLinks(mParagraphs[paragraphIndex]);
            } catch (Exception e) {
                success = false;
            }
            mParagraphViews[paragraphIndex].setText(mParagraphs[paragraphIndex]);

            // Re-selects the exercise that was open before recreation by matching ids. A value of
            // -1 means no exercise was open.
            if (mCurrentExerciseId != -1 && success && articleExerciseRenderer.getId() == mCurrentExerciseId)
                mCurrentDisplayer = articleExerciseRenderer;

            if (success) {
                mDisplayers.add(articleExerciseRenderer);
            }
        }
        // After 512 ms, either the remembered exercise is reopened or the saved scroll position is
        // restored.
        mArticleContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentDisplayer != null)
                    mCurrentDisplayer.showExercise();
                else {
                    restoreScrollPosition();
                }
            }
        }, 512);

    }

    /**
     * Scales the saved y offset to the current content height. For example, y 1000 saved at height
     * 4000 with new height 6000 gives 6000 * 1000 / 4000 = 1500. A saved height of 0 means there
     * is nothing to restore.
     */
    private void restoreScrollPosition() {
        mScrollableContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mArticleScrollState.height > 0) {
                    int newScrollY = mScrollableContainer.getChildAt(0).getHeight();
                    if(newScrollY != mArticleScrollState.height){
                        newScrollY = newScrollY * mArticleScrollState.y / mArticleScrollState.height;
                    } else {
                        newScrollY = mArticleScrollState.y;
                    }
                    mScrollableContainer.smoothScrollTo(mArticleScrollState.x, newScrollY);
                }
            }
        }, 512);
    }

    /**
     * If mParagraphViews already exists it is kept and only its texts are replaced, so a later
     * call relies on the same paragraph count.
     */
    private void prepareParagraphs(String[] paragraphs) {
        mParagraphs = new SpannableStringBuilder[paragraphs.length];
        if (mParagraphViews == null) {
            mParagraphViews = new TextView[paragraphs.length];
        }
        final int paragraphDividerSize = getResources().getDimensionPixelSize(R.dimen.margin_half);
        for (int i = 0; i < paragraphs.length; i++) {
            mParagraphs[i] = createTranslationSpans(i, paragraphs[i]);
            TextView textView = mParagraphViews[i];
            if (textView == null) {
                textView = new TextView(getActivity());
                textView.setTextAppearance(getActivity(), R.style.Widget_Newsmart_TextView_Article);
                // The bottom padding is the gap between paragraphs.
                textView.setPadding(0, 0, 0, paragraphDividerSize);
                // LinkMovementMethod is what lets the clickable translation spans receive taps.
                // The transparent highlight colour hides the default pressed highlight.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(Color.TRANSPARENT);
                mParagraphViews[i] = textView;
                // Views are appended in paragraph order, so child order matches array index.
                mArticleContent.addView(textView);
            }
            textView.setText(mParagraphs[i]);
        }
    }

    /**
     * Bolds the whole first paragraph so that it reads as the article title.
     */
    private void prepareInContentTitle() {
        //make first paragraph like title
        SpannableStringBuilder builder = mParagraphs[0];
        SpannableUtils.setBoldSpan(builder, 0 , builder.length());
        mParagraphViews[0].setText(builder);
    }

    /**
     * Loop by characters in article paragraph and create spans for words with length more that 1 character
     *
     * @param paragraphIndex index of paragraph
     * @param paragraph      Text of paragraph
     * @return Formated text for paragraph
     */
    private SpannableStringBuilder createTranslationSpans(int paragraphIndex, String paragraph) {
        // Example: for "it's a cat." the run "it's" becomes a span over 0..4; "a" is skipped
        // because it has only one character; "cat" gets a span over 7..10. Span ends are
        // exclusive. Digits and hyphens break words, so "e-mail" yields only a span over "mail".
        char[] chars = paragraph.toCharArray();
        SpannableStringBuilder builder = new SpannableStringBuilder(paragraph);

        int wordStartIndex = -1;
        StringBuilder word = null;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            //if char is letter or apostrophe for word
            if (Character.isLetter(c) || '\'' == c) {
                //if it is start of new word
                if (wordStartIndex == -1) {
                    //then remember current index as start of word and store char in word string
                    wordStartIndex = i;
                    word = new StringBuilder(String.valueOf(c));
                } else {
                    //if in progress, append current char to word string
                    word.append(c);
                }
            } else {
                //if char is not letter and not apostrophe that
                //we are must to make translation span if word was built
                if (wordStartIndex != -1) {
                    // Single-letter words get no translation span.
                    if (word.length() > 1) {
                        SpannableUtils.setArticleTranslationSpan(builder, this, word.toString(), paragraphIndex, wordStartIndex, i);
                    }
                    //and set word pointer to -1 which indicates that we haven't in word flow
                    wordStartIndex = -1;
                }
            }
        }
        //the paragraph may end in the middle of a word
        if (wordStartIndex != -1 && word.length() > 1) {
            SpannableUtils.setArticleTranslationSpan(builder, this, word.toString(), paragraphIndex, wordStartIndex, chars.length);
        }
        return builder;
    }

    /**
     * Highlights the tapped word with a background span and records it in a new wrapper, removing
     * any earlier highlight. The action mode is started only for the first selection; later taps
     * reuse the open mode.
     */
    @Override
    public void onTranslate(String word, int paragraphIndex, int startIndex, int endIndex) {
        Log.i(TAG, "translate: " + word);

        final SpannableStringBuilder paragraphSpan = mParagraphs[paragraphIndex];
        if (mWordSelectionWrapper != null) {
            //if we call same word twice then we must to ignore it
            if (mWordSelectionWrapper.isSame(paragraphIndex, startIndex, endIndex)) {
                // Tapping the highlighted word again closes the action mode. Its
                // onDestroyActionMode then removes the highlight and clears the wrapper.
                mActionMode.finish();
                return;
            }
            //if it is same paragraph, then we must to remove really old span, not previous
            if (mWordSelectionWrapper.getParagraphIndex() == paragraphIndex) {
                // Here the view does not need refreshing yet, because the setText further down
                // redraws this paragraph.
                paragraphSpan.removeSpan(mWordSelectionWrapper.getSpan());
            } else {
                //update paragraph with selected word, which was in previous paragraph
                mParagraphs[mWordSelectionWrapper.getParagraphIndex()].removeSpan(mWordSelectionWrapper.getSpan());
                // The old highlight is in another paragraph, so that view must be redrawn now.
                mParagraphViews[mWordSelectionWrapper.getParagraphIndex()].setText(mParagraphs[mWordSelectionWrapper.getParagraphIndex()]);
            }
        }

        //then create new selected word wrapper
        mWordSelectionWrapper = new WordSelectionSpanWrapper()
                    .setSpan(SpannableUtils.setTextBackgroundColorSpan(paragraphSpan, getColor(R.color.text_selection_color), startIndex, endIndex))
                    .setParagraphIndex(paragraphIndex)
                    .setWord(word)
                    .setStart(startIndex)
                    .setEnd(endIndex);
        mParagraphViews[paragraphIndex].setText(paragraphSpan);
        if (mActionMode == null) {
            showTransparentActionBar();
            mActionMode = startActionMode(mActionModeCallback);
        }
    }



    /**
     * Expands the exercise links in its paragraph, closes any word action mode, scrolls the
     * exercise into place once layout changes, and locks scrolling until onHideExercise.
     */
    @Override
    public void onShowExercise(ExerciseDisplayer newRenderer, final int paragraphIndex, final int paddingTop, final int paddingBottom, int maxScroll) {

        mCurrentDisplayer = newRenderer;
        mCurrentDisplayer.renderExpandedLinks(mParagraphs[paragraphIndex]);
        mParagraphViews[paragraphIndex].setText(mParagraphs[paragraphIndex]);
        mCurrentExerciseId = mCurrentDisplayer.getId();
        if (mActionMode != null) {
            mActionMode.finish();
        }

        // Leaves EXERCISE_FREE_SPACE_LINES lines of text visible above the exercise. For example,
        // with an ascent of -30 and a descent of 8, each line counts as 38 px.
        Paint.FontMetricsInt fontMetricsInt = mParagraphViews[0].getPaint().getFontMetricsInt();
        final int scrollOffset = EXERCISE_FREE_SPACE_LINES
                * (Math.abs(fontMetricsInt.ascent) + Math.abs(fontMetricsInt.descent))
                ;
        // The exercise's offset inside the scroll child: the top of the content container plus the
        // paddingTop supplied by the displayer.
        final int positionInParent = mArticleContent.getTop() + paddingTop;

        //we must to wait for view to be laid out first before we can scroll to the exercise
        mScrollableContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so later layout passes do not scroll again.
                mScrollableContainer.removeOnLayoutChangeListener(this);
                mScrollableContainer.smoothScrollTo(0, positionInParent - scrollOffset);
            }
        });
        //add transparent view to provider ability to scroll article to exercise position

        if (mScrollingSpace.getParent() == null) {
            mMainContainer.addView(mScrollingSpace, mMainContainer.getChildCount());
        }
        // Scrolling stays disabled until onHideExercise re-enables it.
        mScrollableContainer.setScrollEnabled(false);

        dismissTip();
    }

    private void dismissTip() {
        if (mTip != null) mTip.dismiss();
    }

    @Override
    public void onHideExercise(int paragraphNumber) {
        // Undoes what onShowExercise set up: it removes the space, restores the link spans, clears
        // the current exercise and unlocks scrolling.
        mMainContainer.removeView(mScrollingSpace);
        if (mCurrentDisplayer != null) {
            mCurrentDisplayer.renderLinksOnHide(mParagraphs[paragraphNumber]);
            mParagraphViews[paragraphNumber].setText(mParagraphs[paragraphNumber]);
        }
        mCurrentDisplayer = null;
        mCurrentExerciseId = -1;
        mScrollableContainer.setScrollEnabled(true);
    }

    /**
     * Steps through mDisplayers in list order and expects an open exercise in mCurrentDisplayer.
     * When the current exercise is the last one, it is only hidden.
     */
    @Override
    public void onNextExercise(BaseExerciseModel model) {
        //get current renderer
        int indexOfCurrentRenderer = mDisplayers.indexOf(mCurrentDisplayer);
        //send it command to hide current exercise view
        mCurrentDisplayer.hideExercise(false);

        //then move to next if possible and display it
        if (indexOfCurrentRenderer < mDisplayers.size() - 1) {
            mCurrentDisplayer = mDisplayers.get(indexOfCurrentRenderer + 1);
            mCurrentDisplayer.showExercise();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(OUT_STATE_SELECTED_WORD_WRAPPER, mWordSelectionWrapper);
        // Saved as true when the tip is still owed or is on screen now, so recreation shows it
        // again.
        outState.putBoolean(OUT_STATE_TIP_SHOULD_BE_DISPLAYED,
                mShowTranslationTipShouldBeDisplayed || mTip != null);
    }

    @Override
    public void onDestroyView() {
        // Each displayer is disposed and removed before the parent tears down the views.
        while (mDisplayers.size() > 0) {
            ExerciseDisplayer oldRenderer = mDisplayers.remove(0);
            if (oldRenderer != null) {
                oldRenderer.dispose();
            }
        }
        super.onDestroyView();
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_action_mode_article, menu);
            Log.d(TAG, "Action mode created");
            // Notifies the points controller when the action mode opens; onDestroyActionMode sends
            // the matching call.
            mPointsController.onActionModeCreated();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu never changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Without a selected word there is nothing to act on, so the mode is closed.
            if (mWordSelectionWrapper == null) {
                mode.finish();
                return true;
            }
            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.action_copy:
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        String word = mWordSelectionWrapper.getWord();
                        // The copied word serves as both the clip label and the clip text.
                        ClipData clip = ClipData.newPlainText(word, word);
                        clipboard.setPrimaryClip(clip);
                        showToast(getString(R.string.toast_word_copied, word));
                    }
                    handled = true;
                    break;
                case R.id.action_translate:
                    MixpanelUtils.trackUserLaunchesDictionary(getActivity(), mArticle, mWordSelectionWrapper.getWord());
                    DictionaryActivity.launchActivity(getActivity(), mWordSelectionWrapper.getWord(), mShowWellDoneOnTranslationShown);
                    dismissTip();
                    handled = true;
                    break;
            }
            // Only handled items close the mode; any other item leaves it open.
            if (handled) {
                mode.finish();
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Removes the highlight, redraws its paragraph and drops the wrapper, so a fresh
            // selection starts clean.
            if (mWordSelectionWrapper != null) {
                final int paragraphCount = mWordSelectionWrapper.getParagraphIndex();

                mParagraphs[paragraphCount].removeSpan(mWordSelectionWrapper.getSpan());
                mParagraphViews[paragraphCount].setText(mParagraphs[paragraphCount]);
                mWordSelectionWrapper.destroy();
                mWordSelectionWrapper = null;
            }
            mPointsController.onActionModeDestroyed();
            mActionMode = null;
        }
    };

    /**
     * Clears the flag passed to the dictionary screen and takes the tip view off the root layout.
     */
    @Override
    public void onDismiss(NewsmartTip wrapper) {
        mShowWellDoneOnTranslationShown = false;
        mRoot.removeView(wrapper);
        mTip = null;
    }

    private void showTranslationTip() {
        Log.d(TAG, "showTranslationTip");
        // Waits 512 ms before locating text for the tip. No tip is created when no location is
        // found or a tip already exists. In that case the owed flag stays set, so saved state
        // still carries it.
        mArticleContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect textLocationForTip = getTextLocationForTip();
                if (textLocationForTip != null && mTip == null) {
                    mTip = new NewsmartTip(getActivity(),
                            getString(R.string.label_tip_tap_to_show_translation));
                    mTip.setMinHorizontalMargin(getResources().getDimensionPixelOffset(R.dimen.margin_default));
                    mTip.setOnDismissListener(TextArticleFragment.this);
                    mRoot.addView(mTip);
                    updateTipPosition(textLocationForTip);
                    mShowTranslationTipShouldBeDisplayed = false;
                    mShowWellDoneOnTranslationShown = true;
                    // Records that the tip has been shown, so it is not shown again when the
                    // fragment is next created.
                    Chest.HelpInfo.setShowTranslationTipWasDisplayed(true);
                }
            }
        }, 512);
    }

    /**
     * Centres the tip horizontally over the rectangle, at the rectangle's top edge. A null
     * rectangle hides the tip instead.
     */
    private void updateTipPosition(Rect rect) {
        if (rect == null) {
            mTip.setVisibility(View.GONE);
        } else {
            mTip.setVisibility(View.VISIBLE);
            mTip.setLocation(rect.left + rect.width() / 2, rect.top);
        }
    }

    private Rect getTextLocationForTip() {
        return TipUtils.getTextLocationForTranslationTip(mArticleContent, getActivity());
    }


    /**
     * Holds the selected word's span, paragraph index and character range. Only the span's colour
     * is parcelled, so a restored wrapper holds a new span that is not attached to any text.
     * writeToParcel reads that colour, so it needs mSpan, which destroy clears. The write order
     * and the Parcel constructor's read order must match.
     */
    private static class WordSelectionSpanWrapper implements Destroyable, Parcelable  {
        private BackgroundColorSpan mSpan;
        private int mParagraphIndex;
        private String mWord;
        private int mStart,mEnd;


        private WordSelectionSpanWrapper() {
        }

        public WordSelectionSpanWrapper setSpan(BackgroundColorSpan span) {
            this.mSpan = span;
            return this;
        }

        public WordSelectionSpanWrapper setWord(String word) {
            this.mWord = word;
            return this;
        }

        public WordSelectionSpanWrapper setParagraphIndex(int paragraphIndex) {
            this.mParagraphIndex = paragraphIndex;
            return this;
        }

        public WordSelectionSpanWrapper setStart(int start) {
            mStart = start;
            return this;
        }
        public WordSelectionSpanWrapper setEnd(int end) {
            mEnd = end;
            return this;
        }


        public BackgroundColorSpan getSpan() {
            return mSpan;
        }

        public String getWord() {
            return mWord;
        }

        public int getParagraphIndex() {
            return mParagraphIndex;
        }

        /**
         * Compares only the paragraph and the character range, not the word text.
         */
        public boolean isSame(int paragraphIndex, int start, int end) {
            return (mParagraphIndex == paragraphIndex)
                    && (mStart == start)
                    && (mEnd == end);
        }

        @Override
        public void destroy() {
            mSpan = null;
            mWord = null;
        }

        /**
         * A shallow copy; both wrappers share the same span object.
         */
        @Override
        public WordSelectionSpanWrapper clone() {
            WordSelectionSpanWrapper r = new WordSelectionSpanWrapper();
            r.mSpan = this.mSpan;
            r.mParagraphIndex = this.mParagraphIndex;
            r.mWord = this.mWord;
            r.mStart = this.mStart;
            r.mEnd = this.mEnd;
            return r;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mSpan.getBackgroundColor());
            dest.writeString(this.mWord);
            dest.writeInt(this.mParagraphIndex);
            dest.writeInt(this.mStart);
            dest.writeInt(this.mEnd);
        }

        private WordSelectionSpanWrapper(Parcel in) {
            this.mSpan = new BackgroundColorSpan(in.readInt());
            this.mWord = in.readString();
            this.mParagraphIndex = in.readInt();
            this.mStart = in.readInt();
            this.mEnd = in.readInt();
        }

        public static final Parcelable.Creator<WordSelectionSpanWrapper> CREATOR = new Parcelable.Creator<WordSelectionSpanWrapper>() {
            public WordSelectionSpanWrapper createFromParcel(Parcel source) {
                return new WordSelectionSpanWrapper(source);
            }

            public WordSelectionSpanWrapper[] newArray(int size) {
                return new WordSelectionSpanWrapper[size];
            }
        };
    }

    private class TextArticleScrollChangeListener extends ArticleFragment.ScrollChangeListener {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // While a word is selected, neither the article scroll state nor the tip position is
            // updated.
            if (mActionMode == null) {
                super.onScrollChanged(l, t, oldl, oldt);//update article state
                updateTip();
            }
        }

        /**
         * Repositions the tip only when one exists; a null location hides it.
         */
        private void updateTip() {
            Rect textLocationForTip = getTextLocationForTip();
            if (mTip != null) {
                updateTipPosition(textLocationForTip);
            }
        }
    }
}
