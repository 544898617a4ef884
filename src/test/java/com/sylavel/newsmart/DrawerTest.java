/*
 * Tests the navigation drawer of MainActivity for a signed-in user. Each tap clicks a drawer item
 * by id and then idles the main looper, so the fragment transactions and intents it causes have
 * run before assertions. Fragments are found by a tag equal to their class name and must also be
 * the one held in the fragments container. Page items are checked through the next intent started
 * from the main screen. The contact test runs twice: first with no mail app, then with a fake one
 * registered in Robolectric's package manager.
 */
package com.sylavel.newsmart;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;
import com.sylavel.newsmart.ui.fragments.articles.RecentArticlesFragment;
import com.sylavel.newsmart.ui.fragments.articles.StarredArticlesFragment;
import com.sylavel.newsmart.ui.fragments.info.AboutNewsmartFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the drawer's items, for a signed-in user on the main screen. */
public class DrawerTest extends AppTestCase {

    /**
     * The main screen under test, rebuilt before each test by startSignedIn.
     */
    private MainActivity mMain;

    @Before
    public void startSignedIn() {
        // Signing in happens before the activity is built, so MainActivity starts in the signed-in
        // state.
        signIn("corp@example.com", "password2");
        // setup runs the activity through create, start and resume and makes it visible, so drawer
        // items can be clicked.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void drawerItemsOpenTheListsProfileAboutAndPolicyPages() {
        tap(R.id.tv_nav_drawer_starred);
        assertShown(StarredArticlesFragment.class);
        // Finding no recent-articles fragment by its tag shows that the starred list replaced it
        // rather than being added on top of it.
        assertNull(fragment(RecentArticlesFragment.class));
        tap(R.id.tv_nav_drawer_about);
        assertShown(AboutNewsmartFragment.class);
        tap(R.id.tv_nav_drawer_articles);
        assertShown(RecentArticlesFragment.class);

        tap(R.id.tv_nav_drawer_profile);
        // Profile is a separate activity, not a fragment, so the tap is checked through the
        // activity it starts.
        buildStartedActivity(ProfileActivity.class);

        tap(R.id.tv_nav_drawer_privacy);
        // The privacy and cookie items open their pages with ACTION_VIEW on the page address
        // rather than in-app.
        assertViews("https://www.learning-site.example/privacy.html");
        tap(R.id.tv_nav_drawer_cookie);
        assertViews("https://www.learning-site.example/cookie.html");
    }

    @Test
    public void contactOpensAMailChooserOrSaysThereIsNoMailApp() {
        tap(R.id.tv_nav_drawer_contact);
        // When no activity resolves a mailto send, the app shows its own error toast and starts
        // nothing.
        assertEquals(mMain.getString(R.string.error_no_activities_found_for_intent), latestToastText());
        assertNull(shadowOf(mMain).getNextStartedActivity());

        // Registers a fake mail app whose filter accepts SENDTO on the mailto scheme.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(mMain.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        // The default category is added because implicit intents started through startActivity
        // only match filters that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, filter);

        tap(R.id.tv_nav_drawer_contact);
        // Once a handler exists, the send intent is wrapped in a chooser. Its inner intent carries
        // a bare mailto URI and the support address as the single EXTRA_EMAIL recipient.
        Intent chooser = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertArrayEquals(new String[]{"support@learning-site.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private void tap(int id) {
        mMain.findViewById(id).performClick();
        // Idling the main looper runs work posted by the click, such as committed fragment
        // transactions, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(Class<?> cls) {
        // Looks a fragment up by a tag equal to its class's full name, which the assertions expect
        // MainActivity to use.
        return mMain.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private void assertShown(Class<?> cls) {
        Fragment shown = fragment(cls);
        assertNotNull(cls.getSimpleName(), shown);
        assertTrue(cls.getSimpleName(), shown.isVisible());
        // Checks that the fragment is the one currently occupying the container, not merely
        // attached and visible.
        assertEquals(shown, mMain.getSupportFragmentManager().findFragmentById(R.id.fragments_container));
    }

    private void assertViews(String url) {
        Intent view = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
