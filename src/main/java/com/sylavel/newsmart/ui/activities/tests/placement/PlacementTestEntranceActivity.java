/*
 * Entrance screen for the placement test: it shows its own layout, with two counter labels whose
 * first two characters are drawn at double size, and a fixed start label. It wires the fetch of
 * the placement test and the launch of PlacementTestActivity into the base entrance flow.
 */
package com.sylavel.newsmart.ui.activities.tests.placement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.impl.tests.GetPlacementTestOperation;
import com.sylavel.newsmart.processor.operations.impl.tests.GetTestOperation;
import com.sylavel.newsmart.ui.activities.tests.BaseTestEntranceActivity;
import com.sylavel.newsmart.utils.Log;

public class PlacementTestEntranceActivity extends BaseTestEntranceActivity {

    private static final String TAG = Log.getNormalizedTag(PlacementTestEntranceActivity.class);
    /**
     * Package-private so that the injector in this package can assign it directly.
     */
    @InjectView(R.id.tv_placement_test_mins)
    TextView mMinsCounter;

    @InjectView(R.id.tv_placement_test_questions)
    TextView mQuestionsCounter;

    public static void launch(final Context packageContext) {
        Intent intent = new Intent(packageContext, PlacementTestEntranceActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_placement_test_entrance;
    }

    @Override
    protected String getStartButtonLabel() {
        return getString(R.string.label_placement_test_start);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the annotated fields from the activity's views, so it must run after the content
        // view exists and before either field is used.
        ButterKnife.inject(this);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.label_40_mins));
        // Only the first two characters get twice the size; each string must have at least two
        // characters, since setSpan rejects a range past the end.
        ssb.setSpan(new RelativeSizeSpan(2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMinsCounter.setText(ssb);

        ssb = new SpannableStringBuilder(getString(R.string.label_30_questions));
        ssb.setSpan(new RelativeSizeSpan(2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mQuestionsCounter.setText(ssb);
    }

    @Override
    protected GetTestOperation getTestOperation() {
        // Unlike the level test, this fetch takes no level.
        return new GetPlacementTestOperation(PlacementTestEntranceActivity.this);
    }

    @Override
    protected void launchTestActivity() {
        PlacementTestActivity.launch(PlacementTestEntranceActivity.this);
    }

}
