/*
 * Tests each exercise type of text and video articles on Robolectric. Before each test a fresh
 * user signs up. openArticle starts MainActivity, pages the feed to the titled row, clicks it and
 * builds the article screen; openExercise clicks the exercise span over a phrase, and shown
 * returns the visible ExerciseLayout. Answers are given by tapping texts, filling blanks, dragging
 * list rows or dragging match sides. check presses Check and waits for a content notification
 * under /articles/, after which points, feedback, stored answers and category totals are read.
 * Every controller started goes into sScreens and is destroyed after the test.
 */
package com.sylavel.newsmart;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.fragments.article.video.VideoExerciseLink;
import com.sylavel.newsmart.ui.widgets.ExerciseLayout;
import com.sylavel.newsmart.ui.widgets.dslv.DragSortListView;
import com.sylavel.newsmart.utils.spans.ExerciseClickableSpan;
import com.sylavel.newsmart.utils.spans.NewsmartImageSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: each exercise type opened from its link in a text article (or a video exercise link),
 * answered the way its renderer offers, checked, scored and stored; then the scoring rules.
 */
public class ExercisesTest extends AppTestCase {

    /**
     * The feed title of the text article used by most tests.
     */
    private static final String BAKERIES = "Small Bakeries";

    /** The article screen openArticle started last. */
    static ActivityController<? extends Activity> sLastArticle;
    /** The screens the helpers started, closed after each test so none delivers into the next. */
    static final List<ActivityController<?>> sScreens = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh user per test keeps points, totals and stored answers from carrying over between
        // tests.
        signUpFreshUser();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void trueFalseRightAnswerScoresMarksItsLinkIsStoredAndNextOpensTheNextExercise() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "predictable revenue");
        tap(exercise, "True");
        check(exercise);
        // A right true/false answer earns 2 points. Its stored row holds both the answer and the
        // checked flag as the text "true".
        assertEquals("2", points(exercise));
        assertEquals("Right: predictable revenue is easy to plan.", feedback(exercise));
        waitForText(article, "2 / 10 Comprehension");
        assertEquals(2, Chest.UserInfo.getUser().getAnalyticsData().getReadingPoints());
        // 101 is the id of this exercise's stored answer row.
        assertEquals(Arrays.asList("true", "true"), stored(101, "answer", "checked"));

        // After a check the action button reads Next, and pressing it opens the following
        // exercise. The first exercise's link icon then turns to the checked icon.
        exercise.getActionButton().performClick();
        idleFor(1000);
        assertTrue(textOf(exercise).contains("\"Cuts waste\" means the bakeries..."));
        assertEquals(R.drawable.ic_chek_comp, linkIcon(article, "predictable revenue"));
    }

    @Test
    public void fillInWrongAnswerFailsWithNoPoints() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "baked too much");
        List<EditText> fields = fields(exercise);
        fields.get(0).setText("bake");
        // Check stays disabled until every blank has text.
        assertFalse("Check waits for every blank", exercise.getActionButton().isEnabled());
        fields.get(1).setText("bake");
        check(exercise);
        assertNull(points(exercise));
        assertEquals("We need the past simple here.", feedback(exercise));
        // A checked answer locks its blanks.
        assertFalse(fields.get(0).isEnabled());
        // A fill-in answer is stored as a JSON array of the blanks in order.
        assertEquals(Arrays.asList("[\"bake\",\"bake\"]", "true"), stored(102, "answer", "checked"));
    }

    @Test
    public void oneChoiceRightAnswer() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "cuts waste");
        tap(exercise, "throw away less food");
        check(exercise);
        assertEquals("2", points(exercise));
        assertEquals("Yes: less food is thrown away.", feedback(exercise));
        // The Vocabulary total grows by the 2 points, to 2 of 5.
        waitForText(article, "2 / 5 Vocabulary");
    }

    @Test
    public void multipleChoiceWithOnlyAWrongChoiceScoresNothing() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "pause their plan");
        // With only a wrong choice ticked, the header shows a failure with no points counter, so
        // points returns null.
        tap(exercise, "Bread prices doubled.");
        check(exercise);
        assertNull(points(exercise));
        assertEquals("Check the third paragraph again.", feedback(exercise));
    }

    @Test
    public void multipleChoiceCountsRightChoicesMinusWrongOnes() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "pause their plan");
        tap(exercise, "Customers like the convenience.");
        tap(exercise, "All bakeries ban pauses.");
        tap(exercise, "Some customers worry about uncollected bread.");
        check(exercise);
        // (2 right - 1 wrong) of 2 right ones, of 4 points; short of full points: the wrong text
        assertEquals("2", points(exercise));
        assertEquals("Check the third paragraph again.", feedback(exercise));
        // The 2 partial points are added to the Comprehension total.
        waitForText(article, "2 / 10 Comprehension");
    }

    @Test
    public void fillInScoresEachRightBlank() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "baked too much");
        // Spaces around an answer don't count.
        fields(exercise).get(0).setText(" baked ");
        fields(exercise).get(1).setText("bakes");
        check(exercise);
        // one of two blanks, of 3 points: round(1.5)
        assertEquals("2", points(exercise));
        assertEquals("We need the past simple here.", feedback(exercise));
        // The rounded 2 points raise the Grammar total to 2 of 6.
        waitForText(article, "2 / 6 Grammar");
    }

    @Test
    public void wordScrambleTappedInOrder() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "know in advance");
        // These are the first eight of the nine words; Check must stay disabled until "prepare" is
        // tapped too.
        String[] words = {"They", "know", "in", "advance", "how", "many", "loaves", "to"};
        for (String word : words) {
            tap(exercise, word);
        }
        assertFalse("Check waits for every word", exercise.getActionButton().isEnabled());
        tap(exercise, "prepare");
        check(exercise);
        // All nine words in order earn the full 3 points.
        assertEquals("3", points(exercise));
        assertEquals("Perfect word order.", feedback(exercise));
    }

    @Test
    public void wordScrambleScoresOnlyTheExactOrder() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "know in advance");
        for (String word : new String[]{"They", "know", "advance", "in", "how", "many", "loaves", "to", "prepare"}) {
            tap(exercise, word);
        }
        check(exercise);
        // Swapping two words earns nothing, so any order other than the exact one scores 0.
        assertNull(points(exercise));
        assertEquals("Start with the subject: They...", feedback(exercise));
        // The answer is stored in the tapped order under exercise id 105.
        assertEquals(Arrays.asList("[\"They\",\"know\",\"advance\",\"in\",\"how\",\"many\",\"loaves\",\"to\",\"prepare\"]"),
                stored(105, "answer"));
    }

    @Test
    public void sentenceScrambleDraggedIntoOrder() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "the key to survival");
        List<String> order = Arrays.asList("Bakeries start charging a monthly fee.", "Shops plan how much bread to bake.",
                "Members can pause during holidays.", "Analysts point to steady foot traffic.");
        DragSortListView list = find(exercise, DragSortListView.class);
        // Places each sentence at index i in turn. Positions before i are already fixed, so the
        // wanted row is found at i or below and dragged up. For example, a sentence at 3 dragged
        // to 0 pushes the rows between down by one.
        for (int i = 0; i < order.size(); i++) {
            int from = items(list).indexOf(order.get(i));
            if (from != i) {
                dragRow(list, from, i);
            }
        }
        assertEquals(order, items(list));
        check(exercise);
        // The story order earns the full 4 points.
        assertEquals("4", points(exercise));
        assertEquals("Great, that is the order of the story.", feedback(exercise));
    }

    @Test
    public void matchingDrawnIntoPairs() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "steady foot traffic");
        // Lists the right-hand sides in the order they should stand beside the fixed left-hand
        // words.
        arrangeMatches(exercise, Arrays.asList("regular and even", "faithful to one shop", "continuing to exist"));
        check(exercise);
        assertEquals("3", points(exercise));
        assertEquals("All matched!", feedback(exercise));
        waitForText(article, "3 / 5 Vocabulary");
    }

    @Test
    public void matchingScoresEachRightPair() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "steady foot traffic");
        arrangeMatches(exercise, Arrays.asList("regular and even", "continuing to exist", "faithful to one shop"));
        check(exercise);
        // one pair of three, of 3 points
        assertEquals("1", points(exercise));
        // Fewer than all pairs right gives the general hint rather than the all-matched text.
        assertEquals("Think about how each word is used in the article.", feedback(exercise));
    }

    @Test
    public void videoExerciseLinkOpensItsExercise() {
        Activity article = openArticle("Video: Inside a Container Port");
        // The video article shows three exercise link views, the first labelled with its time
        // 00:15.
        List<VideoExerciseLink> links = findAll(article.getWindow().getDecorView(), VideoExerciseLink.class);
        assertEquals(3, links.size());
        assertTrue(textOf(links.get(0)).contains("00:15"));
        links.get(0).performClick();
        // A video link opens the same ExerciseLayout that text links use.
        ExerciseLayout exercise = shown(article);
        tap(exercise, "Trucks");
        check(exercise);
        assertNull(points(exercise));
        assertEquals("Watch the first scene again.", feedback(exercise));
        // After a wrong answer and Close, the link's decor icon is the unchecked video icon.
        exercise.getCloseButton().performClick();
        idleFor(1000);
        assertEquals(R.drawable.ic_unchek_video,
                shadowOf(((ImageView) links.get(0).findViewById(R.id.iv_decor)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reopenedArticleShowsTheStoredCheckedAnswer() {
        Activity article = openArticle(BAKERIES);
        ExerciseLayout exercise = openExercise(article, "baked too much");
        fields(exercise).get(0).setText("baked");
        fields(exercise).get(1).setText("bakes");
        check(exercise);
        // Finishing and reopening the article makes it load the stored answer instead of keeping
        // screen state.
        article.finish();

        article = openArticle(BAKERIES);
        exercise = openExercise(article, "baked too much");
        // A stored checked answer reopens already checked: the button reads Next, the header shows
        // 2 points, and the blanks hold the saved text with input locked.
        assertEquals("Next", exercise.getActionButton().getText().toString());
        assertEquals("2", points(exercise));
        assertEquals("baked", fields(exercise).get(0).getText().toString());
        assertEquals("bakes", fields(exercise).get(1).getText().toString());
        assertFalse(fields(exercise).get(1).isEnabled());
        assertEquals(Arrays.asList("[\"baked\",\"bakes\"]"), stored(102, "answer"));
    }

    // ---- helpers, also used by AnswerSyncTest

    static void closeScreens() {
        // Each controller is paused, stopped and destroyed. Clearing the list afterwards keeps the
        // next teardown from destroying them again.
        for (ActivityController<?> screen : sScreens) {
            screen.pause().stop().destroy();
        }
        sScreens.clear();
    }

    /** Starts the app, taps the feed row with this title and starts the article screen it opens. */
    static Activity openArticle(String title) {
        // Every call builds a new MainActivity and registers it for teardown.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        sScreens.add(start);
        MainActivity main = start.get();
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        // Only visible rows are list children. While the title is missing, the list is moved to
        // its last visible position on each pass of the wait, so later rows come into view.
        waitFor("feed row " + title, () -> {
            if (rowOf(list, title) < 0 && list.getChildCount() > 0) {
                list.setSelection(list.getLastVisiblePosition());
            }
            return rowOf(list, title) >= 0;
        });
        int row = rowOf(list, title);
        // getChildAt takes a child index, so the adapter position is shifted by the first visible
        // position; for example, row 7 with row 5 first is child 2.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        // Builds the article screen that the row click started and registers it for teardown.
        sLastArticle = buildStartedArticleScreen(main);
        sScreens.add(sLastArticle);
        Activity article = sLastArticle.get();
        View content = article.getWindow().getDecorView();
        // Waits for the content to show exercise links, either as spans in the text or as video
        // link views.
        waitFor("exercise links", () -> !spans(content, ExerciseClickableSpan.class).isEmpty()
                || !findAll(content, VideoExerciseLink.class).isEmpty());
        return article;
    }

    /** Taps the exercise link over this text of the article and returns the exercise it opens. */
    static ExerciseLayout openExercise(Activity article, String target) {
        // Matches a link only when the text under its span equals the target exactly.
        for (Object[] span : spans(article.getWindow().getDecorView(), ExerciseClickableSpan.class)) {
            if (target.equals(spanned(span))) {
                ((ExerciseClickableSpan) span[0]).onClick((View) span[1]);
                return shown(article);
            }
        }
        throw new AssertionError("no exercise link over " + target);
    }

    static ExerciseLayout shown(Activity article) {
        ExerciseLayout layout = (ExerciseLayout) article.findViewById(R.id.rl_exercise_frame);
        // The idle lets the exercise's opening run before its visibility is checked.
        idleFor(1000);
        assertEquals(View.VISIBLE, layout.getVisibility());
        return layout;
    }

    /** Presses Check and waits for the result, and for its points to be stored on the article. */
    static void check(ExerciseLayout exercise) {
        // Requiring the Check label keeps this helper from pressing Next by mistake.
        assertTrue("Check enabled", exercise.getActionButton().isEnabled());
        assertEquals("Check", exercise.getActionButton().getText().toString());
        // The notifications recorded by Robolectric's content resolver shadow are counted before
        // the click, so only those caused by this check are searched.
        List<ShadowContentResolver.NotifiedUri> changes =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris();
        int before = changes.size();
        exercise.getActionButton().performClick();
        idleFor(100);
        // The label must turn to Next within the 100 ms idle.
        assertEquals("Next", exercise.getActionButton().getText().toString());
        waitFor("points stored", () -> {
            for (int i = before; i < changes.size(); i++) {
                // Any notified path under /articles/ is taken as the points being written to the
                // article.
                if (changes.get(i).uri.getPath().startsWith("/articles/")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The points shown in the header after a check; null when it shows a failure. */
    static String points(ExerciseLayout exercise) {
        TextView counter = (TextView) exercise.getHeaderContainer().findViewById(R.id.tv_exercise_header_points_counter);
        // After a failed check the header has no counter view, so the method returns null.
        return counter == null ? null : counter.getText().toString();
    }

    /** The right or wrong text shown after a check. */
    static String feedback(ExerciseLayout exercise) {
        TextView desc = exercise.getExerciseDesc();
        assertEquals(View.VISIBLE, desc.getVisibility());
        return desc.getText().toString();
    }

    /** The named columns of the stored answer to the exercise. */
    static List<String> stored(long exerciseId, String... columns) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                NewsmartContract.ExerciseAnswers.buildAnswersUriByExerciseId(String.valueOf(exerciseId)), null, null, null, null);
        List<String> values = new ArrayList<>();
        // Fails the test when no answer row exists for the exercise.
        assertTrue("answer stored", cursor.moveToFirst());
        for (String column : columns) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    /**
     * Taps the first shown TextView, in depth-first order, whose whole text equals the given text,
     * and idles so the tap's effects run before returning.
     */
    static void tap(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                view.performClick();
                idleFor(0);
                return;
            }
        }
        throw new AssertionError("nothing to tap reads " + text);
    }

    static void waitForText(final Activity activity, final String text) {
        waitFor(text, () -> screenText(activity).contains(text));
    }

    /** The icon at the start of the exercise link over this text. */
    static int linkIcon(Activity article, String target) {
        for (Object[] span : spans(article.getWindow().getDecorView(), ExerciseClickableSpan.class)) {
            if (target.equals(spanned(span))) {
                Spanned text = (Spanned) ((TextView) span[1]).getText();
                int start = text.getSpanStart(span[0]);
                // Asks for image spans covering the character just before the link. The one
                // carrying an arrow drawable gives the resource id it was made from.
                for (NewsmartImageSpan image : text.getSpans(start - 1, start, NewsmartImageSpan.class)) {
                    if (image.getArrowDrawable() != null) {
                        return shadowOf(image.getArrowDrawable()).getCreatedFromResId();
                    }
                }
            }
        }
        throw new AssertionError("no exercise link over " + target);
    }

    private static List<EditText> fields(ExerciseLayout exercise) {
        // The blanks come back in layout order, matching the order of the stored answer array.
        return findAll(exercise.getExerciseQuestionLayout(), EditText.class);
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // Footer rows are left out of the count, so only the sentences are listed.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    /** Drags a row of the sentence list by touch onto the place of another. */
    private static void dragRow(DragSortListView list, int from, int to) {
        // Child indexes are used as adapter positions, which holds only while the first visible
        // position is 0.
        View row = list.getChildAt(from);
        View target = list.getChildAt(to);
        float x = row.getWidth() / 2f;
        // Presses the middle of the source row, then moves and lifts 1 px inside the target row's
        // top, so the drop lands on the target's place.
        touch(list, MotionEvent.ACTION_DOWN, x, (row.getTop() + row.getBottom()) / 2f);
        touch(list, MotionEvent.ACTION_MOVE, x, target.getTop() + 1);
        touch(list, MotionEvent.ACTION_UP, x, target.getTop() + 1);
        idleFor(100);
    }

    /** Draws matches: drags right-hand sides onto each other until they read as given. */
    private static void arrangeMatches(ExerciseLayout exercise, List<String> rights) {
        ViewGroup pairs = (ViewGroup) exercise.findViewById(R.id.ll_exercise_to_place_content);
        for (int i = 0; i < rights.size(); i++) {
            // Each right-hand side view is tagged with its own text, so it can be found by that
            // text.
            View wanted = pairs.findViewWithTag(rights.get(i));
            View place = rightSides(pairs).get(i);
            if (wanted != place) {
                float x = wanted.getWidth() / 2f;
                // The 1000 ms idles after the press and after the lift let the widget's delayed
                // handling run before the next touch.
                touch(pairs, MotionEvent.ACTION_DOWN, x, (wanted.getTop() + wanted.getBottom()) / 2f);
                idleFor(1000);
                touch(pairs, MotionEvent.ACTION_UP, x, (place.getTop() + place.getBottom()) / 2f);
                idleFor(1000);
            }
        }
        // Reads the right-hand sides back in child order and requires them to match the requested
        // order.
        List<String> shown = new ArrayList<>();
        for (View right : rightSides(pairs)) {
            shown.add((String) right.getTag());
        }
        assertEquals(rights, shown);
    }

    private static List<View> rightSides(ViewGroup pairs) {
        List<View> rights = new ArrayList<>();
        for (int i = 0; i < pairs.getChildCount(); i++) {
            // Only children with a String tag count as right-hand sides; the other children are
            // skipped.
            if (pairs.getChildAt(i).getTag() instanceof String) {
                rights.add(pairs.getChildAt(i));
            }
        }
        return rights;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, with no meta keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Each span of the type in the texts under root, with its TextView: {span, view}. */
    private static List<Object[]> spans(View root, Class<?> type) {
        List<Object[]> spans = new ArrayList<>();
        for (TextView view : findAll(root, TextView.class)) {
            // Only Spanned texts can carry spans, so plain texts are skipped.
            if (view.getText() instanceof Spanned) {
                Spanned text = (Spanned) view.getText();
                for (Object span : text.getSpans(0, text.length(), type)) {
                    spans.add(new Object[]{span, view});
                }
            }
        }
        return spans;
    }

    private static String spanned(Object[] span) {
        Spanned text = (Spanned) ((TextView) span[1]).getText();
        // Returns the text the span covers, from its start up to its end.
        return text.subSequence(text.getSpanStart(span[0]), text.getSpanEnd(span[0])).toString();
    }

    static <T> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        // Returns the first match in depth-first order, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    static <T> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is checked before its children, giving a pre-order, depth-first list.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The visible texts under the view, one a line. */
    static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        for (TextView textView : findAll(view, TextView.class)) {
            if (textView.isShown()) {
                // Each shown text ends with a newline, so matching "Name\n" finds a whole line.
                text.append(textView.getText()).append('\n');
            }
        }
        return text.toString();
    }

    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(title)) {
                // Adds the first visible position to the child index to give the adapter position;
                // the method returns -1 when no visible row holds the title.
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }
}
