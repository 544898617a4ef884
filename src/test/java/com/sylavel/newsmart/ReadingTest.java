/*
 * Robolectric tests of the article screens. Most tests open an article by signing up a new user
 * and tapping a feed row with openFromFeed, then wait in open until the screen shows a title. They
 * then inspect the content views, the clickable word spans, or the player's private media URI,
 * which is read by reflection. Audio and video tests drive the media controller and advance the
 * looper clock with idleFor to move playback time. The static helpers are also used by
 * DictionaryTest.
 */
package com.sylavel.newsmart;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.AudioArticleActivity;
import com.sylavel.newsmart.ui.activities.article.SponsoredTextArticleActivity;
import com.sylavel.newsmart.ui.activities.article.TextArticleActivity;
import com.sylavel.newsmart.ui.activities.article.VideoArticleActivity;
import com.sylavel.newsmart.ui.fragments.article.MediaArticleFragment;
import com.sylavel.newsmart.ui.fragments.articles.RecentArticlesFragment;
import com.sylavel.newsmart.utils.spans.ArticleTranslationClickableSpan;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 and J15: reading text and sponsored articles, listening to audio and watching video. */
public class ReadingTest extends AppTestCase {

    @Test
    public void textArticleShowsTappableWordsPointsAndWhatsNextTilesLeadingToTheSponsoredOne() throws Exception {
        TextArticleActivity article = openFromFeed(0, TextArticleActivity.class);
        ViewGroup paragraphs = (ViewGroup) article.findViewById(R.id.container_article_content);
        // The text article is laid out as four paragraph views.
        assertEquals(4, paragraphs.getChildCount());
        assertTrue(text(paragraphs.getChildAt(0)).startsWith("Across the country, small bakeries"));
        assertNotNull(word(article, "convenience"));
        // Both counters start with 0 done out of a positive total.
        assertTrue(text(article.findViewById(R.id.tv_article_vocab)).matches("0 / [1-9]\\d* Vocabulary"));
        assertTrue(text(article.findViewById(R.id.tv_article_grammar)).matches("0 / [1-9]\\d* Grammar"));

        ViewGroup tiles = (ViewGroup) article.findViewById(R.id.ll_article_whats_next);
        // There are two "what's next" tiles: the first leads to TITLES[2], the sponsored article,
        // and the second to TITLES[5].
        assertEquals(2, tiles.getChildCount());
        assertEquals(ArticlesTest.TITLES[5], text(tiles.getChildAt(1).findViewById(R.id.tv_whats_next_title)));
        assertEquals(ArticlesTest.TITLES[2], text(tiles.getChildAt(0).findViewById(R.id.tv_whats_next_title)));
        tiles.getChildAt(0).performClick();
        SponsoredTextArticleActivity sponsored = open(article, SponsoredTextArticleActivity.class);
        assertEquals(ArticlesTest.TITLES[2], text(sponsored.findViewById(R.id.tv_article_title)));
        assertNotNull(word(sponsored, "colleagues"));
        // An article without grammar exercises has no grammar bar.
        assertEquals(View.GONE, sponsored.findViewById(R.id.rl_article_grammar).getVisibility());

        TextView sponsor = (TextView) sponsored.findViewById(R.id.tv_article_sponsored);
        assertEquals("Brought to you by Northwind Analytics", text(sponsor));
        sponsor.performClick();
        // Tapping the sponsor line starts an ACTION_VIEW intent for the sponsor's page on the test
        // server.
        Intent link = shadowOf(sponsored).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(SERVER.url() + "/files/sponsor-northwind.html"), link.getData());
    }

    @Test
    public void sponsoredCardNamesItsSponsorAndOpensItsLinkUntilTheRowShowsAnotherArticle() throws Exception {
        signIn("corp@example.com", "password2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentArticlesFragment feed = ArticlesTest.feed(main);
        // Waits for the 10 feed rows this signed-in user gets.
        ArticlesTest.waitForRows(feed, 10);
        ListView list = feed.getListView();
        // The card at position 1 is the sponsored one. It is rendered with a null convertView, so
        // it is freshly bound.
        View card = list.getAdapter().getView(1, null, list);
        assertEquals("Northwind Analytics", text(card.findViewById(R.id.tv_article_author)));
        // On a sponsored card, the date field holds the "brought to you by" label.
        assertEquals(main.getString(R.string.label_brought_to_you_by), text(card.findViewById(R.id.tv_article_date)));
        card.findViewById(R.id.container).performClick();
        assertEquals(Uri.parse(SERVER.url() + "/files/sponsor-northwind.html"),
                shadowOf(main).getNextStartedActivity().getData());

        // Passing the same card as convertView rebinds it to the article at position 0. The click
        // that follows starts nothing, which shows the sponsor link was dropped on rebind.
        card = list.getAdapter().getView(0, card, list);
        assertEquals(ArticlesTest.TITLES[1], text(card.findViewById(R.id.tv_article_title)));
        card.findViewById(R.id.container).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void audioArticlePlaysItsSourcePausesSeeksAndGoesFullscreen() throws Exception {
        AudioArticleActivity audio = openFromFeed(3, AudioArticleActivity.class);
        // The URI the player was built from, read from the fragment's private field.
        assertEquals(Uri.parse(SERVER.url() + "/files/audio-3.mp3"), mediaUri(audio));
        audio.findViewById(R.id.ib_article_video_play).performClick();
        TextView time = (TextView) audio.findViewById(R.id.media_controller_time_current);
        View playPause = audio.findViewById(R.id.media_controller_play_pause);
        View expand = audio.findViewById(R.id.media_controller_expand_collapse);
        SeekBar bar = (SeekBar) audio.findViewById(R.id.media_controller_progress);
        // Two seconds of looper time move the playback clock to 00:02.
        idleFor(2000);
        assertEquals("00:02", text(time));

        // Pausing stops the clock: five seconds of looper time pass, and after play resumes the
        // time still reads 00:02.
        playPause.performClick();
        idleFor(5000);
        playPause.performClick();
        assertEquals("00:02", text(time));
        // A user-made change (fromUser true) to progress 500 seeks, and the time label moves to
        // 00:30.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        assertEquals("00:30", text(time));

        // Going fullscreen requests the user landscape orientation and hides the exercises.
        expand.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, audio.getRequestedOrientation());
        assertEquals(View.GONE, audio.findViewById(R.id.container_exercises).getVisibility());
        // In fullscreen, Back collapses back to portrait and shows the exercises again, instead of
        // finishing the screen.
        audio.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, audio.getRequestedOrientation());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.container_exercises).getVisibility());
        assertFalse(audio.isFinishing());
    }

    @Test
    public void playingToTheEndRewindsBringsThePlayButtonBackAndLeavesFullscreen() throws Exception {
        AudioArticleActivity audio = openFromFeed(3, AudioArticleActivity.class);
        View play = audio.findViewById(R.id.ib_article_video_play);
        play.performClick();
        TextView time = (TextView) audio.findViewById(R.id.media_controller_time_current);
        audio.findViewById(R.id.media_controller_expand_collapse).performClick();
        // 61 seconds of playback reach the end of the track. The play button comes back and
        // fullscreen is left.
        idleFor(61000);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, audio.getRequestedOrientation());
        // Playing again starts from 00:00, because reaching the end rewound the track.
        play.performClick();
        assertEquals("00:00", text(time));
    }

    @Test
    public void videoLinksOpenTheirExercisesWhichFullscreenSetsAsideAndCollapsingBringsBack() throws Exception {
        VideoArticleActivity video = openFromFeed(4, VideoArticleActivity.class);
        assertEquals(Uri.parse(SERVER.url() + "/files/video-4.mp4"), mediaUri(video));
        ViewGroup links = (ViewGroup) video.findViewById(R.id.container_article_content);
        // The video article shows three link views. The one at index 1 opens an exercise.
        assertEquals(3, links.getChildCount());
        links.getChildAt(1).performClick();
        View exercise = video.findViewById(R.id.rl_exercise_frame);
        // Runs the work posted by the click, which shows the exercise frame.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, exercise.getVisibility());
        assertTrue(screenText(video).contains("place where ships load and unload"));

        video.findViewById(R.id.ib_article_video_play).performClick();
        View expand = video.findViewById(R.id.media_controller_expand_collapse);
        expand.performClick();
        idleFor(1000);
        // In fullscreen, both the exercises container and the open exercise are hidden.
        assertEquals(View.GONE, video.findViewById(R.id.container_exercises).getVisibility());
        assertEquals(View.GONE, exercise.getVisibility());
        expand.performClick();
        idleFor(1000);
        // Collapsing brings back the same exercise that was open before.
        assertEquals(View.VISIBLE, exercise.getVisibility());
        assertTrue(screenText(video).contains("place where ships load and unload"));
    }

    // ---- helpers, shared with DictionaryTest

    /** Signs up a new user, starts the app and taps a row of the feed (row 2 is the banner). */
    static <T extends FragmentActivity> T openFromFeed(int row, Class<T> screen) throws Exception {
        // Each call signs up a new user, so every test starts from a fresh account.
        signUpFreshUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentArticlesFragment feed = ArticlesTest.feed(main);
        // A fresh user's feed has 11 rows, including the banner at row 2.
        ArticlesTest.waitForRows(feed, 11);
        shadowOf(feed.getListView()).performItemClick(row);
        return open(main, screen);
    }

    /** Builds the article screen the activity started, once its article is shown. */
    static <T extends FragmentActivity> T open(FragmentActivity from, Class<T> screen) {
        final T activity = buildNextStartedActivity(from, screen).get();
        // A non-empty title is the sign that the article has loaded.
        waitFor("the article", () -> ((TextView) activity.findViewById(R.id.tv_article_title)).length() > 0);
        return activity;
    }

    /** The tappable word of the article's text, as LinkMovementMethod finds it, or null. */
    static ArticleTranslationClickableSpan word(FragmentActivity article, String word) {
        ViewGroup content = (ViewGroup) article.findViewById(R.id.container_article_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Every child of the content container is taken as a TextView with Spanned text; any
            // other kind of child makes the cast fail.
            Spanned text = (Spanned) ((TextView) content.getChildAt(i)).getText();
            for (ArticleTranslationClickableSpan span : text.getSpans(0, text.length(), ArticleTranslationClickableSpan.class)) {
                // Only a span that covers exactly the given word counts; a span covering a longer
                // or shorter piece of text is skipped.
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
                    return span;
                }
            }
        }
        return null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The media URI the article's player was built from. */
    private static Uri mediaUri(FragmentActivity activity) throws Exception {
        // Reflection reads the fragment's private mMediaUri field. The first fragment in the
        // manager is taken to be the media fragment.
        Field uri = MediaArticleFragment.class.getDeclaredField("mMediaUri");
        uri.setAccessible(true);
        return (Uri) uri.get(activity.getSupportFragmentManager().getFragments().get(0));
    }
}
