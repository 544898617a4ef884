/*
 * Shows dictionary lookups for one word and lets the user switch translation direction from an
 * action-bar list. A selected label's index is mapped to a server code in a parallel array. A
 * dictionary fragment tagged with that code is then swapped in, and the previous one is detached,
 * so each direction keeps its own fragment. An optional well-done tip is shown briefly on open.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.article.dictionary.DictionaryFragment;
import com.sylavel.newsmart.ui.widgets.CustomActionBar;
import com.sylavel.newsmart.ui.widgets.NewsmartTip;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.listeners.SimpleListeners;

public class DictionaryActivity extends BaseActivity {

    private static final String EXTRA_SHOW_WELL_DONE = "show_well_done_extra";

    public static final String EXTRA_WORD_TO_TRANSLATE = "word_to_translate_extra";

    private static final String TAG = Log.getNormalizedTag(DictionaryActivity.class);
    private static final String FRAGMENT_DICTIONARY = DictionaryFragment.class.getName();
    private static final String OUT_STATE_LANG_INDEX = "lang_index_out_state";

    @InjectView(R.id.alert)
    protected NewsmartTip mAlert;

    private String mWord;
    /**
     * Index into both direction arrays of the current selection; -1 means nothing has been
     * selected yet.
     */
    private int mTranslationDirectionIndex = -1;
    /**
     * Display labels for the spinner. This array must have the same length and order as
     * mTranslationDirectionsServer, since one index reads both.
     */
    private String[] mTranslationDirections;
    private String[] mTranslationDirectionsServer;

    private ArrayAdapter mArrayAdapter;


    /**
     * Starts the screen for currentWord; showWellDone asks for the tip to be shown once on open.
     */
    public static void launchActivity(Context context, String currentWord,
                                      boolean showWellDone) {
        Intent intent = new Intent(context, DictionaryActivity.class);
        intent.putExtra(EXTRA_WORD_TO_TRANSLATE, currentWord);
        intent.putExtra(EXTRA_SHOW_WELL_DONE, showWellDone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        ButterKnife.inject(this);

        // The word is read once here and handed to every dictionary fragment created later.
        mWord = getIntent().getStringExtra(EXTRA_WORD_TO_TRANSLATE);

        Resources resources = getResources();
        mTranslationDirections = resources.getStringArray(R.array.translation_directions);
        mTranslationDirectionsServer = resources.getStringArray(
                R.array.translation_directions_server);

        CustomActionBar actionBar = getCustomActionBar();
        // Hide full title
        actionBar.setDisplayShowTitleEnabled(false);
        // Set view with spinner with languages to translate
        actionBar.setNavigationModeList(true);
        // The adapter reads mTranslationDirections, so the arrays must be loaded before this
        // point.
        mArrayAdapter = new TranslationDirectionsArrayAdapter(this);
        actionBar.setNavigationListItems(mArrayAdapter, new NavigationListener());

        final boolean showWellDone = getIntent().getBooleanExtra(EXTRA_SHOW_WELL_DONE, false);
        // The flag is cleared on the Intent itself, so a later onCreate reading this same Intent
        // does not show the tip again.
        getIntent().putExtra(EXTRA_SHOW_WELL_DONE, false);
        if (showWellDone) {
            showWellDone();
        }
    }

    @Override
    public void onActionBarMainButtonClicked() {
        finish();
    }

    private void showWellDone() {
        mAlert.show();
        // The tip is dismissed after 2000 ms, posted on the tip view's own queue.
        mAlert.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAlert.dismiss();
            }
        }, 2000);
    }

    @Override
    protected Fragment placeProperFragment(String lang) {
        Fragment fragment;
        if (!isFinishing()) {
            Log.c("current_fragment", lang);
            // The tag is the fragment class name plus "_" plus the server code, so each direction
            // gets its own cached fragment.
            String tag = FRAGMENT_DICTIONARY + "_" + lang;
            Log.d(TAG, "placeProperFragment " + tag);
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Detaching rather than removing keeps the old direction's fragment in the manager, so
            // it can be reattached later.
            Fragment currentlyAdded = fm.findFragmentById(R.id.fragments_container);
            if (currentlyAdded != null) {
                ft.detach(currentlyAdded);
            }

            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                Bundle args = new Bundle(2);
                args.putString(EXTRA_WORD_TO_TRANSLATE, mWord);
                args.putString("lang_extra", lang);
                fragment = Fragment.instantiate(this, FRAGMENT_DICTIONARY, args);
                ft.add(R.id.fragments_container, fragment, tag);
            } else {
                // An existing fragment for this direction is reattached with its prior state
                // instead of being rebuilt.
                ft.attach(fragment);
            }
            ft.commit();
        } else {
            fragment = null;
        }
        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(OUT_STATE_LANG_INDEX, mTranslationDirectionIndex);
    }

    private class NavigationListener extends SimpleListeners.SimpleAdapterViewItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
            // The index starts at -1, so the first selection, position 0 included, always places a
            // fragment. Re-selecting the current item does nothing.
            if (mTranslationDirectionIndex != itemPosition) {
                mTranslationDirectionIndex = itemPosition;
                // Refreshes the collapsed label, which getView draws from the selected index
                // rather than from its position argument.
                mArrayAdapter.notifyDataSetChanged();
                // For example, picking item 2 places the fragment for
                // mTranslationDirectionsServer[2] while the spinner shows
                // mTranslationDirections[2].
                placeProperFragment(mTranslationDirectionsServer[mTranslationDirectionIndex]);
                Log.i(TAG, "Selected index: " + itemPosition);
            }
        }
    }

    /**
     * Serves the direction labels from mTranslationDirections instead of the adapter's own list.
     * It uses separate layouts for the collapsed label and the drop-down rows.
     */
    private class TranslationDirectionsArrayAdapter extends ArrayAdapter<String> {
        @LayoutRes
        private final int mLabelResource;
        @LayoutRes
        private final int mDropDownLabelResource;
        private LayoutInflater mInflater;


        public TranslationDirectionsArrayAdapter(Context context) {
            super(context, R.layout.ab_nav_spinner_label);

            mLabelResource = R.layout.ab_nav_spinner_label;
            mDropDownLabelResource = R.layout.ab_nav_spinner_item;
            setDropDownViewResource(R.layout.ab_nav_spinner_item);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count follows the label array, not any items added to the adapter.
            return mTranslationDirections.length;
        }

        @Override
        public String getItem(int position) {
            return mTranslationDirections[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(mLabelResource, parent, false);
            }
            TextView text = (TextView) view;
            // Shows the selected direction, or the first label before any selection, whatever
            // position is asked for.
            text.setText(mTranslationDirections[mTranslationDirectionIndex != -1 ?
                    mTranslationDirectionIndex : 0]);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(mDropDownLabelResource, parent, false);
            }
            TextView text = (TextView) view;
            // Drop-down rows show the label at their own position, so every direction is listed.
            text.setText(mTranslationDirections[position]);
            return view;
        }


    }
}
