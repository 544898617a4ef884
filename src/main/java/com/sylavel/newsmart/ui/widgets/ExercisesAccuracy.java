/*
 * Shows an accuracy score as a number inside a coloured ring whose arc grows to match the score.
 * Construction inflates the two text views and applies fonts. When XML attributes are present, it
 * also builds an ExerciseAccuracyBackground, taking colour and label from an exercise type
 * attribute and the ring width from a border size attribute. setPercents writes the text and makes
 * the drawable animate its arc from zero. onMeasure forces a square size so the ring comes out as
 * a circle.
 */
package com.sylavel.newsmart.ui.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;

public class ExercisesAccuracy extends LinearLayout {
    private static final String TAG = Log.getNormalizedTag(ExercisesAccuracy.class);

    @InjectView(R.id.profile_progress_accuracy_percents)
    TextView mPercentsView;
    @InjectView(R.id.profile_progress_accuracy_label)
    TextView mLabelView;
    /**
     * Stays null when the view is built without attributes, and then setPercents only changes the
     * text.
     */
    private ExerciseAccuracyBackground mBackground;

    public ExercisesAccuracy(Context context) {
        super(context);
        init(context, null);
    }

    public ExercisesAccuracy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExercisesAccuracy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExercisesAccuracy(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();

        // Inflates straight into this view, so the children sit in this LinearLayout where
        // ButterKnife.inject(this) can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_exercise_accuracy, this);
        ButterKnife.inject(this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Fonts are not applied in the layout editor preview, where isInEditMode returns true.
        if(!isInEditMode()){
            FontUtils.setLightTypeface(mPercentsView);
            FontUtils.setMediumTypeface(mLabelView);
        }

        if (attrs != null) {
            // Created before the attributes are read, so the border size case can update it
            // whatever order the attributes come in; the default stroke width stays when that
            // attribute is absent.
            mBackground = new ExerciseAccuracyBackground(resources);
            mBackground.setStrokeWidth(resources.getDimension(R.dimen.profile_activity_accuracy_border_size));

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsmartExercisesAccuracy);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // exercises type attribute
                    case 0:
                        // Example: type 1 gives the dark green colour and the grammar label; any
                        // value outside 0 to 2, including the -1 default, falls to black with
                        // placeholder text and an error log.
                        int type = a.getInt(0, -1);
                        int color;
                        switch (type) {
                            case 0: {
                                color = resources.getColor(R.color.default_yellow_dark);
                                mLabelView.setText(R.string.label_profile_vocab);
                                break;
                            }
                            case 1: {
                                color = resources.getColor(R.color.default_green_dark);
                                mLabelView.setText(R.string.label_profile_grammar);
                                break;
                            }
                            case 2: {
                                color = resources.getColor(R.color.default_blue_dark);
                                mLabelView.setText(R.string.label_profile_comp);
                                break;
                            }
                            default: {
                                color = resources.getColor(android.R.color.black);
                                mLabelView.setText("Oops");
                                Log.e(TAG, "It seems that you forget to specify the type of the Accuracy View");
                                break;
                            }
                        }
                        // One colour is shared by the arc and both text views.
                        mBackground.setColor(color);
                        mPercentsView.setTextColor(color);
                        mLabelView.setTextColor(color);
                        // setBackground exists only from API 16, so older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            setBackgroundDrawable(mBackground);
                        } else {
                            setBackground(mBackground);
                        }
                        break;
                    // border size attribute
                    case 1:
                        float strokeWeight = a.getDimension(i, resources.getDimension(R.dimen.profile_activity_accuracy_border_size));
                        mBackground.setStrokeWidth(strokeWeight);
                        break;
                    default:
                        break;
                }
            }
            // Hands the TypedArray back for reuse; it must not be read after this.
            a.recycle();
        }
    }

    public void setPercents(int percents) {
        // Example: 75 shows "75%" and, when a ring exists, animates its arc from zero to 270
        // degrees.
        mPercentsView.setText(percents + "%");
        if (mBackground != null) {
            mBackground.setPercents(percents);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: a measured size of 120 by 80 becomes 120 by 120, so the ring's bounds are
        // square and the arc is drawn as a circle, not an oval.
        int mx = Math.max(width, height);
        setMeasuredDimension(mx, mx);
    }

    /**
     * Draws a full circle in the secondary colour and, on top of it, an arc in the primary colour
     * that starts at the top and sweeps clockwise by mSweepAngle. The angle is animated through
     * mAngleProperty, which redraws on every frame.
     */
    private static class ExerciseAccuracyBackground extends Drawable {
        private final long mDuration;
        private int mPercents;

        private float mStrokeWidth = 0;
        private float mSweepAngle = 0;

        private final Paint mPrimaryPaint;
        private final Paint mSecondaryPaint;

        /**
         * Reads and writes the enclosing drawable's mSweepAngle rather than the object argument;
         * each drawable holds its own property, so both refer to the same instance. Calling
         * invalidateSelf on each set makes the host view redraw at the new angle.
         */
        private final Property<ExerciseAccuracyBackground, Float> mAngleProperty = new Property<ExerciseAccuracyBackground, Float>(Float.class, "angle_property") {
            @Override
            @NonNull
            public Float get(@NonNull ExerciseAccuracyBackground object) {
                return mSweepAngle;
            }

            @Override
            public void set(ExerciseAccuracyBackground object, @NonNull Float value) {
                mSweepAngle = value;
                invalidateSelf();
            }
        };

        public ExerciseAccuracyBackground(Resources resources) {
            mDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);

            mPrimaryPaint = new Paint();
            mPrimaryPaint.setStyle(Paint.Style.STROKE);
            mPrimaryPaint.setAntiAlias(true);

            mSecondaryPaint = new Paint();
            mSecondaryPaint.setStyle(Paint.Style.STROKE);
            mSecondaryPaint.setColor(resources.getColor(R.color.profile_progress_accuracy_secondary));
            mSecondaryPaint.setAntiAlias(true);
        }

        public void setColor(int color) {
            mPrimaryPaint.setColor(color);
        }

        public void setStrokeWidth(float strokeWidth) {
            mStrokeWidth = strokeWidth;
            mPrimaryPaint.setStrokeWidth(strokeWidth);
            mSecondaryPaint.setStrokeWidth(strokeWidth);
        }

        public void setPercents(int percents) {
            mPercents = percents;
            startAnimator();
        }

        private void startAnimator() {
            // Resetting to zero first makes every call animate from an empty ring, even when the
            // previous arc was larger.
            mSweepAngle = 0;
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, mAngleProperty, mSweepAngle, calcSweepAngle());
            animator.setDuration(mDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // Moves each edge in by the stroke width so the stroke stays inside the drawable's
            // bounds.
            RectF rect = new RectF(bounds.left + mStrokeWidth, bounds.top + mStrokeWidth, bounds.right - mStrokeWidth, bounds.bottom - mStrokeWidth);

            canvas.drawArc(rect, 0.0f, 360.0f, false, mSecondaryPaint);
            // Angle 0 points to three o'clock and positive sweeps go clockwise, so -90 starts the
            // arc at twelve o'clock.
            canvas.drawArc(rect, -90f, mSweepAngle, false, mPrimaryPaint);
        }

        private float calcSweepAngle() {
            // The float divisor keeps the fraction: 75 becomes 0.75 and then 270 degrees, where
            // integer division would give 0. Values above 100 give more than a full turn.
            return 360 * (mPercents / 100f);
        }

        @Override
        public void setAlpha(int alpha) {
            mPrimaryPaint.setAlpha(alpha);
            mSecondaryPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPrimaryPaint.setColorFilter(cf);
            mSecondaryPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Only the primary paint decides the opacity, and any colour filter counts as
            // translucent.
            if (mPrimaryPaint.getColorFilter() != null) {
                return PixelFormat.TRANSLUCENT;
            }

            // An unsigned shift by 24 leaves the colour's alpha byte, from 0 to 255; for example,
            // an alpha of 128 reports translucent.
            switch (mPrimaryPaint.getColor() >>> 24) {
                case 0:
                    return PixelFormat.TRANSPARENT;
                case 255:
                    return PixelFormat.OPAQUE;
                default:
                    return PixelFormat.TRANSLUCENT;
            }
        }
    }
}
