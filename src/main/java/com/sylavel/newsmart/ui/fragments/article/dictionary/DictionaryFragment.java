/*
 * Shows a dictionary entry for one word in a swipe-to-refresh list and plays its pronunciation.
 * onCreate reads the word and language from the arguments and restores any saved state.
 * onViewCreated then either starts the translation request or rebinds a restored result.
 * GetTranslationSubscriber stores the result, decides whether audio must be fetched, and starts
 * DownloadAudioOperation. DownloadAudioSubscriber records the local file URI, after which
 * bindAudio prepares a MediaPlayer. The operation ids, the result and the audio URI are saved
 * across recreation. Pending operations are resubscribed in onStart and unsubscribed in onStop,
 * which also releases the player.
 */
package com.sylavel.newsmart.ui.fragments.article.dictionary;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.dictionary.DownloadAudioOperation;
import com.sylavel.newsmart.processor.operations.impl.dictionary.GetTranslationOperation;
import com.sylavel.newsmart.ui.fragments.BaseSwipeRefreshListFragment;
import com.sylavel.newsmart.utils.AnimationFactory;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.SpannableUtils;
import com.sylavel.newsmart.utils.Toaster;

import java.io.IOException;

public class DictionaryFragment extends BaseSwipeRefreshListFragment implements View.OnClickListener {
    /**
     * Argument keys. Both are read in onCreate, so the arguments must be set and must carry them.
     */
    public static final String EXTRA_WORD_TO_TRANSLATE = "word_to_translate_extra";
    public static final String EXTRA_LANG = "lang_extra";
    private static final String TAG = Log.getNormalizedTag(DictionaryFragment.class);

    /**
     * Keys used in onSaveInstanceState. Each value is read back in onCreate under the same key.
     */
    private static final String OUT_STATE_GET_TRANSLATION_OPERATION_ID = "get_translation_operation_id_out_state";
    private static final String OUT_STATE_GET_AUDIO_OPERATION_ID = "get_audio_operation_id_out_state";
    private static final String OUT_STATE_EMPTY_TEXT = "empty_text_out_state";
    private static final String OUT_STATE_TRANSLATION = "translation_out_state";
    private static final String OUT_STATE_LOCAL_AUDIO_URI = "local_audio_uri_out_state";

    @InjectView(R.id.tv_dictionary_translation)
    protected TextView mTranscriptionView;

    @InjectView(R.id.ib_dictionary_audio)
    protected ImageButton mListenButton;

    private String mLang;
    private String mWord;
    /**
     * The latest result. It is null before any result arrives, and an id of -1 marks a lookup that
     * found nothing.
     */
    private DictionaryModelHelper mTranslation;

    /**
     * Replaced with a fresh id for every request. The id is saved and restored so that a request
     * still running across recreation can be resubscribed in onStart.
     */
    private OperationId<DictionaryModelHelper> mGetTranslationOperationId = new OperationId<DictionaryModelHelper>();
    private OperationId<Uri> mGetAudioOperationId = new OperationId<Uri>();

    /**
     * Created lazily by bindAudio. It is released in onStop, and also whenever a new result needs
     * different audio.
     */
    private MediaPlayer mMediaPlayer;
    private Uri mLocalAudioUri;
    private boolean mIsFirstStart = true;
    /**
     * Set only by the prepared callback. onClick plays nothing until it is true.
     */
    private boolean mIsPlayerPrepared;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        this.mWord = args.getString(EXTRA_WORD_TO_TRANSLATE);
        this.mLang = args.getString(EXTRA_LANG);

