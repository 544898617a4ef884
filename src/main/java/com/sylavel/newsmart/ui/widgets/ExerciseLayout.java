/*
 * Hosts the shared exercise screen: it inflates layout_exercise into itself, binds the parts and
 * exposes them through getters. Callers use those getters to fill the header, the question area
 * and the button container. It can also block touches through a TouchBlocker child and show a
 * short tip that hides itself after two seconds. Every getter returns a view bound during
 * construction, except getExerciseDesc, which searches the tree on each call.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.Log;

public class ExerciseLayout extends RelativeLayout {
    private static final String TAG = Log.getNormalizedTag(ExerciseLayout.class);

    @InjectView(R.id.blocker)
    protected TouchBlocker mTouchBlocker;
    @InjectView(R.id.space_exercise_shadow)
    protected Space mShadowSpace;
    @InjectView(R.id.ll_exercise_header_container)
    protected LinearLayout mHeaderContainer;
    @InjectView(R.id.rl_exercise_header)
    protected View mHeaderView;
    @InjectView(R.id.ib_close)
    protected ImageButton mCloseButton;
    @InjectView(R.id.fl_exercise_question)
    protected FrameLayout mExerciseQuestionLayout;
    @InjectView(R.id.fl_exercise_button_container)
    protected FrameLayout mButtonContainer;
    @InjectView(R.id.btn_exercise_action)
    protected Button mActionButton;
    @InjectView(R.id.iv_exercise_pointer)
    protected ImageView mExercisePointer;
    @InjectView(R.id.alert)
    protected NewsmartTip mAlert;

    /**
     * Kept as one instance so that removeCallbacks in showAlert can match and cancel the exact
     * runnable posted earlier.
     */
    private final Runnable mDismissAlert = new Runnable() {
        @Override
        public void run() {
            mAlert.dismiss();
        }
    };

    public ExerciseLayout(Context context) {
        super(context);
        init();
    }

    public ExerciseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExerciseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate adds the layout's views under this layout and returns
        // this layout itself, so injection searches this view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_exercise, this, true);
        ButterKnife.inject(this, view);

        Log.d(TAG, "2nd child: " + this.getChildAt(1).getId());
    }

    public LinearLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    public ImageButton getCloseButton() {
        return mCloseButton;
    }

    public FrameLayout getExerciseQuestionLayout() {
        return mExerciseQuestionLayout;
    }

    public TextView getExerciseDesc() {
        // Looked up on every call instead of being bound; returns null when no descendant has that
        // id.
        return (TextView) findViewById(R.id.tv_exercise_desc);
    }


    public FrameLayout getButtonContainer() {
        return mButtonContainer;
    }


    public Button getActionButton() {
        return mActionButton;
    }

    public Space getShadowSpace() {
        return mShadowSpace;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public ImageView getExercisePointer() {
        return mExercisePointer;
    }

    public void setTouchesEnabled(boolean touchesEnabled) {
        // Does nothing while the blocker field is null, for example after the injector's reset has
        // cleared it.
        if(mTouchBlocker!=null){
            mTouchBlocker.setTouchable(touchesEnabled);
        }
    }

    /**
     * Shows the tip and schedules a dismiss two seconds later. Each call replaces any dismiss
     * still pending.
     */
    public void showAlert(final String text){
        Log.d(TAG, "Show alert: " + text);
        mAlert.setText(text);
        mAlert.show();
        // Example: with calls at 0 s and 1.5 s, removing the first dismiss keeps the tip up until
        // 3.5 s instead of closing it at 2 s.
        mAlert.removeCallbacks(mDismissAlert);
        mAlert.postDelayed(mDismissAlert, 2000);
    }

    public void hideAlert(){
        // Hides the tip directly without dismiss and leaves any pending dismiss scheduled, so
        // mDismissAlert can still run afterwards.
        mAlert.setVisibility(GONE);
    }
}
