/*
 * Drives the article feed, its paging operations and the saved list through real activities,
 * fragments and the content provider under Robolectric, after signing in or up with helpers
 * inherited from AppTestCase. Each test reads results back in one of two ways: as the titles the
 * list adapter renders, through rows and waitForRows, or as ids queried from the recent-articles
 * table in the feed's order. TITLES is indexed by article id, with a null at index 0, so
 * titles(from, to) builds expected lists straight from ids. Background operations finish
 * asynchronously, so every check on the screen polls through waitFor instead of asserting at once.
 */
package com.sylavel.newsmart;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.article.GetAfterArticlesOperation;
import com.sylavel.newsmart.processor.operations.impl.article.GetBeforeArticlesOperation;
import com.sylavel.newsmart.processor.operations.impl.article.GetRecentArticlesOperation;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.AudioArticleActivity;
import com.sylavel.newsmart.ui.activities.article.TextArticleActivity;
import com.sylavel.newsmart.ui.activities.auth.AuthActivity;
import com.sylavel.newsmart.ui.activities.tests.placement.PlacementTestEntranceActivity;
import com.sylavel.newsmart.ui.fragments.BaseListFragment;
import com.sylavel.newsmart.ui.fragments.articles.RecentArticlesFragment;
import com.sylavel.newsmart.ui.fragments.articles.StarredArticlesFragment;
import com.sylavel.newsmart.utils.DateUtils;
import com.sylavel.newsmart.utils.Toaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12, J13 and J16: the recent feed, its paging, and starring into the saved list. */
public class ArticlesTest extends AppTestCase {

    /**
     * Marker that rows() records for the placement-test row, which has no tv_article_title view;
     * it is never text shown on screen.
     */
    static final String BANNER = "(placement test banner)";
    /** The seeded articles by id; 11 and 12 share a publish date. */
    static final String[] TITLES = {null,
            "Small Bakeries Turn to Subscriptions to Steady Cash Flow",
            "How Cloud Tools Help Teams Share Work",
            "Podcast: Negotiating a Pay Rise",
            "Video: Inside a Container Port",
            "Airline Adds Quiet Rows on Short Flights",
            "Coffee Prices Climb After Dry Season",
            "City Tests Electric Delivery Bikes",
            "Retailer Extends Opening Hours Before Holidays",
            "Start-up Raises Funds for Water Sensors",
            "Factory Cuts Energy Use With Heat Recovery",
            "Farmers Share Machinery to Lower Costs",
            "Bank Opens Branch Without Cashiers"};

