/*
 * Runs a word-ordering exercise: the exercise's words are shown shuffled in a pool container, and
 * the user moves them into an answer container by tapping or by long-press drag and drop. The
 * order of tiles in the answer container is the answer. renderExercise builds both containers and
 * attaches one shared WordDragListener, and renderCachedAnswer refills the answer container from
 * the saved answer, relying on mAnswerContainer already set by renderExercise. After every drop or
 * tap, the action button is enabled only when the answer holds as many words as the exercise, and
 * the current order is persisted. checkAnswer locks the tiles and scores the whole order, and
 * renderCheckedExercise then hides the pool and colours each answer tile by position.
 */
package com.sylavel.newsmart.utils.exercise.renderer.text;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.answers.exercises.WordScrambleAnswerModel;
import com.sylavel.newsmart.data.models.exercise.impl.WordScrambleExerciseModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.NewsmartScrambleLayout;
import com.sylavel.newsmart.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordScrambleRenderer extends BaseExerciseRenderer<WordScrambleExerciseModel, WordScrambleAnswerModel> {

	private static final String TAG = Log.getNormalizedTag(WordScrambleRenderer.class);
	/**
	 * Passed straight to setTextColor as a packed ARGB int, so -1 (0xFFFFFFFF) is opaque white;
	 * unlike the field below it is not a resource id.
	 */
	private int mRightAnswerTextColor = -1;
	/**
	 * A color resource id, resolved through getColor only when a wrong tile is painted.
	 */
	private int mWrongAnswerTextColor = R.color.red_error;
	private NewsmartScrambleLayout mWordsContainer;
	private NewsmartScrambleLayout mAnswerContainer;
	/**
	 * Background for correctly placed tiles, set by whichever init...ExerciseColors override runs
	 * for the exercise kind.
	 */
	private int mRightAnswerBgResId;

	/**
	 * Padding is reapplied after setBackgroundResource, because setting a drawable background can
	 * replace a view's padding with the drawable's own.
	 */
	private final int mLeftRightPaddings;
	private final int mTopBottomPaddings;

	public WordScrambleRenderer(Context context, WordScrambleExerciseModel exercise, ExerciseLayout layout,
														OnRendererCallbacks listener) {
		super(context, exercise, layout, listener);

		mLeftRightPaddings = context.getResources().getDimensionPixelSize(R.dimen.margin_default);
		mTopBottomPaddings = context.getResources().getDimensionPixelSize(R.dimen.compound_button_top_padding);
	}

	@Override
	protected WordScrambleAnswerModel createAnswer(Cursor data) {
		return new WordScrambleAnswerModel(data);
	}

	@Override
	protected WordScrambleAnswerModel createAnswer(long mExerciseId) {
		return new WordScrambleAnswerModel(mExerciseId);
	}

	@Override
	protected void initCompExerciseColors() {
		mRightAnswerBgResId = R.drawable.bg_text_comp;
	}

	@Override
	protected void initVocabExerciseColors() {
		mRightAnswerBgResId = R.drawable.bg_text_vocab;
	}

	@Override
	protected void initGrammarExerciseColors() {
		mRightAnswerBgResId = R.drawable.bg_text_grammar;
	}

	@Override
	public boolean hasUserAnswer() {
		// An answer counts as given once a single word is placed, not only when all are.
		return !mCachedAnswer.getWords().isEmpty();
	}

	@Override
	public boolean isCachedAnswerRight() {
		// List equality is exact and order-sensitive: expected [a, b] against saved [b, a] is
		// wrong.
		return mExercise.getWords().equals(mCachedAnswer.getWords());
	}

	@Override
	protected void renderCachedAnswer() {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Each saved word becomes a tile with the same drag and tap behaviour as pool tiles, so a
		// restored answer stays editable.
		for (String word : mCachedAnswer.getWords()){
			TextView button = (TextView) inflater.inflate(R.layout.layout_words_scramble_text_view, mAnswerContainer, false);
			button.setText(word);

			button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The clip data is empty; the dragged tile itself travels as the local state
					// that the drag listener reads back. The tile is hidden while its shadow is
					// dragged and made visible again on drop or drag end.
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.setVisibility(View.INVISIBLE);
					return true;
				}
			});

			button.setOnClickListener(new OnWordClickListener());

			mAnswerContainer.addView(button);
		}
	}

	@Override
	protected void renderExercise(FrameLayout exerciseFrameLayout) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_word_scramble, exerciseFrameLayout, false);

		mWordsContainer = (NewsmartScrambleLayout) v.findViewById(R.id.nsl_words_container);
		mAnswerContainer = (NewsmartScrambleLayout) v.findViewById(R.id.nsl_answers_container);

		// Words already in the saved answer are kept out of the pool. One copy is dropped per
		// placed word, and the rest are shuffled on every render.
		List<String> words = new ArrayList<>(mExercise.getWords());
		for (String placed : mCachedAnswer.getWords()) {
			// remove(Object) drops only the first equal element, so with duplicates a pool of [a,
			// b, a] and a saved answer of [a] leaves [b, a].
			words.remove(placed);
		}
		Collections.shuffle(words);

		for (String word : words){
			TextView button = (TextView) inflater.inflate(R.layout.layout_words_scramble_text_view, mWordsContainer, false);
			button.setText(word);

			button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipData data = ClipData.newPlainText("", "");
					View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
					v.startDrag(data, shadowBuilder, v, 0);
					v.setVisibility(View.INVISIBLE);
					return true;
				}
			});

			button.setOnClickListener(new OnWordClickListener());

			mWordsContainer.addView(button);
		}

		// Both containers are filled before the inflated layout is attached to the exercise frame.
		exerciseFrameLayout.addView(v);

		// Once the word pool is measured, give the answer area at least the same height
		mWordsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// dispose nulls the containers, so a layout pass that arrives afterwards does
				// nothing.
				if (mWordsContainer == null){
					return;
				}

				final int wordsContainerHeight = mWordsContainer.getMeasuredHeight();

				Log.d(TAG, "wordsContainerHeight = " + wordsContainerHeight);

				// A height of zero means the pool is not laid out yet; the listener stays
				// registered until a real height arrives, then removes itself so the answer area
				// is sized only once.
				if (wordsContainerHeight > 0) {

					mWordsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					mAnswerContainer.setMinimumHeight(wordsContainerHeight);
					mAnswerContainer.requestLayout();
				}

			}
		});

		// One listener instance serves both containers, so its entered and exited fields can track
		// a tile moving from one to the other.
		WordDragListener dragListener = new WordDragListener();
		mWordsContainer.setOnDragListener(dragListener);
		mAnswerContainer.setOnDragListener(dragListener);

	}

	@Override
	protected void setHeaderDescription(TextView desc) {
		desc.setText(R.string.label_word_scramble_exercise_desc);
	}

	@Override
	protected void renderSucceedExercise() {
		renderCheckedExercise();
	}

	@Override
	protected void renderFailedExercise() {
		renderCheckedExercise();
	}

	private void renderCheckedExercise() {
		mWordsContainer.setVisibility(View.GONE);
		getLayout().getActionButton().setEnabled(true);

		// Tiles are compared by position: expected word i against answer child i, skipping
		// positions the answer lacks. Expected [I, am, here] against answer [I, here, am] gives
		// the first tile the right background and red text to the other two.
		for (int i = 0; i < mExercise.getWords().size(); i++) {
			String expected = mExercise.getWords().get(i);

			TextView answerTextView = (TextView) mAnswerContainer.getChildAt(i);
			if (answerTextView == null){
				continue;
			}

			String actual = answerTextView.getText().toString();

			if (expected.equals(actual)) {
				answerTextView.setBackgroundResource(mRightAnswerBgResId);
				answerTextView.setTextColor(mRightAnswerTextColor);
				answerTextView.setPadding(mLeftRightPaddings, mTopBottomPaddings, mLeftRightPaddings, mTopBottomPaddings);
			} else{
				answerTextView.setTextColor(getContext().getResources().getColor(mWrongAnswerTextColor));
			}
		}
	}

	@Override
	protected int checkAnswer() {
		// Drag listeners, long clicks and clicks are removed so the checked answer can no longer
		// be rearranged.
		mWordsContainer.setOnDragListener(null);
		mAnswerContainer.setOnDragListener(null);

		List<String> userAnswers = new ArrayList<>();
		for (int i = 0; i < mAnswerContainer.getChildCount(); i++) {
			TextView view = (TextView) mAnswerContainer.getChildAt(i);
			view.setOnLongClickListener(null);
			view.setOnClickListener(null);
			userAnswers.add(view.getText().toString());
		}

		// Scoring is all or nothing: full points for the exact order, otherwise zero.
		return userAnswers.equals(mExercise.getWords()) ? mExercise.getPoints() : 0;
	}

	@Override
	public void dispose() {
		// Detaching the drag listeners and nulling the fields also makes the pending layout
		// callback above return early.
		if (mWordsContainer != null){
			mWordsContainer.setOnDragListener(null);
			mWordsContainer = null;
		}

		if (mAnswerContainer != null){
			mAnswerContainer.setOnDragListener(null);
			mAnswerContainer = null;
		}

		super.dispose();
	}

	/**
	 * The order is read straight from the view hierarchy, so this must run only after a move has
	 * been applied to the containers.
	 */
	private void saveExercise() {
		List<String> userAnswers = new ArrayList<>();
		for (int i = 0; i < mAnswerContainer.getChildCount(); i++) {
			TextView view = (TextView) mAnswerContainer.getChildAt(i);
			userAnswers.add(view.getText().toString());
		}

		mCachedAnswer.setWords(userAnswers);
		mCachedAnswer.persist(getContext());
	}

	private class WordDragListener implements View.OnDragListener {
		/**
		 * Last container that reported ACTION_DRAG_ENTERED; both fields are cleared after every
		 * drop.
		 */
		private NewsmartScrambleLayout mViewToEnter;
		/**
		 * Last container that reported ACTION_DRAG_EXITED, used as the drop target when no entered
		 * container was recorded.
		 */
		private NewsmartScrambleLayout mExitedView;

		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			switch (action) {
				case DragEvent.ACTION_DRAG_STARTED:
					onDragStarted(v, event);
					break;

				case DragEvent.ACTION_DRAG_LOCATION:
					onDragLocation(v, event);
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					Log.d(TAG, "entered to " + v);
					onDragEntered(v, event);
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					Log.d(TAG, "exited from " + v);
					onDragExited(v, event);
					break;

				case DragEvent.ACTION_DROP:
					Log.d(TAG, "view dropped");
					onDropView(event, v);
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					Log.d(TAG, "drag ended");
					onDragEnded(v, event);
					break;

			}

			// Returning true for every event, ACTION_DRAG_STARTED included, keeps both containers
			// receiving the rest of the drag's events.
			return true;
		}

		private void onDragEnded(View v, DragEvent event) {
			View view = (View) event.getLocalState();
			// ACTION_DRAG_ENDED goes to every listening container, so the hidden tile reappears
			// even when it is dropped outside both.
			view.setVisibility(View.VISIBLE);

		}

		private void onDragStarted(View v, DragEvent event) {
		}

		private void onDropView(DragEvent event, View v) {
			View view = (View) event.getLocalState();
			Log.w(TAG, "view to enter " + mViewToEnter);
			Log.w(TAG, "view to exit " + mExitedView);

			// The entered container wins over the exited one. If the tile already sits in the
			// target, for example after placeView moved it while hovering, nothing is moved.
			if (mViewToEnter != null) {
				Log.w(TAG, "view to enter contains? " + mViewToEnter.containsView(view));
				if (!mViewToEnter.containsView(view)) {
					ViewGroup owner = ((ViewGroup) view.getParent());
					owner.removeView(view);
					mViewToEnter.addView(view);
				}
			} else if (mExitedView != null) {
				Log.w(TAG, "view to exit contains? " + mExitedView.containsView(view));
				if (!mExitedView.containsView(view)) {
					ViewGroup owner = ((ViewGroup) view.getParent());
					owner.removeView(view);
					mExitedView.addView(view);
				}
			}
			view.setVisibility(View.VISIBLE);

			mViewToEnter = null;
			mExitedView = null;

			final int wordsInExercise = mExercise.getWords().size();
			final int wordsInAnswerContainer = mAnswerContainer.getChildCount();

			// The button needs every exercise word placed; e.g. 3 of 4 words in the answer keeps
			// it disabled.
			if (wordsInAnswerContainer == wordsInExercise) {
				getLayout().getActionButton().setEnabled(true);

			} else {
				getLayout().getActionButton().setEnabled(false);
			}

			saveExercise();
		}

		private void onDragExited(View v, DragEvent event) {
			mExitedView = (NewsmartScrambleLayout) v;
		}

		private void onDragEntered(View v, DragEvent event) {
			mViewToEnter = (NewsmartScrambleLayout) v;
		}

		/**
		 * While the pointer hovers, the dragged tile is moved live into the slot of the tile under
		 * it, so reordering happens before the drop.
		 */
		private void onDragLocation(View v, DragEvent event) {
			View viewToDrag = (View) event.getLocalState();
			ViewGroup owner = ((ViewGroup) viewToDrag.getParent());

			if (v instanceof NewsmartScrambleLayout) {
				NewsmartScrambleLayout layout = (NewsmartScrambleLayout) v;
				placeView(event, viewToDrag, owner, layout);

			}
		}

		private void placeView(DragEvent event, View viewToDrag, ViewGroup owner, ViewGroup layout) {
			int childCount = layout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				TextView child = (TextView) layout.getChildAt(i);

				// The dragged tile is skipped so it never matches its own bounds.
				if (!child.equals(viewToDrag)) {
					Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
					// Drag coordinates are relative to the listening container, the same frame as
					// the child bounds. Inserting at index i puts the dragged tile in front of the
					// hovered one and shifts that tile one place later.
					if (rect.contains((int) event.getX(), (int) event.getY())) {
						owner.removeView(viewToDrag);
						layout.addView(viewToDrag, i);
						layout.invalidate();
						layout.requestLayout();
						break;
					}
				}
			}
		}
	}



	private class OnWordClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// A tap toggles the tile between the two containers, based on which one currently
			// holds it.
			ViewParent parent = v.getParent();

			if (parent.equals(mWordsContainer)){
				moveViewToAnswers(v);
			} else{
				moveViewToWords(v);
			}

			// The moves below are themselves posted, so the count check and the save are queued
			// after them; otherwise the child count and saved order would miss the move.
			getLayout().post(new Runnable() {
				@Override
				public void run() {
					final int wordsInExercise = mExercise.getWords().size();
					final int wordsInAnswerContainer = mAnswerContainer.getChildCount();

					if (wordsInAnswerContainer == wordsInExercise) {
						getLayout().getActionButton().setEnabled(true);

					} else {
						getLayout().getActionButton().setEnabled(false);
					}

					saveExercise();
				}
			});

		}

		private void moveViewToAnswers(final View v) {
			// The removal is queued before the add because a view can have only one parent, and
			// addView throws while it is still attached to the other container.
			mWordsContainer.post(new Runnable() {
				@Override
				public void run() {
					mWordsContainer.removeView(v);
				}
			});

			mAnswerContainer.post(new Runnable() {
				@Override
				public void run() {
					mAnswerContainer.addView(v);
				}
			});
		}

		private void moveViewToWords(final View v) {
			// Same order in reverse: the tile leaves the answer container before it is added back
			// to the pool.
			mAnswerContainer.post(new Runnable() {
				@Override
				public void run() {
					mAnswerContainer.removeView(v);
				}
			});

			mWordsContainer.post(new Runnable() {
				@Override
				public void run() {
					mWordsContainer.addView(v);
				}
			});
		}
	}
}
