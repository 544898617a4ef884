package com.sylavel.newsmart.ui.fragments.article;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.GetArticleByIdOperation;
import com.sylavel.newsmart.processor.operations.impl.article.SaveForLaterOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.article.ArticlesLauncher;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.activities.base.BaseShareActivity;
import com.sylavel.newsmart.ui.fragments.BaseFragment;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.NewsmartScrollView;
import com.sylavel.newsmart.ui.widgets.WhatsNextLayout;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.exercise.displayer.ExerciseDisplayer;
import com.sylavel.newsmart.utils.exercise.displayer.ExerciseDisplayerWrapper;
import com.sylavel.newsmart.utils.html.ListsTagHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract fragment that displays an article. It contains a scrollable
 * page with a title header, the article content, an exercise area and a
 * "what's next" section.
 * The data that is visualized on the scrollable page is stored in the
 * database and retrieved through loaders from the content provider.
 * <p>
 *
 * Concrete implementation must supply the layout and the tag identifier for log purposes.
 */
public abstract class ArticleFragment extends BaseFragment implements Refreshable,
                                                                    LoaderManager.LoaderCallbacks<Cursor>,
                                                                    ExerciseDisplayerWrapper.ExerciseOnClickListener,
                                                                    View.OnClickListener,
                                                                    CompoundButton.OnCheckedChangeListener {

    private static final String TAG = Log.getNormalizedTag(ArticleFragment.class);


    /*
     * Since we can have multiple fragments instances of this kind, we need to take
     * care that the loader id does not clash when multiple fragments need to start
     * loaders based on concrete identifiers. This is why when we start our loaders
     * we use hashCode of current article uri.
     */
    /**
     * Id associated with loader for {@link com.sylavel.newsmart.data.models.articles.ArticleModel}
     */
    protected static final int LOADER_ID_ARTICLE  = 0;

    /**
     * Id associated with loader for {@link com.sylavel.newsmart.data.models.exercise.BaseExerciseModel}
     */
    protected static final int LOADER_ID_EXERCISES  = 1;

    /**
     * Id associated with loader for {@link com.sylavel.newsmart.data.models.progress.BadgeModel}
     */
    protected static final int LOADER_ID_BADGES  = 2;


    /**
     * Defines key that is used to retrieve current article uri information after
     * fragment restart.
     */
    protected static final String OUT_STATE_ARTICLE_URI = "ARTICLE_URI_OUT_STATE";


    /**
     * Defines key that is used to retrieve current exercise id information after
     * fragment restart.
     */
    protected static final String OUT_STATE_CURRENT_EXERCISE_ID = "CURRENT_EXERCISE_ID_OUT_STATE";


    /**
     * Defines key that is used to retrieve scroll state for current article
     */
    protected static final String OUT_STATE_ARTICLE_SCROLL_STATE = "ARTICLE_SCROLL_STATE_OUT_STATE";

    /**
     * Defines the key used to store operation id between fragment restarts.
     *
     * @see com.sylavel.newsmart.processor.operations.OperationId
     */
    protected static final String OUT_STATE_OPERATION_ID = "operation_id_out_state";



    /**
     * Created in bindArticle, so it is null until the first article row has been delivered. The
     * scroll and action bar helpers below must not run before that.
     */
    protected ArticlePointsController mPointsController;

    @InjectView(R.id.container) protected LinearLayout mMainContainer;
    @InjectView(R.id.container_article_content) protected LinearLayout mArticleContent;
    @InjectView(R.id.ll_article_whats_next) protected LinearLayout mWhatsNextContent;
    @InjectView(R.id.tv_article_whats_next) @Optional protected TextView mWhatsNextTextView;

    @InjectView(R.id.rl_root) protected RelativeLayout mRootView;



    @InjectView(R.id.iv_article_image) protected ImageView mArticleImage;

    @InjectView(R.id.tv_article_title) protected TextView mArticleTitle;
    @InjectView(R.id.tv_article_author) protected TextView mArticleAuthor;

    @InjectView(R.id.container_article_learning_objective) protected View mLearningObjectivesContainer;
    @InjectView(R.id.tv_article_objectives) protected TextView mArticleObjectives;
    @InjectView(R.id.label_article_learning_objective) protected TextView mLearningObjectivesLabel;


    @InjectView(R.id.rl_exercise_frame) protected ExerciseLayout mExerciseFrame;

    @InjectView(R.id.progress) protected ProgressBar mProgressBar;
    @InjectView(R.id.sv_article_scrollview) protected NewsmartScrollView mScrollableContainer;

    @InjectView(R.id.ib_transparent_ab_close) protected ImageButton mTransparentClose;
    @InjectView(R.id.ib_white_ab_close) protected ImageButton mWhiteClose;
    @InjectView(R.id.cb_transparent_ab_save_for_later) protected CheckBox mTransparentSaveForLater;
    @InjectView(R.id.cb_white_ab_save_for_later) protected CheckBox mWhiteSaveForLater;
    @InjectView(R.id.tv_actionbar_article_title) protected TextView mActionBarArticleAuthor;

    @InjectView(R.id.btn_article_share) protected Button mShareButton;

    /**
     * True only when onCreate ran without saved state; exposed to subclasses through isFirstRun().
     */
    private boolean mIsFirstRun;


    /**
     * Number of free space lines for exercises, read from resources.
     */
    protected int EXERCISE_FREE_SPACE_LINES;


    /**
     * List that retains references to the exercises displayer attached to the current
     * article.
     */
    protected List<ExerciseDisplayer> mDisplayers = new ArrayList<>();


    /**
     * Operation id that is used to persist the result of operation between orientation
     * or fragment recreations.
     */
    private OperationId<Void> mGetArticleByIdOperationId;


    /**
     * Uri associated with current article.
     */
    protected Uri mArticleUri;



    /**
     * Article model object, directly obtained from database, and parsed using content
     * resolver mechanisms. It is just a simple bean object.
     */
    protected ArticleModel mArticle;



    /**
     * Cursor associated to exercises list for current article
     */
    protected Cursor mExercisesCursor;



    /**
     * Exercise displayer reference. We keep a reference of this object because we need to
     * interact with it while displaying/hiding questions.
     */
    protected ExerciseDisplayer mCurrentDisplayer;



    /**
     * Id of current displayer.
     */
    protected long mCurrentExerciseId;



    /**
     * The content of the page and it's scrolling state.
     */
    protected ArticleScrollState mArticleScrollState = new ArticleScrollState();




    protected DisplayImageOptions mImageOptions;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here rather than in a field initializer because getResources() needs the fragment
        // to be attached.
        EXERCISE_FREE_SPACE_LINES = getResources().getInteger(R.integer.exercise_free_space_lines_count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageOptions = getDefaultImageOptionsBuilder()
            .showImageOnLoading(R.drawable.img_article_photo)
            .showImageOnFail(R.drawable.img_article_photo)
            .resetViewBeforeLoading(true)
            .build();


         /*
         * When first run we get data uri from bundle parameters, otherwise we use out state
         * bundle to obtain this data.
         */
        mIsFirstRun = savedInstanceState == null;

        if (savedInstanceState == null) {

            //this is when fragment was just created

            Log.e(tag(), "instantiate new fragment");

            // The arguments must hold a Uri under "data_extra" whose last path segment is a
            // numeric article id. It is parsed with Long.parseLong later and fails for anything
            // else.
            mArticleUri = getArguments().getParcelable("data_extra");
            mGetArticleByIdOperationId = new OperationId<>();

        } else {

            //fragment was recreated from saved state

            Log.e(tag(), "load from saved state");

            // All four values are restored together, so onSaveInstanceState must keep writing the
            // same keys.
            mGetArticleByIdOperationId = savedInstanceState.getParcelable(OUT_STATE_OPERATION_ID);
            mArticleUri = savedInstanceState.getParcelable(OUT_STATE_ARTICLE_URI);
            mCurrentExerciseId = savedInstanceState.getLong(OUT_STATE_CURRENT_EXERCISE_ID);
            mArticleScrollState = savedInstanceState.getParcelable(OUT_STATE_ARTICLE_SCROLL_STATE);
        }

        // mArticleUri must be non-null here; both branches above have to supply it.
        Log.c(TAG,
              "current_article",
              mArticleUri.getLastPathSegment());

    }

    @LayoutRes
    protected abstract int getLayoutId();




    @Override
    public View onCreateView(LayoutInflater inflater,
                                @Nullable  ViewGroup container,
                                @Nullable  Bundle savedInstanceState) {

        View root = inflater.inflate(getLayoutId(),
                                     container,
                                     false);

        ButterKnife.inject(this, root);

        FontUtils.setLightTypeface(mLearningObjectivesLabel);


        mTransparentClose.setOnClickListener(this);
        mTransparentSaveForLater.setOnCheckedChangeListener(this);
        mWhiteClose.setOnClickListener(this);
        mWhiteSaveForLater.setOnCheckedChangeListener(this);
        FontUtils.setMediumTypeface(mActionBarArticleAuthor);

        return root;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * On first run the article is fetched first and the loaders are started once
         * it is available; when recreated, the loaders are started right away.
         */

        if (savedInstanceState == null) {

            // The loaders start only from the subscriber's onNext, so the database reads run after
            // the article has been fetched by id.
            mGetArticleByIdOperationId.subscribe(new GetArticleByIdOperation(getActivity(),
                                                                                Long.parseLong(mArticleUri.getLastPathSegment())),
                                                    new GetArticleByIdSubscriber(this));
        } else {
            startLoaders();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // If the fetch was still running when the fragment was recreated, a new subscriber is
        // attached to the same operation id. Its result then still starts the loaders.
        if (mGetArticleByIdOperationId.isPending()) {
            mGetArticleByIdOperationId.resubscribe(new GetArticleByIdSubscriber(this));
        }
    }

    private void startLoaders() {
        LoaderManager loaderManager = getLoaderManager();

        // Every loader id is the uri hash plus a small offset. Two fragments showing different
        // articles therefore use different ids in a shared LoaderManager. Java int addition wraps,
        // and the same sum is computed in every callback, so the ids still match near
        // Integer.MAX_VALUE.
        int articleHash = mArticleUri.hashCode();

        // An existing loader is restarted rather than reused. A call after a fresh fetch then
        // re-queries instead of returning the stale cursor held by the manager.
        if (loaderManager.getLoader(articleHash + LOADER_ID_ARTICLE) == null) {
            loaderManager.initLoader(articleHash + LOADER_ID_ARTICLE, null, this);
        } else {
            loaderManager.restartLoader(articleHash + LOADER_ID_ARTICLE, null, this);
        }

        if (loaderManager.getLoader(articleHash + LOADER_ID_EXERCISES) == null) {
            loaderManager.initLoader(articleHash + LOADER_ID_EXERCISES, null, this);
        } else {
            loaderManager.restartLoader(articleHash + LOADER_ID_EXERCISES, null, this);
        }

        if (loaderManager.getLoader(articleHash + LOADER_ID_BADGES) == null) {
            loaderManager.initLoader(articleHash + LOADER_ID_BADGES, null, this);
        } else {
            loaderManager.restartLoader(articleHash + LOADER_ID_BADGES, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id,
                                         Bundle args) {


        /*
         * Since we can have multiple fragments of this kind
         * we need to differentiate loaders based on their id !!!
         */
        Loader<Cursor> loader;

        int articleHash = mArticleUri.hashCode();

        if (id == articleHash + LOADER_ID_ARTICLE) {

            loader = new CursorLoader(getActivity(),
                                       mArticleUri,
                                       null, null, null, null);

        } else if (id == articleHash + LOADER_ID_EXERCISES) {

            Uri articleQuestionsUri = NewsmartContract
                .Exercises
                .buildExercisesUriByArticleId(mArticleUri.getLastPathSegment());

            // Ordered by paragraph position so exercises follow the order of the article text.
            loader = new CursorLoader(getActivity(),
                                      articleQuestionsUri,
                                      null, null, null,
                                      "position_paragraph ASC");

        } else if (id == articleHash + LOADER_ID_BADGES) {

            // Only badges not yet shown are queried, oldest id first. displayBadge uses just the
            // first row.
            loader = new CursorLoader(getActivity(),
                    NewsmartContract.Badges.CONTENT_URI,
                    null,
                    "shown=?",
                    new String[]{"0"},
                    "_id ASC");

        } else {
            // Any id not derived from the current uri hash ends up here, including ids of another
            // article's loaders.
            throw new UnsupportedOperationException("Unknown loader: " + id);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                               Cursor data) {

        int loaderId = loader.getId();

        int articleHash = mArticleUri.hashCode();

        if (loaderId == articleHash + LOADER_ID_ARTICLE) {

            Log.d(tag(), "LOADER_ID_ARTICLE " + data.getCount());

            // The article cursor is assumed to contain the row; this loader is only started after
            // the fetch by id has delivered.
            data.moveToFirst();
            ArticleModel article =  new ArticleModel(data,getContentResolver());

            // The first delivery binds the whole page. Later deliveries for the same article only
            // refresh the points.
            if (mArticle == null) {
                bindArticle(article);
            } else {
                mArticle = article;
                mPointsController.setArticle(mArticle);
                mPointsController.bindArticlePoints();
            }

            // bindArticle does not assign mArticle, so on the first delivery mArticle is still
            // null here. Exercises and what's next are then bound once.
            if (mArticle == null || mArticle.getId() != article.getId()) {

                /*
                 * if loading a different article this action is made
                 */
                mArticle = article;


                /*
                 * It is possible that exercises were loaded before the article
                 * information. So bind the exercise information here too.
                 */
                bindExercises();
                bindWhatsNext();
            }

        } else if (loaderId == articleHash + LOADER_ID_EXERCISES) {

            Log.d(tag(), "LOADER_ID_EXERCISES " + data.getCount());

            // Only the first exercises cursor is kept; later deliveries of this loader are
            // ignored.
            if (mExercisesCursor == null) {
                mExercisesCursor = data;
                bindExercises();
            }

        } else if (loaderId == articleHash + LOADER_ID_BADGES) {

            Log.d(tag(), "LOADER_ID_BADGES " + data.getCount());

            /*
             * Request badge earned dialog to be displayed
             */
            displayBadge(data);

        } else {
            throw new UnsupportedOperationException("Unknown loader: " + (loaderId - articleHash));
        }

        // Any finished loader hides the progress bar, even if the others are still loading.
        setRefreshing(false);
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        /*
         * Nothing for now, let the framework handle the loader
         */
    }



    /**
     * Use this method to set up UI related to what's after reading the actual article.
     */
    protected void bindWhatsNext() {

        // mArticle must be set before this runs; it is called only after the article row has been
        // assigned.
        List<ArticleModel> nextArticles = mArticle.getReadNext();

        if (nextArticles.isEmpty()) {
            mWhatsNextContent.setVisibility(View.GONE);
            mWhatsNextTextView.setVisibility(View.GONE);
        } else {

            mWhatsNextContent.setVisibility(View.VISIBLE);
            mWhatsNextTextView.setVisibility(View.VISIBLE);
            mWhatsNextContent.removeAllViews();

            for (ArticleModel nextArticleModel : nextArticles) {

                WhatsNextLayout layout = new WhatsNextLayout(getActivity());

                layout.setTag(nextArticleModel);
                layout.setArticleTitle(nextArticleModel.getTitle());
                layout.setVocabPoints(nextArticleModel.getVocabularyCount());
                layout.setGrammarPoints(nextArticleModel.getGrammarCount());
                layout.setReadingPoints(nextArticleModel.getReadingCount());

                // A video thumbnail takes precedence over the image url. With neither present, no
                // image is set on the entry.
                if (!TextUtils.isEmpty(nextArticleModel.getVideoThumbnail())) {

                    layout.setArticleImage(nextArticleModel.getVideoThumbnail());
                    layout.setVideoArticle(true);
                } else {

                    layout.setVideoArticle(false);

                    if (!TextUtils.isEmpty(nextArticleModel.getImageUrl())) {
                        layout.setArticleImage(nextArticleModel.getImageUrl());
                    }
                }

                // Zero width with weight 1 splits the row evenly, so three entries each get a
                // third of the width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;

                // The entry's ArticleModel tag lets onClick open that article.
                layout.setOnClickListener(this);

                mWhatsNextContent.addView(layout, params);

            }
        }

    }

    /**
     * Use this method to set up UI related to current article
     * @param article article object
     */
    protected void bindArticle(ArticleModel article) {

        Log.e(tag(), "id = " + article.getId());

        /*
         * Clear background image of the title and set the default text color
         * for it
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from JELLY_BEAN; older versions use the deprecated
            // setBackgroundDrawable.
            mArticleTitle.setBackground(null);
        } else {
            mArticleTitle.setBackgroundDrawable(null);
        }

        mArticleTitle.setTextColor(getColor(R.color.text_article_title_no_image));

        mArticleTitle.setText(article.getTitle());
        mActionBarArticleAuthor.setText(article.getTitle());

        FontUtils.setTitleTypeface(mArticleTitle);

        // The controller is created from this article and the root view, and all action bar and
        // stripe changes go through it.
        mPointsController = new ArticlePointsController(article, mRootView);
        mPointsController.bindArticlePoints();

        // An empty objective hides the whole container, label included.
        if (TextUtils.isEmpty(article.getLearningObjectives())) {
            mLearningObjectivesContainer.setVisibility(View.GONE);
        } else {
            mLearningObjectivesLabel.setVisibility(View.VISIBLE);
            mArticleObjectives.setText(Html.fromHtml(article.getLearningObjectives(),
                    null,
                    new ListsTagHandler()));

            mLearningObjectivesContainer.setVisibility(View.VISIBLE);
        }


        String author = article.getAuthor();
        String date = DateUtils.formatDateTime(getActivity(),
                article.getWsjPublishDate().getTime(),
                DateUtils.FORMAT_SHOW_YEAR);


        if (!TextUtils.isEmpty(author)) {
            // The span offsets below count from the start of this label, so label_article_author
            // must begin with the date. For example, a 12-character date and a 5-character author
            // give a date span 0–12 and an author span 13–21.
            mArticleAuthor.setText(getString(R.string.label_article_author, date, article.getAuthor()));


            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mArticleAuthor.getText());
            SpannableUtils.setTextColorSpan(spannableStringBuilder, getColor(R.color.text_articles_details),
                    0, date.length());
            SpannableUtils.setTextColorSpan(spannableStringBuilder, getColor(R.color.text_article_author),
                    date.length() + 1, date.length() + 4 + author.length());

            SpannableUtils.setBoldSpan(spannableStringBuilder, date.length() + 1,
                    date.length() + 4 + author.length());

            mArticleAuthor.setText(spannableStringBuilder);
        } else {

            // Without an author, the whole label takes the details color.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.label_article_no_author, date));
            SpannableUtils.setTextColorSpan(spannableStringBuilder, getColor(R.color.text_articles_details),
                    0, spannableStringBuilder.length());
            mArticleAuthor.setText(spannableStringBuilder);
        }

        // The tag is set before setChecked, so when setChecked changes the state, onCheckedChanged
        // sees a tagged button and starts a save for later operation.
        mTransparentSaveForLater.setTag(article);
        mWhiteSaveForLater.setTag(article);

        mTransparentSaveForLater.setChecked(article.isSavedForLater());
        mWhiteSaveForLater.setChecked(article.isSavedForLater());

        mShareButton.setOnClickListener(this);

    }


    /**
     * Use this method to set up UI related to current article's exercise list
     */
    protected void bindExercises() {

        // Rewinds the cursor so it can be walked from the first row. Displayers from a previous
        // binding are disposed and removed.
        mExercisesCursor.moveToPosition(-1);
        while (mDisplayers.size() > 0) {

            ExerciseDisplayer oldDisplayer = mDisplayers.remove(0);

            if (oldDisplayer != null) {
                oldDisplayer.dispose();
            }
        }
    }

    /**
     * Obtains the first unseen badge from the provided cursor and launches
     * {@link com.sylavel.newsmart.ui.activities.badge.BadgeActivity} for it
     *
     * @param cursor cursor to the list of badges that have not been seen
     *
     * @see com.sylavel.newsmart.data.models.progress.BadgeModel
     * @see com.sylavel.newsmart.ui.activities.badge.BadgeActivity
     */
    protected void displayBadge(Cursor cursor) {


        // Only the first unseen badge is shown per delivery. Nothing happens on a null or empty
        // cursor or once the fragment is detached.
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                FragmentActivity activity = getActivity();

                if (activity != null) {
                    BadgeModel badge = new BadgeModel(cursor);

                    Log.d(tag(), "Show badge: [" + badge.getId() + "] "
                                    + badge.getTitle()
                                    + "(shown:" + badge.isShown()
                                    + ")");

                    BadgeActivity.launch(activity, badge);
                }
            }
        }
    }

    @Override
    public boolean isRefreshing() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }


    @Override
    public void setRefreshing(boolean isRefreshing) {
        // INVISIBLE keeps the scroll view's layout in place while the progress bar shows, unlike
        // GONE.
        mProgressBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
        mScrollableContainer.setVisibility(isRefreshing ? View.INVISIBLE : View.VISIBLE);
    }

    protected void showTransparentActionBar() {
        mPointsController.showTransparentActionBar();
    }

    protected void hideTransparentActionBar() {
        mPointsController.hideTransparentActionBar();
    }

    private void dockPointsStripe() {
        mPointsController.showPointsStripe();
    }

    private void releasePointsStripe() {
        mPointsController.hidePointsStripe();
    }

    protected boolean isExerciseVisible () {
        // Requires both a visible exercise frame and a current displayer, so a visible frame with
        // no displayer is not treated as an open exercise.
        return mExerciseFrame.getVisibility() == View.VISIBLE && mCurrentDisplayer != null;
    }

    /**
     * Use this event to navigate back the views hierarchy
     * @return true if back navigation was consumed, else false;
     */
    public boolean onBackPressed() {
        boolean handled = true;


        if (isExerciseVisible()) {
            // An open exercise consumes back by closing it, and the article stays on screen.
            mCurrentDisplayer.hideExercise(true);
        } else {
            handled = false;
        }


        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putParcelable(OUT_STATE_OPERATION_ID, mGetArticleByIdOperationId);

        outState.putParcelable(OUT_STATE_ARTICLE_URI, mArticleUri);
        outState.putLong(OUT_STATE_CURRENT_EXERCISE_ID, mCurrentExerciseId);

        // The scroll container is null once the views have been reset, and then no scroll state is
        // written. Restore then reads null for the scroll state.
        if (mScrollableContainer != null) {
            mArticleScrollState.x = mScrollableContainer.getScrollX();
            mArticleScrollState.y = mScrollableContainer.getScrollY();
            // The height of the first child is stored with the offsets; the scroll view must have
            // a child here.
            mArticleScrollState.height = mScrollableContainer.getChildAt(0).getHeight();

            outState.putParcelable(OUT_STATE_ARTICLE_SCROLL_STATE, mArticleScrollState);
        }

    }

    protected abstract String tag();

    @Override
    public void onCheckExercise(BaseExerciseModel exercise,
                                boolean exerciseIsCorrect) {
        /*
         * Nothing to do by default
         */
    }

    @Override
    public void onClick(@NonNull View view) {

        Log.i(tag(), "View clicked");

        switch (view.getId()) {

            case R.id.btn_article_share:
                ((BaseShareActivity) getActivity()).onShareArticlePressed(mArticle);
                break;
            case R.id.ib_transparent_ab_close:
            case R.id.ib_white_ab_close:

                Log.i(tag(), "It was close button");
                onUpNavigationInvoked();

            default:
                // Views tagged with an ArticleModel, such as the what's next entries, open that
                // article.
                Object tag = view.getTag();

                if (tag instanceof ArticleModel) {
                    ArticleModel nextArticleModel = (ArticleModel) tag;
                    ArticlesLauncher.showArticle(getBaseActivity(),
                            nextArticleModel.getId(),
                            nextArticleModel.getContentType());
                }

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        /*
         * Only buttons tagged with an article start the save for later operation
         */
        if (buttonView.getTag() != null) {
            OperationId<Void> starItOperationId = new OperationId<>();
            starItOperationId.subscribe(new SaveForLaterOperation(buttonView.getContext(),
                    (ArticleModel) buttonView.getTag(),
                    isChecked));
        }
    }

    protected void hideActionBar(boolean smoothHide) {
        hideWhiteActionBar(smoothHide);
        releasePointsStripe();
    }

    private void showWhiteActionBar() {
        mPointsController.showWhiteActionBar();
    }

    private void hideWhiteActionBar(boolean smoothHide) {
        mPointsController.hideWhiteActionBar(smoothHide);
    }

    /**
    * Helper class to be used to store information about content
    * of an article, when used as state parameter.
    */
    protected static class ArticleScrollState implements Parcelable {

        public int x;
        public int y;
        public int height;

        public ArticleScrollState() {
            x = 0;
            y = 0;
            height = 0;
        }

        private ArticleScrollState(Parcel in) {
            x = in.readInt();
            y = in.readInt();
            height = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(height);
        }

        public static final Creator<ArticleScrollState> CREATOR =
                new Creator<ArticleScrollState>() {
                    @Override
                    public ArticleScrollState createFromParcel(@NonNull Parcel source) {
                        return new ArticleScrollState(source);
                    }

                    @Override
                    @NonNull
                    public ArticleScrollState[] newArray(int size) {
                        return new ArticleScrollState[size];
                    }
                };
    }

    /**
     * This scroll change listener, listen and deals with the scroll changes,
     * showing and hiding the action bars and the points stripe.
     */
    public class ScrollChangeListener implements NewsmartScrollView.OnScrollChangedListener {

        /**
         * Stays 0 if the theme does not resolve actionBarSize.
         */
        protected int mActionBarHeight = 0;

        final int TRANSPARENT_ANCHOR;
        final int POINTS_ANCHOR_DOWN;
        final int POINTS_ANCHOR_UP;

        /**
         * Must be built while attached, since it reads resources and the activity theme.
         */
        ScrollChangeListener() {

            Resources res = getResources();

            TRANSPARENT_ANCHOR = res.getDimensionPixelSize(R.dimen.article_scroll_transparent_anchor);
            POINTS_ANCHOR_DOWN = res.getDimensionPixelSize(R.dimen.article_scroll_points_anchor_down);
            POINTS_ANCHOR_UP = res.getDimensionPixelSize(R.dimen.article_scroll_points_anchor_up);

            TypedValue tv = new TypedValue();
            if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
            }
        }

        @Override
        public void onScrollChanged(int scrollX, int scrollY,
                                    int oldScrollX, int oldScrollY) {

            int deltaY = scrollY - oldScrollY;
            int bottomScrollPosition = mMainContainer.getBottom() - mScrollableContainer.getHeight();

            // Changes starting at the very top or at the bottom, and changes with no vertical
            // movement, are ignored. Over-scroll and bounce therefore do not toggle the bars.
            if (oldScrollY > 0 && oldScrollY < bottomScrollPosition && deltaY != 0) {

                if (deltaY > 0) {
                    onScrollDown(scrollY, oldScrollY);

                } else {
                    onScrollUp(scrollY);
                }


            }
        }

        private void onScrollDown(int y, int oldY) {

            if (y >= TRANSPARENT_ANCHOR) {
                hideTransparentActionBar();


                // The white bar is hidden without animation when this scroll step crosses the
                // anchor, and with animation once already past it.
                if (oldY < TRANSPARENT_ANCHOR) {
                    hideWhiteActionBar(false);
                } else {
                    hideWhiteActionBar(true);
                }
            }

            if (y > POINTS_ANCHOR_DOWN) {
                dockPointsStripe();
            }
        }

        private void onScrollUp(int y) {

            // Above the transparent anchor, the page returns to its top state: transparent bar
            // shown, stripe released, white bar hidden.
            if (y < TRANSPARENT_ANCHOR) {

                Log.d(tag(), "Scroll up show transparent");


                showTransparentActionBar();
                releasePointsStripe();
                hideWhiteActionBar(false);

            } else if (y < POINTS_ANCHOR_UP) {
                Log.d(tag(), "Scroll up release points");

                releasePointsStripe();
            } else {
                dockPointsStripe();
                showWhiteActionBar();
            }
        }
    }

    protected boolean isFirstRun() {
        return mIsFirstRun;
    }

    protected class GetArticleByIdSubscriber extends NewsmartSubscriber<Void> {

        public GetArticleByIdSubscriber(Toaster toaster) {
            super(toaster);
        }

        @Override
        public void onNext(Void aVoid) {
            // The loaders start only once the fetch has completed, which keeps the article cursor
            // from being empty in onLoadFinished.
            startLoaders();
        }
    }
}
