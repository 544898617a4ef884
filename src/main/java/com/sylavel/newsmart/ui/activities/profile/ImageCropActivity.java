package com.sylavel.newsmart.ui.activities.profile;

import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.util.ImageCropFragment;

/**
 * Started for a result with the image's Uri under "file_path_uri_extra". Its fragment sets
 * RESULT_OK with the cropped file's Uri as the data, or RESULT_CANCELED.
 */
public class ImageCropActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = ImageCropFragment.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            placeProperFragment(FRAGMENT_TAG, getIntent().getExtras());
        }
    }
}
