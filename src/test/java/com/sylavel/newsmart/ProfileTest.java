/*
 * Robolectric tests of the profile screen. Each test signs in or signs up first, so that the
 * profile's requests run against that session. It then opens the profile through the main screen's
 * drawer with openProfile, which returns only once the activity has stopped refreshing. The three
 * tab lists are checked by turning every adapter row into text with rows and texts. Tab changes go
 * through tab, which reaches into a tab strip's views. clickRow taps one row and returns the
 * intent the tap started, and the test can then build that intent into the next screen.
 */
package com.sylavel.newsmart;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.activities.local.UserActivityFactory;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.AudioArticleActivity;
import com.sylavel.newsmart.ui.activities.article.SponsoredTextArticleActivity;
import com.sylavel.newsmart.ui.activities.article.TextArticleActivity;
import com.sylavel.newsmart.ui.activities.article.VideoArticleActivity;
import com.sylavel.newsmart.ui.activities.badge.BadgeActivity;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J24: the profile with its three tabs, its older activities and its activity rows. */
public class ProfileTest extends AppTestCase {

    /** The drawer's profile item, then the profile it starts, once its requests are done. */
    static ActivityController<ProfileActivity> openProfile() {
        // A finger works the screen: lists scroll in touch mode, with no selected row to keep.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() takes the activity through create, start and resume, so the drawer views exist
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_nav_drawer_profile).performClick();
        // The profile is taken from the activity that the drawer click started; it is not built
        // directly.
        final ActivityController<ProfileActivity> profile = buildNextStartedActivity(main, ProfileActivity.class);
        settle();
        // Each pass of the condition first lets 10 ms of looper time run, so the profile's network
        // replies and callbacks can land. The wait ends once isRefreshing() reports false.
        waitFor("the profile's requests", () -> {
            idleFor(10);
            return !profile.get().isRefreshing();
        });
        // A second settle runs the work posted as the refresh ends, such as the 64 ms delayed list
        // sizing, so callers see lists at their final sizes.
        settle();
        return profile;
    }

    /** Lets the posted and delayed work run (the refresh spinner and list sizes wait 64 ms). */
    static void settle() {
        // 200 ms is more than the 64 ms delays, so all of that posted work has run by the time
        // this returns.
        idleFor(200);
    }

    static ListView list(ProfileActivity profile, int id) {
        return (ListView) profile.findViewById(id);
    }

    /** The texts of every row the list's adapter makes, headers and footers included. */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        // Passing a null convertView makes the adapter build a fresh view for every position. Rows
        // that are scrolled off screen are therefore read too, and the count includes the header
        // and footer rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), text);
            // One line per row keeps each contains() check inside a single row. A row with the
            // texts "Country" and "Poland" becomes "Country | Poland | ".
            text.append('\n');
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // The walk is depth first, and the two checks are independent, so every TextView in the
        // tree adds its text followed by " | ".
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static View tab(ProfileActivity profile, int stripId, int position) {
        // The strip's first child holds the tab views. position is the tab index, which the
        // assertions below map as 0 info, 1 progress and 2 activities.
        return ((ViewGroup) ((ViewGroup) profile.findViewById(stripId)).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void profileShowsTheUserHisProgressAndActivitiesAndDocksItsTabsOnScroll() {
        signIn("corp@example.com", "password2");
        ProfileActivity profile = openProfile().get();
        String header = screenText(profile);
        // The expected points line is read from the stored user, so it follows whatever the
        // sign-in returned.
        assertTrue(header, header.contains("Lee Novak\n" + Chest.UserInfo.getUser().getPoints() + " points\n"));
        assertTrue(header, header.contains("Info\nProgress\nActivities\n"));

        String info = rows(list(profile, R.id.profile_activity_list_1));
        for (String row : new String[]{"Harbor Trading Group", "Country | Poland", "Job title | Project Manager",
                "Short bio | I read the news every morning.", "Take the level 3 test", "Sign out"}) {
            assertTrue(info, info.contains(row));
        }
        ListView progress = list(profile, R.id.profile_activity_list_2);
        // Four progress rows plus the adapter's two extra rows, which rows() documents as the
        // header and footer.
        assertEquals(4 + 2, progress.getAdapter().getCount());
        String weekAndAccuracy = rows(progress);
        assertTrue(weekAndAccuracy, weekAndAccuracy.contains("Vocabulary | "));
        assertTrue(weekAndAccuracy, weekAndAccuracy.contains("Good start, keep going!"));
        assertTrue(weekAndAccuracy, weekAndAccuracy.contains("100% | Comprehension"));
        ListView activities = list(profile, R.id.profile_activity_list_3);
        // The first page of activities holds 30 rows, plus the same two extra rows.
        assertEquals(30 + 2, activities.getAdapter().getCount());
        assertTrue(rows(activities).contains("\"Bookworm\" badge earned"));

        // The activities tab, then a scroll past the header: the tabs dock under a hidden bar.
        tab(profile, R.id.tabs_profile, 2).performClick();
        // Clicking a tab moves the ViewPager to that page.
        assertEquals(2, ((ViewPager) profile.findViewById(R.id.vp_profile)).getCurrentItem());
        View avatarBlock = profile.findViewById(R.id.profile_activity_avatar_block);
        // Scrolling the activities list past the header is what docks the tabs. settle lets the
        // scroll handling that was posted run.
        activities.scrollListBy(1000);
        settle();
        // Docking removes the avatar block from its parent, shows the floating tab strip and hides
        // the action bar.
        assertNull(avatarBlock.getParent());
        assertTrue(profile.findViewById(R.id.tabs_profile_floating).isShown());
        assertFalse(profile.getSupportActionBar().isShowing());
        // The floating strip drives the same ViewPager as the docked one.
        tab(profile, R.id.tabs_profile_floating, 1).performClick();
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.vp_profile)).getCurrentItem());

        // Back at the top of the page: the header and its own tabs return.
        tab(profile, R.id.tabs_profile_floating, 2).performClick();
        // -2000 is more than the 1000 scrolled down, so the list ends at its top.
        activities.scrollListBy(-2000);
        settle();
        // Undocking puts the avatar block back into its container and removes the floating strip
        // from the view tree, which is why findViewById returns null for it.
        assertSame(profile.findViewById(R.id.container), avatarBlock.getParent());
        assertNull(profile.findViewById(R.id.tabs_profile_floating));
        assertTrue(profile.getSupportActionBar().isShowing());
        tab(profile, R.id.tabs_profile, 0).performClick();
        assertEquals(0, ((ViewPager) profile.findViewById(R.id.vp_profile)).getCurrentItem());
    }

    @Test
    public void aNewTrialUserSeesHisTrialDaysAndThePlacementTestBannerAndNoActivities() {
        // A brand-new account has a running trial, no placement level and no activity history.
        signUpFreshUser();
        ProfileActivity profile = openProfile().get();
        // Whole days: a 14-day trial that has begun has 13 left.
        assertTrue(screenText(profile).contains("13 days left in your trial\n"));
        String info = rows(list(profile, R.id.profile_activity_list_1));
        assertTrue(info, info.contains("Start the test"));
        // No profile details are shown yet for the fresh user.
        assertFalse(info, info.contains("Country"));
        // Only the two extra rows remain, so no activity rows are shown.
        assertEquals(2, list(profile, R.id.profile_activity_list_3).getCount());
    }

    @Test
    public void scrollingToTheEndOfTheActivitiesLoadsTheOlderOnesBehindThem() {
        signIn("corp@example.com", "password2");
        ProfileActivity profile = openProfile().get();
        tab(profile, R.id.tabs_profile, 2).performClick();
        final ListView activities = list(profile, R.id.profile_activity_list_3);
        // Position 0 is the header, so position 30 is the last activity of the first page.
        long lastOfFirstPage = activities.getAdapter().getItemId(30);

        assertEquals(30 + 2, activities.getCount());
        // Selecting the final adapter row brings the end of the list into view, which triggers the
        // load of the older page.
        activities.setSelection(activities.getCount() - 1);
        settle();
        // The older page adds 6 activities, so the count becomes 36 plus the two extra rows.
        waitFor("GET /api/user/activities?period=old", () -> activities.getAdapter().getCount() == 36 + 2);
        // The page joins the list: the former last row is now in between, the new last ends it.
        assertEquals(UserActivityFactory.POSITION_MIDDLE, position(profile, lastOfFirstPage));
        // Position 36 is now the last activity row. Its stored position must mark it as the end of
        // the list.
        assertEquals(UserActivityFactory.POSITION_LAST, position(profile, activities.getAdapter().getItemId(36)));
        // The older page's last row has a smaller id than the first page's last row.
        assertTrue(activities.getAdapter().getItemId(36) < lastOfFirstPage);
        assertTrue(rows(activities).contains("\"Intern\" badge earned"));
    }

    private static int position(ProfileActivity profile, long id) {
        // Reads the stored activity row by its id through the content provider, and returns the
        // value of its position column.
        Cursor row = profile.getContentResolver().query(NewsmartContract.UserActivities.buildUriById(id), null, null, null, null);
        row.moveToFirst();
        int position = row.getInt(row.getColumnIndex("position"));
        row.close();
        return position;
    }

    @Test
    public void tappingAnActivityRowOpensItsArticleOrShowsItsBadge() {
        signIn("corp@example.com", "password2");
        ProfileActivity profile = openProfile().get();
        ListView activities = list(profile, R.id.profile_activity_list_3);

        // clickRow returns the intent the tap started. Its component shows which screen handles
        // the row.
        Intent article = clickRow(profile, activities, "Bank Opens Branch Without Cashiers");
        assertEquals(TextArticleActivity.class.getName(), article.getComponent().getClassName());
        // Building the article from that same intent checks that the intent carries enough to load
        // and show the article.
        final TextArticleActivity text = Robolectric.buildActivity(TextArticleActivity.class, article).setup().get();
        waitFor("the article", () -> screenText(text).contains("Bank Opens Branch Without Cashiers"));

        Intent badge = clickRow(profile, activities, "\"Bookworm\" badge earned");
        assertEquals(BadgeActivity.class.getName(), badge.getComponent().getClassName());
        BadgeActivity shown = Robolectric.buildActivity(BadgeActivity.class, badge).setup().get();
        // The badge screen shows the badge's name and its description from the activity row.
        assertTrue(screenText(shown).contains("Bookworm\nYou finished 10 articles.\n"));
        // Show-only: the badge is not stored as a new one, and closing opens no other badge.
        assertEquals(0, rowCount(NewsmartContract.Badges.CONTENT_URI));
        // The close button finishes the badge screen.
        shown.findViewById(R.id.ib_close).performClick();
        assertTrue(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void activityRowsOfEachArticleTypeOpenTheirOwnScreen() {
        signIn("corp@example.com", "password2");
        ProfileActivity profile = openProfile().get();
        ListView activities = list(profile, R.id.profile_activity_list_3);
        // Each article type maps to its own activity class.
        assertEquals(VideoArticleActivity.class.getName(),
                clickRow(profile, activities, "Video: Inside a Container Port").getComponent().getClassName());
        assertEquals(AudioArticleActivity.class.getName(),
                clickRow(profile, activities, "Podcast: Negotiating a Pay Rise").getComponent().getClassName());
        assertEquals(SponsoredTextArticleActivity.class.getName(),
                clickRow(profile, activities, "How Cloud Tools Help Teams Share Work").getComponent().getClassName());
    }

    /** Taps the first row whose texts hold the given text; returns the screen it starts. */
    private static Intent clickRow(ProfileActivity profile, ListView list, String text) {
        // The loop skips the first and last positions, which are the header and footer, and
        // renders each remaining row fresh to read its texts.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), row);
            if (row.toString().contains(text)) {
                // A null view is enough here, because the list's item listener is given only the
                // position and the adapter's id for it.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                // Robolectric records the activities started from the profile. This takes the next
                // one of them.
                return shadowOf(profile).getNextStartedActivity();
            }
        }
        // A text that matches no row fails the test and names the missing text.
        throw new AssertionError("no row with " + text);
    }
}
