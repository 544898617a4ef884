/*
 * Checks the level test flow against the server's shared record for the seed user. Before each
 * test, reflection finds that user in the server's private store and snapshots every field the
 * record's class declares. After each test, once the app is idle, those snapshots are written back
 * into the same object. The tests themselves use the helpers from PlacementTestTest to open the
 * entrance, answer each of the sixteen questions, and then check the level, the badge and the
 * sync.
 */
package com.sylavel.newsmart;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.stubs.server.ApiServer;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;
import com.sylavel.newsmart.ui.activities.tests.level.LevelTestActivity;
import com.sylavel.newsmart.ui.activities.tests.level.LevelTestEntranceActivity;
import com.sylavel.newsmart.ui.widgets.LevelTestBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sylavel.newsmart.PlacementTestTest.answer;
import static com.sylavel.newsmart.PlacementTestTest.assertEntranceCloses;
import static com.sylavel.newsmart.PlacementTestTest.assertLevelAndBadge;
import static com.sylavel.newsmart.PlacementTestTest.serverLevel;
import static com.sylavel.newsmart.PlacementTestTest.startTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J21: the level test, from the profile's banner, for the seed user at level 2 who has finished
 * ten articles since. Sixteen questions: 15 right (93%) is over the 90% line, 14 (87%) is below.
 */
public class LevelTestTest extends AppTestCase {

    /**
     * Email of the seed user, used both to sign in and to look the record up in the store.
     */
    private static final String CORP = "corp@example.com";

    /**
     * The server's store, reached by reflection; its monitor is held while the record is restored.
     */
    private Object mStore;
    /**
     * The live record that the server itself changes, so setting its fields in place resets what
     * the server reports.
     */
    private Object mCorp;
    /**
     * Snapshot of each declared field of the record, with any collection value held as a copy.
     */
    private final Map<Field, Object> mCorpFields = new HashMap<>();

    @Before
    public void rememberTheSeedUser() throws Exception {
        Field store = ApiServer.class.getDeclaredField("mStore");
        store.setAccessible(true);
        mStore = store.get(SERVER);
        // getDeclaredMethod only sees methods declared on the store's own class, so
        // findByEmail(String) must be declared there or this throws.
        Method find = mStore.getClass().getDeclaredMethod("findByEmail", String.class);
        find.setAccessible(true);
        mCorp = find.invoke(mStore, CORP);
        // getDeclaredFields includes private fields but skips any inherited from a superclass, so
        // those are neither saved nor restored.
        for (Field field : mCorp.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            // Copying here keeps the snapshot unchanged when the server later adds to or removes
            // from the record's own collections.
            mCorpFields.put(field, copy(field.get(mCorp)));
        }
    }

    /** A level test changes the seed user on the API stand-in, which all tests share: put it back. */
    @After
    public void restoreTheSeedUser() throws Exception {
        // Waiting for the app to go idle first lets the test's outstanding work finish before the
        // fields are restored.
        waitForIdleApp();
        synchronized (mStore) {
            for (Map.Entry<Field, Object> field : mCorpFields.entrySet()) {
                // Each restore hands over a fresh copy, so the server never holds the snapshot's
                // own collection and the snapshot stays intact.
                field.getKey().set(mCorp, copy(field.getValue()));
            }
        }
    }

