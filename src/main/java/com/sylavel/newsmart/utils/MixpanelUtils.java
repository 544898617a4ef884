/*
 * Sends the app's analytics events and people-profile properties to Mixpanel through static
 * helpers, each of which fetches the MixpanelAPI instance for the token via init. Event helpers
 * copy fields of articles, exercises and badges into a property map and record one named event.
 * The media helpers dispatch on an article's content type to separate start and completion events.
 * Counters and the one-time trial-end mark persist through Chest, so repeated calls advance the
 * stored values instead of resending one number. Only the exercise-completion helper and flush
 * push queued events out right away.
 */
package com.sylavel.newsmart.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.articles.ArticleModel;
import com.sylavel.newsmart.data.models.exercise.BaseExerciseModel;
import com.sylavel.newsmart.data.models.progress.BadgeModel;
import com.sylavel.newsmart.data.models.user.UserModel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MixpanelUtils {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String TAG = "MixpanelUtils";
    private static final String MIXPANEL_TRIAL_ENDED_DATE_PREFERENCE = "trial_is_over_time_millis";


    /**
     * Every helper goes through here, so each call asks Mixpanel's getInstance for the instance
     * tied to this token instead of keeping it in a field.
     */
    public static MixpanelAPI init(Context context) {
        return MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    /**
     * Uses the user stored in Chest; when none is stored, the overload below does nothing.
     */
    public static void identifyUser(Context context) {
        UserModel user = Chest.UserInfo.getUser();
        identifyUser(context, user);
    }

    /**
     * Ties both the event stream and the people profile to the user's numeric id as a string, then
     * copies name and email onto the profile; a null user leaves the identity untouched.
     */
    public static void identifyUser(Context context, UserModel user) {
        MixpanelAPI api = init(context);
        if (user != null) {
            api.identify(String.valueOf(user.getId()));
            api.getPeople().identify(String.valueOf(user.getId()));
            api.getPeople().set("name", user.getName());
            api.getPeople().set("email", user.getEmail());
        }
    }

    public static void trackAppOpen(Context context) {
        MixpanelAPI api = init(context);
        // Chest increments before returning, so the first open yields 1 and only that call records
        // the first-open date below.
        long appOpenedCount = Chest.incrementAndGetAppOpensCount();
        api.getPeople().set("count of app open", appOpenedCount);
        if (appOpenedCount == 1) {
            api.getPeople().set("First app open date", Calendar.getInstance().getTime().toString());
        }
        api.track("User opens up app");
    }

    /**
     * Does nothing without a stored user. session.count advances on every call, while
     * session.trial.count advances only while the user is in trial, so each call during trial
     * raises both counters by one.
     */
    public static void trackSessionsCount(Context context) {
        UserModel user = Chest.UserInfo.getUser();
        if (user != null) {
            MixpanelAPI api = init(context);
            api.getPeople().set("session.count", Chest.incrementAndGetPostTrialSessionsCount());
            if (user.isTrial()) {
                api.getPeople().set("session.trial.count", Chest.incrementAndGetTrialSessionsCount());
            }
            api.track("User session");
        }
    }

    public static void trackRegisteredForTrial(Context context) {
        MixpanelAPI api = init(context);
        api.track("User completes registration steps");
    }

    public static void setTrialEndedDate(Context context) {
        // Records the trial end on the profile at most once: the stored millis read 0 until the
        // first call saves the current time, after which this guard skips the work.
        if (Chest.getLong(MIXPANEL_TRIAL_ENDED_DATE_PREFERENCE, 0) == 0) {
            MixpanelAPI api = init(context);
            Date trialIsOverDate = Calendar.getInstance().getTime();
            api.getPeople().set("Trial period ended date", trialIsOverDate.toString());
            Chest.putLong(MIXPANEL_TRIAL_ENDED_DATE_PREFERENCE, trialIsOverDate.getTime());
        }
    }

    public static void trackArticleClicked(Context context, ArticleModel article) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        // Content type "Video" gives isVideoArticle true and isAudioArticle false, "Audio" the
        // reverse, and any other type leaves both false.
        props.put("article.isVideoArticle", article.getContentType().equals("Video"));
        props.put("article.isAudioArticle", article.getContentType().equals("Audio"));
        props.put("article.click", true);
        mixpanel.trackMap("User clicks on an article", props);
    }

    /**
     * Sends the same properties as trackArticleClicked plus the article's sponsor under
     * article.feature, as a separate event name.
     */
    public static void trackFeaturedArticleClicked(Context context, ArticleModel article) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("article.isVideoArticle", article.getContentType().equals("Video"));
        props.put("article.isAudioArticle", article.getContentType().equals("Audio"));
        props.put("article.click", true);
        props.put("article.feature", article.getSponsoredBy());
        mixpanel.trackMap("User clicks on featured article", props);
    }

    public static void trackUserCompletesAnExercise(Context context, BaseExerciseModel exercise, int pointsEarned) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("exercise.id", exercise.getId());
        props.put("exercise.section", exercise.getSection().serialized());
        props.put("exercise.type", exercise.getType().serialized());
        // True only when the points earned equal the exercise's full point value, e.g. 10 of 10
        // gives true and 7 of 10 gives false.
        props.put("article.exercise", exercise.getPoints() == pointsEarned);
        mixpanel.trackMap("User completes an exercise", props);
        // Flushed at once so this event is uploaded without waiting for Mixpanel's batching.
        mixpanel.flush();
        Log.d(TAG, "trackUserCompletesAnExercise");
    }

    public static void trackUserLaunchesDictionary(Context context, ArticleModel article, String text) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("dictionary.word", text);
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("article.dictionary", true);
        mixpanel.trackMap("User launches dictionary", props);
    }

    public static void trackUserStartsMediaContent(Context context, ArticleModel article) {
        // Content types other than Video and Audio record nothing.
        switch (article.getContentType()) {
            case "Video":
                trackUserStartWatchesVideo(context, article);
                break;
            case "Audio":
                trackUserStartListenAudio(context, article);
                break;
        }
    }

    public static void trackUserStartWatchesVideo(Context context, ArticleModel article) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.videoUrl", article.getVideoUrl());
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("video.start", true);
        // Start and completion share this event name; only the video.start or video.complete flag
        // tells them apart.
        mixpanel.trackMap("User watches video", props);
    }

    public static void trackUserStartListenAudio(Context context, ArticleModel article) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.sourceUrl", article.getSourceUrl());
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("audio.start", true);
        mixpanel.trackMap("User listens audio", props);
    }

    /**
     * Mirrors trackUserStartsMediaContent but routes to the completion events.
     */
    public static void trackUserCompletesMediaContent(Context context, ArticleModel article) {
        String sourceMediaType = article.getContentType();
        switch (sourceMediaType) {
            case "Video":
                trackUserCompleteWatchesVideo(context, article);
                break;
            case "Audio":
                trackUserCompleteListenAudio(context, article);
                break;
        }
    }

    public static void trackUserCompleteWatchesVideo(Context context, ArticleModel article) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.videoUrl", article.getVideoUrl());
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("video.complete", true);
        mixpanel.trackMap("User watches video", props);
    }

    public static void trackUserCompleteListenAudio(Context context, ArticleModel article) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.sourceUrl", article.getSourceUrl());
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("audio.complete", true);
        // Shares its event name with the audio start event; the audio.complete flag marks
        // completion.
        mixpanel.trackMap("User listens audio", props);
    }

    public static void trackUserSharesArticle(Context context, ArticleModel article, String destination) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("article.id", article.getId());
        props.put("article.title", article.getTitle());
        props.put("article.share.method", destination);
        props.put("article.share", true);
        mixpanel.trackMap("User shared article", props);
    }

    public static void trackUserReceivesBadge(Context context, BadgeModel badge) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("badge.id", badge.getId());
        props.put("badge.title", badge.getTitle());
        mixpanel.trackMap("User received badge", props);
    }

    /**
     * Takes only a badge id, so the share event carries no badge title, unlike the receive event.
     */
    public static void trackUserSharesBadge(Context context, long badgeId, String destination) {
        MixpanelAPI mixpanel = init(context);
        Map<String, Object> props = new HashMap<>();
        props.put("badge.id", badgeId);
        props.put("badge.share.method", destination);
        props.put("badge.share", true);
        mixpanel.trackMap("User shared badge", props);
    }

    public static void trackUserOpensPlacementTest(Context context) {
        MixpanelAPI mixpanel = init(context);
        mixpanel.track("User starts placement test");
    }

    public static void trackUserCompletePlacementTest(Context context) {
        MixpanelAPI mixpanel = init(context);
        mixpanel.track("User completed placement test");
    }


    /**
     * Forces queued events and profile updates to upload now.
     */
    public static void flush(Context context) {
        MixpanelAPI api = init(context);
        api.flush();
    }
}
