/*
 * Tests the word actions of a text article under Robolectric. Tapping a word in the first feed
 * article and choosing Translate builds DictionaryActivity, where the test checks the entry, the
 * definition and the pronunciation file, then a second language direction chosen from the
 * action-bar spinner. Choosing Copy puts the word on the clipboard, shows a toast and starts no
 * screen. A word the dictionary lacks shows the app's empty-dictionary label. The translate and
 * tap helpers share the path from the feed to the tapped word, and both rely on ReadingTest to
 * open the article and find the word's click handler.
 */
package com.sylavel.newsmart;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylavel.newsmart.ui.activities.article.DictionaryActivity;
import com.sylavel.newsmart.ui.activities.article.TextArticleActivity;
import com.sylavel.newsmart.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: a word of an article copied, or translated in DictionaryActivity with its pronunciation. */
public class DictionaryTest extends AppTestCase {

    @Test
    public void tappedWordIsTranslatedInTheChosenDirectionAndItsPronunciationPlays() throws Exception {
        // A one-element array lets the listener lambda below, which may only capture an
        // effectively final variable, hand back the MediaPlayer that the activity creates.
        final MediaPlayer[] player = new MediaPlayer[1];
        // ShadowMediaPlayer needs media info for a data source before preparing it. Every source
        // is given a duration of 800 ms and a preparation delay of 0, so the player can reach
        // PREPARED without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        // Records each player as it is constructed, so the test can reach the activity's player
        // without a getter.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        final DictionaryActivity dictionary = translate("convenience");
        final TextView entry = (TextView) dictionary.findViewById(R.id.tv_dictionary_translation);
        // The entry joins the word and its bracketed transcription. It is awaited rather than
        // asserted at once because it is not yet there when the activity is built.
        waitFor("the entry", () -> entry.getText().toString().equals("convenience [kənˈviːniəns]"));
        assertTrue(screenText(dictionary).contains("the quality of being easy and useful"));

        // The test waits for PREPARED, not just for creation, so the data source is already set
        // when it is compared below.
        waitFor("the pronunciation", () -> player[0] != null
                && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.PREPARED);
        // The pronunciation must be played from a local file named after the word in the inner
        // "audio" storage directory, not streamed. A length above zero shows that content was
        // written to it.
        File audio = new File(StorageUtils.getInnerStorageDir("audio"), "word-convenience.mp3");
        assertEquals(DataSource.toDataSource(Uri.fromFile(audio).toString()), shadowOf(player[0]).getDataSource());
        assertTrue(audio.length() > 0);
        // The player is already prepared, so the click starts playback at once and isPlaying can
        // be checked without a wait.
        dictionary.findViewById(R.id.ib_dictionary_audio).performClick();
        assertTrue(player[0].isPlaying());

        ((Spinner) dictionary.findViewById(R.id.ab_navigation_list)).setSelection(1);
        // Selecting spinner position 1 switches to the second direction and triggers a fresh
        // lookup. The Spanish word is awaited, then the direction label is checked.
        waitFor("the Spanish entry", () -> screenText(dictionary).contains("comodidad"));
        assertTrue(screenText(dictionary).contains("English – Spanish"));
    }

    @Test
    public void copyPutsTheTappedWordOnTheClipboard() throws Exception {
        // Copy works on the same first feed article, so the word must occur in it.
        TextArticleActivity article = ReadingTest.openFromFeed(0, TextArticleActivity.class);
        tap(article, "convenience");
        // The action is searched from the decor view rather than the content view, so views
        // outside the content frame are found as well.
        article.getWindow().getDecorView().findViewById(R.id.action_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("convenience", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("\"convenience\" copied", latestToastText());
        // No started activity shows that Copy did not also open the dictionary.
        assertNull(shadowOf(article).getNextStartedActivity());
    }

    @Test
    public void wordTheDictionaryLacksGetsTheAppsMessage() throws Exception {
        final DictionaryActivity dictionary = translate("bakeries");
        // For an unknown word the screen shows the app's own empty-dictionary string. The heading
        // keeps just the word, with no bracketed transcription.
        waitFor("the answer", () -> screenText(dictionary).contains(dictionary.getString(R.string.label_empty_dictionary)));
        assertEquals("bakeries", ((TextView) dictionary.findViewById(R.id.tv_dictionary_translation)).getText().toString());
    }

    /** Opens the first article from the feed, taps the word and its Translate action. */
    private static DictionaryActivity translate(String word) throws Exception {
        // Every lookup starts from the first feed article, so each word passed in must appear
        // there.
        TextArticleActivity article = ReadingTest.openFromFeed(0, TextArticleActivity.class);
        tap(article, word);
        article.getWindow().getDecorView().findViewById(R.id.action_translate).performClick();
        // The click only records the outgoing intent; building the next started activity from that
        // intent is what creates the DictionaryActivity under test.
        return buildNextStartedActivity(article, DictionaryActivity.class).get();
    }

    private static void tap(TextArticleActivity article, String word) {
        // Calls the click handler that ReadingTest finds for the word, passing the article's
        // content container as the clicked view.
        ReadingTest.word(article, word).onClick(article.findViewById(R.id.container_article_content));
    }
}
