/*
 * Shows a text bubble that fades in and out, with a dismiss icon and an optional arrow that points
 * at a given coordinate. Every constructor ends in init(), which inflates the layout, binds the
 * views and applies the arrow and icon. Each setter for text, location or arrow position reruns
 * update(). update() centers the arrow on the target X, moves the tip by margins in its parent,
 * and then shifts the arrow back by the tip's left margin. show(), hide() and both fade listeners
 * share mAnimationRunning, so only one fade runs at a time.
 */
package com.sylavel.newsmart.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.listeners.SimpleListeners;

/**
 * The NewsmartTip class is the custom Tip in our app.
 * You can configure the view during runtime using different setters: setArrowPosition(), setLocation() and setText().
 *
 * The arrow, which is placed above or below the tip depending on the arrow position,
 * is always pointing to the provided location (X/Y).
 *
 * In case you set the tip arrow position to NONE, no arrow will be showed.
 *
 * Use NewsmartTip.setOnDismissListener() to setup a listener for closing the tip (OK/Close buttons).
 * Use NewsmartTip.setMinHorizontalMargin() to set a minimal left or right margin of the tip message.
 * NewsmartTip.show() and .hide() fade the tip in and out.
 */
public class NewsmartTip extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = Log.getNormalizedTag(NewsmartTip.class);
    //Vars
    private ArrowPosition mArrowPosition;
    /**
     * This is the lower bound for the tip's left and right margins. It is read only in
     * updateTipLayoutParams, so a change takes effect on the next update.
     */
    private int mMinHorizontalMargin;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private OnDismissListener mOnDismissListener;
    /**
     * This is true from the start to the end of either fade, and while it is set, show() and
     * hide() do nothing.
     */
    private boolean mAnimationRunning;
    private int mArrowX;
    private int mArrowY;

    @InjectView(R.id.tv_tip_text) protected TextView mTextView;
    @InjectView(R.id.iv_arrow) protected ImageView mArrow;
    @InjectView(R.id.iv_dismiss) protected ImageView mDismiss;


    public NewsmartTip(Context context, CharSequence text, ArrowPosition arrowPosition, DismissIcon dismissIcon) {
        super(context);
        init(context, text, arrowPosition, dismissIcon);
    }

    public NewsmartTip(Context context, CharSequence text, ArrowPosition arrowPosition) {
        this(context, text, arrowPosition, DismissIcon.CLOSE);
    }

    public NewsmartTip(Context context, CharSequence text) {
        this(context, text, ArrowPosition.BELOW);
    }

    public NewsmartTip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When the attributes are absent, the defaults of 0 map to ArrowPosition.NONE and
        // DismissIcon.OK, not to the BELOW and CLOSE defaults that the other constructors use.
        int arrowPos = 0;
        int closeIconId = 0;
        mMinHorizontalMargin = 0;
        String text;

        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NewsmartTip, 0, 0);

        try {
            // Attributes are read by index into the NewsmartTip styleable: 0 is the text, 1 the
            // minimal margin, 2 the arrow position and 3 the dismiss icon. An integer with no
            // matching enum id makes fromId throw IllegalArgumentException.
            arrowPos = array.getInt(2, arrowPos);
            closeIconId = array.getInt(3, closeIconId);
            text = array.getString(0);
            mMinHorizontalMargin = array.getDimensionPixelSize(1, mMinHorizontalMargin);
        } finally {
            array.recycle();
        }

        // mMinHorizontalMargin is assigned before init(), so the first update() already applies
        // it.
        init(context, text, ArrowPosition.fromId(arrowPos), DismissIcon.fromId(closeIconId));
    }

    public NewsmartTip(Context context) {
        super(context);
        init(context, "", ArrowPosition.BELOW, DismissIcon.CLOSE);
    }

    private void init(Context context, CharSequence text, ArrowPosition arrowPosition, DismissIcon dismissIcon) {
        Log.d(TAG, "init()");
        // With attachToRoot true, rootView is the tip itself. Views must be bound here, before any
        // setter below touches mTextView, mArrow or mDismiss.
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_tip, this, true);
        ButterKnife.inject(this, rootView);
        mTextView.setText(text);
        setArrowPosition(arrowPosition);
        setDismissIconDrawable(dismissIcon);
        findViewById(R.id.fl_dismiss_icon_container).setOnClickListener(this);
        initShowAnimation();
        initHideAnimation();
        update();
    }

    private void initShowAnimation() {
        mShowAnimation = new AlphaAnimation(0, 1);
        mShowAnimation.setDuration(1000);
        mShowAnimation.setAnimationListener(new SimpleListeners.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
                mAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationRunning = false;
            }
        });
    }

    private void initHideAnimation() {
        mHideAnimation = new AlphaAnimation(1, 0);
        mHideAnimation.setDuration(1000);
        mHideAnimation.setAnimationListener(new SimpleListeners.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                mAnimationRunning = false;
            }
        });
    }

    private void setDismissIconDrawable(DismissIcon dismissIcon) {
        switch (dismissIcon) {
            case OK:
                mDismiss.setImageResource(R.drawable.ic_tip_ok);
                break;
            case CLOSE:
                mDismiss.setImageResource(R.drawable.ic_tip_close);
                break;
        }
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        update();
    }

    public void setLocation(int x, int y) {
        mArrowX = x;
        mArrowY = y;
        update();
    }

    public void setArrowPosition(ArrowPosition arrowPosition) {
        mArrowPosition = arrowPosition;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mArrow.getLayoutParams();
        // Arrow rules are relative to ll_tip_content. Adding the opposite rule with anchor 0
        // clears it, so switching between ABOVE and BELOW leaves only one rule. NONE hides the
        // arrow but keeps its earlier rules and image.
        switch (arrowPosition) {
            case ABOVE:
                mArrow.setVisibility(VISIBLE);
                mArrow.setImageResource(R.drawable.bg_exercise_arrow_red);
                lp.addRule(RelativeLayout.ABOVE, R.id.ll_tip_content);
                lp.addRule(RelativeLayout.BELOW, 0);
                break;
            case NONE:
                mArrow.setVisibility(GONE);
                break;
            case BELOW:
                mArrow.setVisibility(VISIBLE);
                mArrow.setImageResource(R.drawable.bg_exercise_arrow_red_down);
                lp.addRule(RelativeLayout.BELOW, R.id.ll_tip_content);
                lp.addRule(RelativeLayout.ABOVE, 0);
                break;
        }
        update();
    }

    /**
     * Order matters here. The arrow margin is reset from mArrowX before
     * fixArrowPositionAfterTipMove subtracts the tip margin, so repeated updates don't keep
     * subtracting.
     */
    private void update() {
        updateArrowLayoutParams();
        updateTipLayoutParams();
    }

    private void updateArrowLayoutParams() {
        // This centers the arrow on mArrowX. For example, x = 200 with a 40 px wide drawable gives
        // a left margin of 180, which is still in parent terms until it is corrected after the tip
        // moves.
        setArrowLeftMargin(mArrowX - mArrow.getDrawable().getIntrinsicWidth() / 2);
    }

    private void updateTipLayoutParams() {
        // The cast requires the tip's parent to be a RelativeLayout. Before the tip is attached
        // its params are null, so fresh WRAP_CONTENT params are built instead.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        if (mArrowPosition == ArrowPosition.BELOW) {
            // With the arrow below, the tip's bottom edge lands on mArrowY. For example, y = 500
            // with a measured height of 120 gives a top margin of 380. Before the first measure
            // the height is 0, so the top lands at y.
            lp.topMargin = mArrowY - getMeasuredHeight();
        } else {
            // For ABOVE and NONE, the top margin is mArrowY plus the arrow drawable's intrinsic
            // height. For example, y = 100 with a 30 px arrow gives 130.
            lp.topMargin = mArrowY + mArrow.getDrawable().getIntrinsicHeight();
        }

        //keep at least the minimal horizontal margin on both sides
        if (lp.rightMargin < mMinHorizontalMargin) {
            lp.rightMargin = mMinHorizontalMargin;
        }
        if (lp.leftMargin < mMinHorizontalMargin) {
            lp.leftMargin = mMinHorizontalMargin;
        }

        setLayoutParams(lp);
        fixArrowPositionAfterTipMove();
    }

    /**
     * In order for the arrow to point to the right location we need to move it in the opposite
     * direction than the tip was moved
     */
    private void fixArrowPositionAfterTipMove() {
        // The arrow's margin is measured inside the tip, so the tip's own left margin is
        // subtracted. For example, an arrow margin of 180 with a tip margin of 16 gives 164.
        setArrowLeftMargin(getArrowLeftMargin() - getTipLeftMargin());
    }

    private int getTipLeftMargin() {
        return ((LayoutParams) getLayoutParams()).leftMargin;
    }

    private void setArrowLeftMargin(int margin) {
        // This changes the params object in place without requesting a layout. The new margin
        // shows on the next layout pass, such as the one the tip's setLayoutParams triggers.
        RelativeLayout.LayoutParams lp = (LayoutParams) mArrow.getLayoutParams();
        lp.leftMargin = margin;
    }

    private int getArrowLeftMargin() {
        return ((LayoutParams) mArrow.getLayoutParams()).leftMargin;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void show() {
        Log.d(TAG, "show");
        // A second show() during a fade-in or while visible does nothing, so only one fade-in
        // starts.
        if (getVisibility() != VISIBLE && !mAnimationRunning) {
            startAnimation(mShowAnimation);
        }
    }

    public void hide() {
        Log.d(TAG, "hide");
        // hide() is ignored when the tip isn't visible or a fade is running, including a fade-in
        // that has already set it VISIBLE.
        if (getVisibility() == VISIBLE && !mAnimationRunning) {
            startAnimation(mHideAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: close");
        switch (v.getId()) {
            case R.id.fl_dismiss_icon_container:
                dismiss();
                break;
        }
    }

    public void dismiss() {
        // The listener is told at once, before the fade-out ends, and even when hide() started no
        // animation.
        hide();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }

    /**
     * This does not run update(). The new minimum applies on the next setText, setLocation or
     * setArrowPosition call.
     */
    public void setMinHorizontalMargin(int minHorizontalMargin) {
        mMinHorizontalMargin = minHorizontalMargin;
    }

    //Public classes
    public interface OnDismissListener {
        void onDismiss(NewsmartTip tip);
    }

    public enum ArrowPosition {
        NONE(0),
        ABOVE(1),
        BELOW(2);

        int id;

        ArrowPosition(int id) {
            this.id = id;
        }

        static ArrowPosition fromId(int id) {
            for (ArrowPosition ap : ArrowPosition.values()) {
                if (ap.id == id) {
                    return ap;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public enum DismissIcon {
        OK(0),
        CLOSE(1);

        int id;

        DismissIcon(int id) {
            this.id = id;
        }

        static DismissIcon fromId(int id) {
            for (DismissIcon dismissIcon : DismissIcon.values()) {
                if (dismissIcon.id == id) {
                    return dismissIcon;
                }
            }
            throw new IllegalArgumentException();
        }
    }

}
