package com.sylavel.newsmart;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.exercise.misc.OptionModel;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.activities.tests.BaseTestActivity;
import com.sylavel.newsmart.ui.activities.tests.BaseTestEntranceActivity;
import com.sylavel.newsmart.ui.activities.tests.placement.PlacementTestActivity;
import com.sylavel.newsmart.ui.activities.tests.placement.PlacementTestEntranceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the placement test, from the feed's banner, for new users. */
public class PlacementTestTest extends AppTestCase {

    @Before
    public void signUpANewUser() {
        signUpFreshUser();
    }

    @Test
    public void passingRunFromTheFeedsBannerGivesTheTopLevelItsBadgeAndSyncs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView feed = (ListView) main.findViewById(android.R.id.list);
        waitFor("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 3);
        feed.performItemClick(feed.getAdapter().getView(2, null, feed), 2, 2);

        ActivityController<PlacementTestActivity> test =
                startTest(buildStartedActivity(PlacementTestEntranceActivity.class).get(), PlacementTestActivity.class, 30);
        for (int i = 0; i < 30; i++) {
            answer(test.get(), true);
        }
        assertLevelAndBadge(test.get(), 6, "Senior Vice President");

        test.pause().stop().destroy();
        waitFor("the PUT", () -> Chest.PlacementTestInfo.isTestSynced());
        assertEquals(6, serverLevel());
        // The server now answers 409: the entrance says so and closes.
        assertEntranceCloses(PlacementTestEntranceActivity.class, R.string.toast_test_already_finished);
    }

    @Test
    public void threeWrongInABlockEndTheTestAtThatBlockAndTheAnswersAreStoredAsGiven() {
        ActivityController<PlacementTestActivity> test = startTest(
                Robolectric.buildActivity(PlacementTestEntranceActivity.class).setup().get(), PlacementTestActivity.class, 30);
        boolean[] given = {false, true, false, true, false, true};
        for (boolean right : given) {
            answer(test.get(), right);
        }
        assertLevelAndBadge(test.get(), 1, "Intern");
        Cursor answers = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NewsmartContract.PlacementTestAnswers.CONTENT_URI, null, "checked = ?", new String[]{"true"}, "test_question_id");
        assertEquals(6, answers.getCount());
        for (boolean right : given) {
            answers.moveToNext();
            assertEquals(String.valueOf(right), answers.getString(answers.getColumnIndex("correct")));
        }
        answers.close();

        test.pause().stop().destroy();
        waitFor("the PUT", () -> Chest.PlacementTestInfo.isTestSynced());
        assertEquals(1, serverLevel());
    }

    @Test
    public void wrongAnswersCountPerBlockAndOnlyABlocksEndDecides() {
        ActivityController<PlacementTestActivity> test = startTest(
                Robolectric.buildActivity(PlacementTestEntranceActivity.class).setup().get(), PlacementTestActivity.class, 30);
        // Two wrong in each of the first two blocks: four in all, but no block has more than two.
        for (int i = 0; i < 12; i++) {
            answer(test.get(), i % 6 >= 2);
        }
        // Three wrong at the start of the third block: the test goes on to the block's end.
        for (int i = 0; i < 3; i++) {
            answer(test.get(), false);
        }
        assertFalse(test.get().isFinishing());
        assertEquals(15, ((ViewPager) test.get().findViewById(R.id.view_pager)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            answer(test.get(), true);
        }
        assertLevelAndBadge(test.get(), 3, "Associate");
    }

    @Test
    public void aResumedTestCountsWrongAnswersFromItsCurrentBlocksStart() {
        ActivityController<PlacementTestActivity> test = startTest(
                Robolectric.buildActivity(PlacementTestEntranceActivity.class).setup().get(), PlacementTestActivity.class, 30);
        // Two wrong in the first block, whose sixth answer is right, then one wrong in the second.
        for (boolean right : new boolean[]{true, true, true, false, false, true, false}) {
            answer(test.get(), right);
        }
        test.pause().stop().destroy();
        waitFor("the PUT", () -> Chest.PlacementTestInfo.isTestSynced());

        // Back from the entrance, the stored answers give the second block's count: one.
        test = startTest(
                Robolectric.buildActivity(PlacementTestEntranceActivity.class).setup().get(), PlacementTestActivity.class, 30);
        ViewPager pager = (ViewPager) test.get().findViewById(R.id.view_pager);
        assertEquals(7, pager.getCurrentItem());
        for (int i = 7; i < 12; i++) {
            answer(test.get(), i != 7);
        }
        assertFalse(test.get().isFinishing());
        assertEquals(12, pager.getCurrentItem());
    }

    // ---- helpers, also used by LevelTestTest

    /** Waits for the entrance's questions, taps Start and shows the test's first question. */
    static <T extends BaseTestActivity> ActivityController<T> startTest(
            final BaseTestEntranceActivity entrance, Class<T> testClass, final int questions) {
        waitFor("the questions", () -> !entrance.isRefreshing());
        entrance.findViewById(R.id.btn_test_start).performClick();
        assertTrue(entrance.isFinishing());
        ActivityController<T> test = buildStartedActivity(testClass);
        final ViewPager pager = (ViewPager) test.get().findViewById(R.id.view_pager);
        waitFor("the first question", () -> pager.getAdapter().getCount() == questions && pager.getChildCount() > 0);
        return test;
    }

    /** Picks a right or a wrong option of the question shown, checks it, and goes on. */
    static void answer(BaseTestActivity test, boolean right) {
        ViewPager pager = (ViewPager) test.findViewById(R.id.view_pager);
        View page = test.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
        RadioGroup options = (RadioGroup) page.findViewById(R.id.rg_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (((OptionModel) option.getTag()).isCorrect() == right) {
                option.performClick();
                break;
            }
        }
        test.findViewById(R.id.btn_exercise_action_check).performClick();
        if (!test.isFinishing()) {
            test.findViewById(R.id.btn_exercise_action_next).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The test has closed on the level it set, and the badge screen shows that level's badge. */
    static void assertLevelAndBadge(Activity test, int level, String badge) {
        assertTrue(test.isFinishing());
        assertEquals(level, Chest.UserInfo.getUser().getLevel());
        BadgeActivity badgeScreen = buildStartedActivity(BadgeActivity.class).get();
        assertEquals(badge, ((TextView) badgeScreen.findViewById(R.id.tv_badge_title)).getText().toString());
    }

    /** The entrance gets an error status from the server, shows the app's message and closes. */
    static void assertEntranceCloses(Class<? extends Activity> entranceClass, int message) {
        final Activity entrance = Robolectric.buildActivity(entranceClass).setup().get();
        waitFor("the entrance to close", () -> entrance.isFinishing());
        assertEquals(entrance.getString(message), latestToastText());
    }

    /** The user's level as the server has it, fetched by the app's own GET /api/user. */
    static int serverLevel() {
        runOperation(new GetUserOperation(RuntimeEnvironment.getApplication()));
        return Chest.UserInfo.getUser().getLevel();
    }
}