    @Test
    public void fifteenRightFromTheProfilesBannerLevelUpWithABadgeAndSync() {
        signIn(CORP, "password2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_drawer_profile).performClick();
        ProfileActivity profile = buildStartedActivity(ProfileActivity.class).get();
        banner((ListView) profile.findViewById(R.id.profile_activity_list_1)).performClick();

        LevelTestEntranceActivity entrance = buildStartedActivity(LevelTestEntranceActivity.class).get();
        // The Start label must name level 3, one above the seed user's level 2.
        assertTrue(((TextView) entrance.findViewById(R.id.btn_test_start)).getText().toString()
                .contains(entrance.getString(R.string.label_level_test_take_test, 3)));
        ActivityController<LevelTestActivity> test = startTest(entrance, LevelTestActivity.class, 16);
        for (int i = 0; i < 16; i++) {
            // Only question index 7 is answered wrong: 15 of 16 right.
            answer(test.get(), i != 7);
        }
        assertLevelAndBadge(test.get(), 3, "Associate");
        assertEquals(3, Chest.LevelTestInfo.getLastFinishedTestLevel());

        // The sync is awaited only after the activity is torn down.
        test.pause().stop().destroy();
        waitFor("the PUT", () -> Chest.LevelTestInfo.isTestSynced());
        assertEquals(3, serverLevel());
    }

    @Test
    public void fourteenRightShowTheFailedDialogKeepTheLevelAndSync() {
        signIn(CORP, "password2");
        final ActivityController<LevelTestActivity> test = startTest(
                Robolectric.buildActivity(LevelTestEntranceActivity.class).setup().get(), LevelTestActivity.class, 16);
        for (int i = 0; i < 16; i++) {
            // Indexes 3 and 15 are wrong: 14 of 16 right.
            answer(test.get(), i != 3 && i != 15);
        }
        DialogFragment failed = (DialogFragment) test.get().getSupportFragmentManager()
                .findFragmentByTag("tag_dialog_failed_level_test");
        assertNotNull(failed);
        AlertDialog dialog = (AlertDialog) failed.getDialog();
        assertEquals(test.get().getString(R.string.label_level_test_fail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, Chest.UserInfo.getUser().getLevel());
        // The failed dialog holds the test open until its OK button is tapped.
        assertFalse(test.get().isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("OK to close the test", () -> test.get().isFinishing());

        test.pause().stop().destroy();
        waitFor("the PUT", () -> Chest.LevelTestInfo.isTestSynced());
        assertEquals(2, serverLevel());
        // A failed test stays closed until ten more articles: the server answers 409.
        assertEntranceCloses(LevelTestEntranceActivity.class, R.string.toast_test_already_finished);
    }

    @Test
    public void rightAnswersBeforeTheScreenIsRecreatedStillCount() {
        signIn(CORP, "password2");
        ActivityController<LevelTestActivity> test = startTest(
                Robolectric.buildActivity(LevelTestEntranceActivity.class).setup().get(), LevelTestActivity.class, 16);
        for (int i = 0; i < 8; i++) {
            answer(test.get(), true);
        }
        // Recreation comes after eight right answers, to see whether they survive it.
        test.recreate();
        final ViewPager pager = (ViewPager) test.get().findViewById(R.id.view_pager);
        // The pager must come back on index 8 with a page laid out, or the next answer would find
        // no question fragment.
        waitFor("the ninth question", () -> pager.getCurrentItem() == 8 && pager.getChildCount() > 0);
        for (int i = 8; i < 16; i++) {
            // Only index 9 is wrong, so 15 of 16 passes only if the first eight still count.
            answer(test.get(), i != 9);
        }
        assertLevelAndBadge(test.get(), 3, "Associate");
    }

    @Test
    public void aUserTheServerDoesNotQualifyIsToldTheTestIsUnavailable() {
        signUpFreshUser();
        assertEntranceCloses(LevelTestEntranceActivity.class, R.string.toast_test_unavailable);
    }

    /** The level test banner among the profile list's footers. */
    private static View banner(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row, so the banner returned is a new
            // view, not one already on screen.
            View row = adapter.getView(i, null, list);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof LevelTestBanner) {
                return ((ViewGroup) row).getChildAt(0);
            }
        }
        // Fails the test when no row's first child is a LevelTestBanner.
        throw new AssertionError("no level test banner");
    }

    /**
     * Makes a shallow copy of a List, Set or Map as an ArrayList, LinkedHashSet or LinkedHashMap
     * that keeps its order, whatever the original type. The elements are shared, not copied. Any
     * other value, including arrays and mutable objects, is returned as the same reference.
     */
    private static Object copy(Object value) {
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        if (value instanceof Set) {
            return new LinkedHashSet<>((Set<?>) value);
        }
        if (value instanceof Map) {
            return new LinkedHashMap<>((Map<?, ?>) value);
        }
        return value;
    }
}
