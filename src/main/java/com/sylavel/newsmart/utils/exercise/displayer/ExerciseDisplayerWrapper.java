/*
 * Base class for exercise displayers. It holds the model, anchor view and layout, builds the
 * renderer through RendererFactory during construction, and serves as that renderer's callback
 * target. Renderer callbacks are logged and forwarded: onNextExercise goes to nextExercise and
 * onHideExercise goes to hideExercise(true), and both end by notifying the
 * ExerciseOnClickListener. Context and listener are held weakly, so listener calls are skipped
 * once the listener is gone. Subclasses supply initColors and tag. The base link and show methods
 * only log. dispose must be the last call, because it nulls the renderer, model and layout.
 */
package com.sylavel.newsmart.utils.exercise.displayer;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.exercise.RendererFactory;
import com.sylavel.newsmart.utils.exercise.link.LinkColorizer;
import com.sylavel.newsmart.utils.exercise.renderer.ExerciseRenderer;
import com.sylavel.newsmart.utils.exercise.renderer.text.BaseExerciseRenderer;

import java.lang.ref.WeakReference;

public abstract class ExerciseDisplayerWrapper
	implements ExerciseDisplayer, BaseExerciseRenderer.OnRendererCallbacks {

	/**
	 * Weak references let the screen and listener be collected; getContext and
	 * getExerciseOnClickListener may then return null.
	 */
	private WeakReference<Context> mContext;
	private WeakReference<ExerciseOnClickListener> mClickListener;
	protected BaseExerciseModel mExercise;
	protected View mAnchor;
	protected ExerciseLayout mLayout;
	protected ExerciseRenderer mRenderer;
	protected LinkColorizer mLinkColorizer;
	/**
	 * Reset to false whenever the layout is released.
	 */
	protected boolean mIsShown = false;

	public ExerciseDisplayerWrapper(Context context, BaseExerciseModel exercise,
	                                ExerciseLayout exerciseLayout, View anchor, ExerciseOnClickListener clickListener) {

		mContext = new WeakReference<>(context);
		mClickListener = new WeakReference<>(clickListener);
		mExercise = exercise;
		mAnchor = anchor;
		mLayout = exerciseLayout;

		// Both run inside this constructor, before any subclass field initializers. An override
		// must not depend on fields the subclass initializes itself, and colors must be ready
		// before the renderer is created.
		initColors();
		initExercise();
	}

	protected abstract void initColors();

	protected void initExercise() {
		// Passes this as the renderer's callbacks. If the context was already collected, the
		// renderer receives null.
		mRenderer = RendererFactory
			.createRenderer(getContext(), mExercise, mLayout, this);
	}

	@Override
	public long getId() {
		return mExercise.getId();
	}

	@Override
	public int getPositionParagraph() {
		return mExercise.getPositionParagraph();
	}

	protected Context getContext() {
		return mContext == null ? null : mContext.get();
	}

	protected ExerciseOnClickListener getExerciseOnClickListener() {
		return mClickListener == null ? null : mClickListener.get();
	}

	@Override
	public void renderLinks(Object newsParagraph) {
		Log.c(tag(), "exercise_links_state", "render");
	}

	@Override
	public void renderExpandedLinks(Object newsParagraph) {
		Log.c(tag(), "exercise_links_state", "render_expanded");
	}

	@Override
	public void renderLinksOnHide(Object object) {
		Log.c(tag(), "exercise_links_state", "render_on_hide");
	}

	@Override
	public void showExercise() {
		Log.c(tag(), "exercise_state", "show");
		Log.c(tag(), "current_exercise", Long.toString(mExercise.getId()));
	}

	@Override
	public void onNextExercise() {
		Log.c(tag(), "exercise_state", "switching_to_next");
		nextExercise();
	}

	@Override
	public void onHideExercise() {
		Log.c(tag(), "exercise_state", "hide");
		hideExercise(true);
	}

	@Override
	public void hideExercise(boolean animate) {
		// The animated path dereferences getContext() for the duration and screen size, so it
		// needs a live context.
		if (animate) {
			// slide the layout down off the screen, then release it
			int screenHeight = getScreenHeight();
			int fromYDelta = 0;
			// Sliding by the full display height always clears the screen. On a 1920-pixel-tall
			// display, the layout moves from 0 to 1920 pixels down.
			int toYDelta = screenHeight;
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
			translateAnimation.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
			translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Release waits for the animation's end, so the views stay populated while
					// they slide out.
					releaseExerciseLayout();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			mLayout.startAnimation(translateAnimation);
		} else {
			releaseExerciseLayout();
		}
	}

	private void releaseExerciseLayout() {
		// Hides the layout, empties the header and question containers, restores the header
		// background and detaches the action button listener, so the next exercise starts from a
		// blank layout. Only then is the listener told which paragraph's exercise closed.
		mLayout.setVisibility(View.GONE);
		mLayout.getHeaderContainer().removeAllViews();
		mLayout.getHeaderView().setBackgroundResource(R.color.bg_screen_gray);
		mLayout.getActionButton().setOnClickListener(null);
		mLayout.getExerciseQuestionLayout().removeAllViews();

        ExerciseOnClickListener clickListener = getExerciseOnClickListener();
        if (clickListener != null) clickListener.onHideExercise(mExercise.getPositionParagraph());
        mIsShown = false;
	}

	private int getScreenHeight() {
		// Returns the height in pixels of the default display reported by Display.getSize.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	@Override
	public void nextExercise() {
		ExerciseOnClickListener clickListener = getExerciseOnClickListener();
		// Nothing changes locally; the listener decides what the next exercise is.
		if (clickListener != null) clickListener.onNextExercise(mExercise);
	}

	@Override
	public void showAlert(String message) {
		mLayout.showAlert(message);
	}

	@Override
	public void hideAlert() {
		mLayout.hideAlert();
	}

	@Override
	public void dispose() {
		// Call once: a second call finds mRenderer null. Afterwards mLayout and mExercise are
		// null, so no other method that uses them may be called. The context reference is not
		// cleared here.
		mRenderer.dispose();
		mRenderer = null;
		mClickListener.clear();
		mClickListener = null;
		mExercise = null;
		mAnchor = null;
		mLayout = null;
	}

	protected abstract String tag();

	/**
	 * Implemented by the owning screen. Within this class only onNextExercise and onHideExercise
	 * are invoked, the latter with the exercise's paragraph position.
	 */
	public interface ExerciseOnClickListener {
        void onShowExercise(ExerciseDisplayer exerciseDisplayer, int x, int y, int width, int height);

		void onNextExercise(BaseExerciseModel exerciseModel);

		void onCheckExercise(BaseExerciseModel exerciseModel, boolean isCorrectlyAnswered);

		void onHideExercise(int positionParagraph);
	}
}