        // With restored state, mIsFirstStart is false, so onViewCreated rebinds mTranslation
        // instead of starting a new request.
        if (savedInstanceState != null) {
            this.mGetTranslationOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_TRANSLATION_OPERATION_ID);
            this.mGetAudioOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_AUDIO_OPERATION_ID);
            this.mEmptyText = savedInstanceState.getCharSequence(OUT_STATE_EMPTY_TEXT);
            this.mTranslation = savedInstanceState.getParcelable(OUT_STATE_TRANSLATION);
            this.mLocalAudioUri = savedInstanceState.getParcelable(OUT_STATE_LOCAL_AUDIO_URI);
            this.mIsFirstStart = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dictionary;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, rootView);

        this.mListenButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e(TAG, "onViewCreated");
        // mIsFirstStart is cleared before fetching, so a later view creation on the same instance
        // rebinds instead of refetching. performOperation(false) also fetches only while
        // mTranslation is null.
        if (this.mIsFirstStart) {
            this.mIsFirstStart = false;
            performOperation(false);

        } else {
            bindTranslation();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The translation request takes priority because its subscriber starts the audio download
        // itself, so only one operation is resubscribed. With nothing pending, bindAudio recreates
        // the player that onStop released, if an audio file is known.
        if (this.mGetTranslationOperationId.isPending()) {
            setRefreshing(true);
            setEmptyText(R.string.label_wait_for_it);
            this.mGetTranslationOperationId.resubscribe(new GetTranslationSubscriber(this, this));

        } else if (this.mGetAudioOperationId.isPending()) {
            setRefreshing(true);
            this.mGetAudioOperationId.resubscribe(new DownloadAudioSubscriber(this, this));

        } else {
            bindAudio();
        }
    }

    private void bindTranslation() {
        // With no usable result, the requested word is shown in bold and the list is emptied. The
        // empty label is set only for a -1 result, so the waiting text stays while mTranslation is
        // still null.
        if (this.mTranslation == null || this.mTranslation.getId() == -1) {
            final SpannableStringBuilder spannableString = new SpannableStringBuilder(this.mWord);
            SpannableUtils.setBoldSpan(spannableString, 0, spannableString.length());
            this.mTranscriptionView.setText(spannableString);
            if (this.mTranslation != null && this.mTranslation.getId() == -1) {
                setEmptyText(R.string.label_empty_dictionary);
            }

            final DictionaryAdapter listAdapter = (DictionaryAdapter) getListAdapter();
            if (listAdapter != null) {
                listAdapter.clearAll();
                listAdapter.notifyDataSetChanged();
            }

        } else {
            final SpannableStringBuilder spannableString;
            // With a transcription, the label resource formats the word and transcription
            // together. The bold span covers the first getWord().length() characters, which
            // assumes that the format starts with the word.
            if (TextUtils.isEmpty(this.mTranslation.getTranscription())) {
                spannableString = new SpannableStringBuilder(this.mTranslation.getWord());

            } else {
                spannableString = new SpannableStringBuilder(getString(R.string.label_dictionary_translation, this.mTranslation.getWord(),
                        this.mTranslation.getTranscription()));
            }

            SpannableUtils.setBoldSpan(spannableString, 0, this.mTranslation.getWord().length());
            this.mTranscriptionView.setText(spannableString);

            DictionaryAdapter dictionaryAdapter = null;
            // Definitions are preferred over translations. When both are null or empty, the
            // adapter stays null, so setListAdapter clears the list and the empty label shows.
            if (this.mTranslation.getDefinition() != null && this.mTranslation.getDefinition().size() > 0) {
                dictionaryAdapter = new DictionaryAdapter(getActivity(), this.mTranslation.getDefinition());

            } else if (this.mTranslation.getTranslation() != null && this.mTranslation.getTranslation().size() > 0) {
                dictionaryAdapter = new DictionaryAdapter(getActivity(), this.mTranslation.getTranslation());

            } else {
                setEmptyText(R.string.label_empty_dictionary);
            }

            setListAdapter(dictionaryAdapter);
            if (dictionaryAdapter != null) {
                dictionaryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void bindAudio() {
        // Does nothing without a local file, or when a player already exists. This way repeated
        // calls from onStart and from the audio subscriber prepare only one player.
        if (this.mLocalAudioUri != null) {
            try {
                if (this.mMediaPlayer == null) {
                    this.mMediaPlayer = new MediaPlayer();
                    this.mIsPlayerPrepared = false;
                    this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    this.mMediaPlayer.setDataSource(this.mLocalAudioUri.toString());
                    // Preparation runs asynchronously, and the listen button fades in only once
                    // the file is ready to play.
                    this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            DictionaryFragment.this.mIsPlayerPrepared = true;
                            final Animation buttonIn = AnimationFactory.getFadeInAnimation(getActivity(), DictionaryFragment.this.mListenButton);
                            DictionaryFragment.this.mListenButton.startAnimation(buttonIn);
                        }
                    });
                    this.mMediaPlayer.prepareAsync();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                this.mListenButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ib_dictionary_audio:
                // Taps are ignored before preparation finishes, and also after onStop has released
                // the player.
                if (this.mMediaPlayer != null && this.mIsPlayerPrepared) {
                    this.mMediaPlayer.start();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull while a translation request is running is ignored. Otherwise the word is fetched
        // again, even if a result is already held.
        if (this.mGetTranslationOperationId.isIdle()) {
            performOperation(true);
        }
    }

    private void performOperation(final boolean isForced) {
        // Calls that are not forced fetch only when no result is held yet.
        if (isForced || this.mTranslation == null) {
            setRefreshing(true);
            setEmptyText(R.string.label_wait_for_it);
            final FragmentActivity activity = getActivity();

            // Animate fading out for audio button first
            if (this.mListenButton.getVisibility() == View.VISIBLE) {
                final Animation buttonOut = AnimationFactory.getFadeOutAnimation(activity, this.mListenButton);
                this.mListenButton.startAnimation(buttonOut);
            }

            // Each request gets a new id, so the state of an earlier request is not carried over.
            this.mGetTranslationOperationId = new OperationId<DictionaryModelHelper>();
            this.mGetTranslationOperationId.subscribe(new GetTranslationOperation(activity, this.mWord, this.mLang),
                    new GetTranslationSubscriber(this, this));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(OUT_STATE_TRANSLATION, this.mTranslation);
        outState.putParcelable(OUT_STATE_GET_TRANSLATION_OPERATION_ID, this.mGetTranslationOperationId);
        outState.putParcelable(OUT_STATE_GET_AUDIO_OPERATION_ID, this.mGetAudioOperationId);
        outState.putCharSequence(OUT_STATE_EMPTY_TEXT, this.mEmptyText);
        outState.putParcelable(OUT_STATE_LOCAL_AUDIO_URI, this.mLocalAudioUri);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Both subscribers are detached while the fragment is stopped. onStart resubscribes to
        // whichever operation is still pending.
        this.mGetTranslationOperationId.unsubscribe();
        this.mGetAudioOperationId.unsubscribe();
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
    }

    private class GetTranslationSubscriber extends NewsmartSubscriber<DictionaryModelHelper> {

        public GetTranslationSubscriber(final Toaster toaster, final Refreshable refreshable) {
            super(toaster, refreshable);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            bindTranslation();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onNext(final DictionaryModelHelper translation) {
            // Audio is reloaded for any found entry, unless the previous result had an audio link;
            // in that case only a changed link triggers a reload. For example, old link x and new
            // link x skip the download and just fade the button in, while an empty old link and a
            // found entry trigger a reload.
            boolean isReloadAudioNeeded = translation.getId() != -1;
            if (DictionaryFragment.this.mTranslation != null) {
                final String oldAudioLink = DictionaryFragment.this.mTranslation.getAudioLink();
                if (!TextUtils.isEmpty(oldAudioLink)) {
                    isReloadAudioNeeded = (!oldAudioLink.equals(translation.getAudioLink()));
                }
            }
            DictionaryFragment.this.mTranslation = translation;
            final FragmentActivity activity = getActivity();

            // The old player is released first so that bindAudio builds a new one for the new
            // file. With no link, the URI is cleared and bindAudio creates no player.
            if (isReloadAudioNeeded) {
                if (DictionaryFragment.this.mMediaPlayer != null) {
                    DictionaryFragment.this.mMediaPlayer.release();
                    DictionaryFragment.this.mMediaPlayer = null;
                }

                if (!TextUtils.isEmpty(DictionaryFragment.this.mTranslation.getAudioLink())) {
                    DictionaryFragment.this.mGetAudioOperationId.subscribe(new DownloadAudioOperation(activity, DictionaryFragment.this.mTranslation.getAudioLink()),
                            new DownloadAudioSubscriber(DictionaryFragment.this, DictionaryFragment.this));
                } else {
                    DictionaryFragment.this.mLocalAudioUri = null;
                    bindAudio();
                }
            } else {
                // Animate appearing for audio button last
                if (DictionaryFragment.this.mTranslation.getId() != -1) {
                    final Animation buttonIn = AnimationFactory.getFadeInAnimation(activity, DictionaryFragment.this.mListenButton);
                    DictionaryFragment.this.mListenButton.startAnimation(buttonIn);
                }
                DictionaryFragment.this.setRefreshing(false);
            }
        }
    }

    private class DownloadAudioSubscriber extends NewsmartSubscriber<Uri> {

        public DownloadAudioSubscriber(final Toaster toaster, final Refreshable refreshable) {
            super(toaster, refreshable);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            bindAudio();
        }

        @Override
        public void onNext(final Uri uri) {
            // Only stores the URI. The player is built later, in onCompleted, through bindAudio.
            DictionaryFragment.this.mLocalAudioUri = uri;
            Log.i(TAG, "Local audio uri: " + uri.toString());
        }
    }
}
