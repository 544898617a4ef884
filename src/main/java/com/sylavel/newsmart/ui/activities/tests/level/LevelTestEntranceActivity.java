/*
 * Entrance screen for the level test: it builds the start label and the fetch operation from the
 * stored user's level, and opens LevelTestActivity when the base entrance flow asks for it. The
 * label and the fetch both target the level one above the user's current one.
 */
package com.sylavel.newsmart.ui.activities.tests.level;

import android.content.Context;
import android.content.Intent;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.processor.operations.impl.tests.GetLevelTestOperation;
import com.sylavel.newsmart.processor.operations.impl.tests.GetTestOperation;
import com.sylavel.newsmart.ui.activities.tests.BaseTestEntranceActivity;
import com.sylavel.newsmart.utils.Log;

public class LevelTestEntranceActivity extends BaseTestEntranceActivity {

    private static final String TAG = Log.getNormalizedTag(LevelTestEntranceActivity.class);

    public static void launch(final Context packageContext) {
        Intent intent = new Intent(packageContext, LevelTestEntranceActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_level_test_entrance;
    }

    @Override
    protected String getStartButtonLabel() {
        final UserModel currentUser = Chest.UserInfo.getUser();

        String buttonText = null;
        // With no stored user the screen finishes itself and the label comes back null.
        if (currentUser == null) {
            finish();
        } else {
            // Shows the next level: a user at level 3 sees 4.
            buttonText = getString(R.string.label_level_test_take_test, currentUser.getLevel() + 1);
        }

        return buttonText;
    }

    @Override
    protected GetTestOperation getTestOperation() {
        final UserModel currentUser = Chest.UserInfo.getUser();
        // Without a stored user the level defaults to 1, so the level 2 test is fetched.
        int currentLevel = 1;
        if (currentUser != null) {
            currentLevel = currentUser.getLevel();
        }

        return new GetLevelTestOperation(this, currentLevel + 1);
    }

    @Override
    protected void launchTestActivity() {
        LevelTestActivity.launch(LevelTestEntranceActivity.this);
    }

}
