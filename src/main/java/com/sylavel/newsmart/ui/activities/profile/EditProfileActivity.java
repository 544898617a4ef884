package com.sylavel.newsmart.ui.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.profile.EditProfileFragment;

/**
 * Hosts the profile editor. The get-user operation handed over keeps running for the editor.
 */
public class EditProfileActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = EditProfileFragment.class.getName();

    public static void launchActivity(Context context, OperationId<UserModel> getUserOperationId) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        // The fragment reads its arguments without a null check, so the extra is always put.
        intent.putExtra(EditProfileFragment.EXTRA_OPERATION_ID, getUserOperationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        if (savedInstanceState == null) {
            placeProperFragment(FRAGMENT_TAG, getIntent().getExtras());
        }
    }
}
