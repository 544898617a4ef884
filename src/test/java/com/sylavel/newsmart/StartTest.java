package com.sylavel.newsmart;

import android.content.Intent;

import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.FirstTimeArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J1: the app starts and its launcher routes a new user to the sample article. */
public class StartTest extends AppTestCase {

    @Test
    public void newUserIsSentToTheSampleArticle() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FirstTimeArticleActivity.class.getName(), next.getComponent().getClassName());

        FirstTimeArticleActivity sample = Robolectric.buildActivity(FirstTimeArticleActivity.class, next).setup().get();
        System.out.println("First screen (" + sample.getClass().getSimpleName() + "):\n" + screenText(sample));
    }
}