    /**
     * A newly signed-up user gets ten articles plus the placement banner, so the list holds eleven
     * rows.
     */
    @Test
    public void recentFeedShowsTheServersPageWithThePlacementBannerAtRowThree() throws Exception {
        // The banner depends on the placement test not being finished, which is the case for a
        // newly created account here.
        signUpFreshUser();
        // setup() runs create, start and resume, so the feed fragment is attached and its first
        // fetch has begun.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentArticlesFragment feed = feed(main);
        // Example: titles(1, 10) gives ten titles, and inserting BANNER at index 2 shifts articles
        // 3 to 10 down by one, giving eleven entries.
        List<String> expected = titles(1, 10);
        expected.add(2, BANNER);
        assertEquals(expected, waitForRows(feed, 11));

        // Position 2 is the banner row, so the click must start the placement test entrance rather
        // than an article.
        shadowOf(feed.getListView()).performItemClick(2);
        assertEquals(PlacementTestEntranceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Uses an existing account whose feed shows ten rows and no banner, as the waitForRows(feed,
     * 10) below expects.
     */
    @Test
    public void pullToRefreshAddsNewerArticlesAndScrollingToTheEndAddsOlderOnes() throws Exception {
        signIn("corp@example.com", "password2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentArticlesFragment feed = feed(main);
        waitForRows(feed, 10);
        // As if the feed had been fetched before article 1 came out, and had lost article 5: only
        // pages anchored on the newest and on the oldest row leave article 5 out.
        resolver().delete(NewsmartContract.RecentArticles.buildUriById(1), null, null);
        resolver().delete(NewsmartContract.RecentArticles.buildUriById(5), null, null);
        List<String> expected = titles(2, 10);
        expected.remove(TITLES[5]);
        assertEquals(expected, waitForRows(feed, 8));

        // The refresh fetches only what is newer than the top row (article 2), so article 1
        // returns at the front while the gap at article 5 stays open.
        feed.onRefresh(); // what the pull-to-refresh layout calls
        expected.add(0, TITLES[1]);
        assertEquals(expected, waitForRows(feed, 9));

        ListView list = feed.getListView();
        // Selecting the last row triggers the fetch of older articles, anchored on article 10.
        // Articles 12 and 11 share a date, and the feed orders ties by descending id, so 12 comes
        // before 11.
        list.setSelection(list.getCount() - 1);
        expected.add(TITLES[12]);
        expected.add(TITLES[11]);
        assertEquals(expected, waitForRows(feed, 11));
    }

    /**
     * This test checks that the banner row is absent while there are no articles, and that the
     * list drops it once the test is marked finished.
     */
    @Test
    public void bannerNeverStandsAloneAndLeavesTheFeedOnceThePlacementTestIsDone() throws Exception {
        signUpFreshUser();
        // Read before any screen opens, while the recent table is still empty: the badge-decorated
        // query yields no rows at all, not a lone banner.
        assertEquals(0, rowCount(NewsmartContract.RecentArticles.CONTENT_URI_WITH_TEST_BADGE));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentArticlesFragment feed = feed(main);
        waitForRows(feed, 11);
        // Changing the flag alone makes the list reload to ten rows, without another fetch.
        Chest.PlacementTestInfo.setTestFinished(true);
        assertEquals(titles(1, 10), waitForRows(feed, 10));
        // With the banner gone, position 2 now holds article 3, which opens in the audio article
        // screen.
        shadowOf(feed.getListView()).performItemClick(2);
        assertEquals(AudioArticleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullFetchDropsOnlyRecentRowsOlderThanItsPage() throws Exception {
        signIn("corp@example.com", "password2");
        // One ContentValues object serves both inserts. The recent row gets only _id and
        // publish_date 0, and the title is added afterwards for the articles table.
        ContentValues stale = new ContentValues();
        stale.put("_id", 99);
        stale.put("publish_date", 0L);
        resolver().insert(NewsmartContract.RecentArticles.CONTENT_URI, stale);
        stale.put("title", "An old article");
        resolver().insert(NewsmartContract.Articles.CONTENT_URI, stale);

        // The full fetch returns articles 1 to 10; row 99 is older than that page's oldest date,
        // so it is removed from the recent list.
        runOperation(new GetRecentArticlesOperation(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L), recentIds());
        // The article itself stays: only the recent list is trimmed.
        assertEquals(1, rowCount(NewsmartContract.Articles.buildUriById(99)));
    }

    /**
     * Tie-breaking by id on equal dates is what keeps articles 11 and 12 from being skipped or
     * duplicated.
     */
    @Test
    public void pagesAnchoredOnASharedDateAreSplitByIdNeitherLosingNorRepeatingArticles() throws Exception {
        signIn("corp@example.com", "password2");
        // Articles 11 and 12 were both published at this moment; the app reads server dates so.
        Date sharedDate = DateUtils.FORMATTER_FULL_SERVER.parse("2024-03-01T08:30:00.000Z");
        // No screen is open, so the recent table starts empty. Fetching after (sharedDate, id 12)
        // returns only article 11, which has the same date and a smaller id.
        runOperation(new GetAfterArticlesOperation(RuntimeEnvironment.getApplication(), 12, sharedDate));
        assertEquals(Arrays.asList(11L), recentIds());
        // Before takes no limit: every newer article comes, 12 included.
        runOperation(new GetBeforeArticlesOperation(RuntimeEnvironment.getApplication(), 11, sharedDate));
        // Anchored on (sharedDate, id 11), the fetch brings 1 to 10 with their newer dates plus
        // 12, the larger id on the same date, and then 11 is already stored.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 12L, 11L), recentIds());
    }

    /**
     * The operation is subscribed directly with no subscriber. The rejection alone must clear
     * authorization and open the sign-in screen.
     */
    @Test
    public void feedFetchTheServerRefusesSignsTheUserOut() throws Exception {
        signUpFreshUser();
        // The session ends on the server, as when it expires.
        assertEquals(200, requestStatus("DELETE", "/api/users/sign_out", sessionCookie()));
        new OperationId<Void>().subscribe(new GetRecentArticlesOperation(RuntimeEnvironment.getApplication()));
        waitFor("the sign-in screen", () -> nextStartedActivity(AuthActivity.class) != null);
        assertFalse(Chest.AuthInfo.isAuthorized());
    }

    /** The feed's fetch handles are subscribed again: an old operation's end must leave the new one. */
    @Test
    public void aHandleSubscribedAgainKeepsItsNewOperationWhenTheOldOneEnds() throws Exception {
        // oldEnded shows that the first operation has posted its end, and release holds the second
        // operation's worker until the main looper has been drained.
        final CountDownLatch oldEnded = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // A one-element array, because the anonymous subscriber can only write to an effectively
        // final variable.
        final boolean[] newEnded = {false};
        OperationId<Void> handle = new OperationId<>();
        handle.subscribe(new Operation<Void>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void doWork() {
                sendResultAndFinish();
                oldEnded.countDown();
            }
        });
        // The old end now waits on the main looper, which runs only once the handle has moved on.
        assertTrue(oldEnded.await(5, TimeUnit.SECONDS));
        // Subscribing the same handle again while the first operation's end is still queued on the
        // main looper.
        handle.subscribe(new Operation<Void>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void doWork() {
                try {
                    // Blocks the worker, so the new operation is still running while the old end
                    // is delivered.
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                sendResultAndFinish();
            }
        }, new NewsmartSubscriber<Void>((Toaster) null) {
            @Override
            public void onNext(Void result) {
            }

            @Override
            public void onCompleted() {
                // The base completion runs first, so newEnded is set only after the handle has
                // handled the end.
                super.onCompleted();
                newEnded[0] = true;
            }
        });
        // The finally block releases the worker even if the assertion fails, so its thread is not
        // left blocked on the latch.
        try {
            // Draining the looper delivers the old operation's end, which must not detach the
            // handle from the new operation.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(handle.isSubscribed());
        } finally {
            release.countDown();
        }
        waitFor("the new operation's end", () -> newEnded[0]);
        assertTrue(handle.isIdle());
    }

    @Test
    public void starringOnTheArticlePutsItInTheSavedListAndUnstarringItsCardTakesItOut() throws Exception {
        signUpFreshUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentArticlesFragment feed = feed(main);
        waitForRows(feed, 11);
        // Row 0 is article 1, a text article. The intent the feed started is used to build its
        // screen.
        shadowOf(feed.getListView()).performItemClick(0);
        final TextArticleActivity article = Robolectric.buildActivity(TextArticleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The title view fills only once the article has loaded, so the star is not clicked on an
        // empty screen.
        waitFor("the article", () -> ((TextView) article.findViewById(R.id.tv_article_title)).length() > 0);
        article.findViewById(R.id.cb_white_ab_save_for_later).performClick();
        waitFor("the star", () -> rowCount(NewsmartContract.StarredArticles.buildUriById(1)) == 1);

        // The saved list fetches from the server on opening, so finding article 1 there shows that
        // the server recorded the star.
        StarredArticlesFragment saved = openSavedList(main);
        // The list is reconciled with the server's: a star the server didn't get would go.
        assertEquals(titles(1, 1), waitForSavedList(saved, 1));

        ListView list = saved.getListView();
        // The row is rendered straight from the adapter, so its star checkbox can be clicked
        // without the row being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_save_for_later).performClick();
        waitForRows(saved, 0);
        // After the unstar, a refresh reconciles with the server again, and the list staying empty
        // shows that the unstar reached the server too.
        saved.onRefresh();
        assertEquals(new ArrayList<String>(), waitForSavedList(saved, 0));
    }

    @Test
    public void savedListTakesTheServersStarsAndDropsOnesTheServerNoLongerHas() throws Exception {
        signUpFreshUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(feed(main), 11);
        // Article 5 starred on another device; article 7 starred here but unstarred elsewhere since.
        assertEquals(200, requestStatus("POST", "/api/articles/5/like", sessionCookie()));
        ContentValues star = new ContentValues();
        star.put("saved_for_later", "true");
        // Article 7 is starred only locally: the flag is set on the article row and a row is added
        // to the starred table.
        resolver().update(NewsmartContract.Articles.buildUriById(7), star, null, null);
        // Cleared so that the starred insert carries only _id and publish_date, without
        // saved_for_later.
        star.clear();
        star.put("_id", 7);
        star.put("publish_date", 0L);
        resolver().insert(NewsmartContract.StarredArticles.CONTENT_URI, star);

        StarredArticlesFragment saved = openSavedList(main);
        // After reconciling, only article 5 remains: the server's star is added and the local-only
        // star on 7 is dropped.
        assertEquals(titles(5, 5), waitForSavedList(saved, 1));
    }

    // ---- helpers, shared with ReadingTest and DictionaryTest

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Ids of the recent list in the feed's order. */
    private static List<Long> recentIds() {
        // Sorting by date and then id matches the feed's order, including the 12-before-11 tie
        // between articles that share a date.
        Cursor cursor = resolver().query(NewsmartContract.RecentArticles.CONTENT_URI, null, null, null,
                "publish_date DESC, _id DESC");
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        return ids;
    }

    /** TITLES[from..to]. */
    static List<String> titles(int from, int to) {
        // subList's end index is exclusive, hence to + 1. The copy into an ArrayList lets callers
        // add and remove entries. Example: titles(5, 5) gives a list holding only TITLES[5].
        return new ArrayList<>(Arrays.asList(TITLES).subList(from, to + 1));
    }

    /**
     * The fragment is registered under its class name as the tag, and the result is null if it has
     * not been added.
     */
    static RecentArticlesFragment feed(MainActivity main) {
        return (RecentArticlesFragment) main.getSupportFragmentManager()
                .findFragmentByTag(RecentArticlesFragment.class.getName());
    }

    static List<String> waitForRows(final BaseListFragment list, final int count) {
        // The adapter is null until the list's first load, and the wait holds out for an exact
        // count, not a minimum.
        waitFor(count + " rows", () -> list.getListView().getAdapter() != null
                && list.getListView().getAdapter().getCount() == count);
        return rows(list);
    }

    /** Opens the saved list from the drawer. */
    private static StarredArticlesFragment openSavedList(MainActivity main) {
        main.findViewById(R.id.tv_nav_drawer_starred).performClick();
        // Idling lets the fragment transaction started by the drawer click commit before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (StarredArticlesFragment) main.getSupportFragmentManager()
                .findFragmentByTag(StarredArticlesFragment.class.getName());
    }

    /** The saved list's rows once its fetch from the server has been applied. */
    private static List<String> waitForSavedList(final StarredArticlesFragment saved, int count) {
        // The empty view shows label_no_articles only once the server fetch has been applied, so
        // that text serves as the signal that the fetch is done.
        final TextView empty = (TextView) saved.getListView().getEmptyView();
        final String fetched = saved.getString(R.string.label_no_articles);
        waitFor("the saved list's fetch", () -> fetched.equals(empty.getText().toString()));
        return waitForRows(saved, count);
    }

    /** The title each row of the list shows, or BANNER for the placement test row. */
    static List<String> rows(BaseListFragment list) {
        // Each row is built with a null convertView, so it is inflated fresh from the adapter and
        // does not depend on what is on screen.
        List<String> rows = new ArrayList<>();
        ListView listView = list.getListView();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            TextView title = (TextView) row.findViewById(R.id.tv_article_title);
            // Any row without a title view is taken to be the placement banner.
            rows.add(title == null ? BANNER : title.getText().toString());
        }
        return rows;
    }
}
