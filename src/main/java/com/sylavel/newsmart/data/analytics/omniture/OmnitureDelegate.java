/*
 * Sends screen-view events to Adobe Mobile Analytics. init gives the SDK the application context
 * and should run before any tracking call. Each apply method then builds a context-data map and
 * passes it to Analytics.trackState. The maps are layered: video data starts from article data,
 * which starts from the common user and page data, so later puts add to the keys already set.
 * Common data reads the current user and auth state from Chest at the moment of tracking. When the
 * user or their analytics data is absent, the affected keys are still put, but with null values.
 */
package com.sylavel.newsmart.data.analytics.omniture;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.models.articles.BaseArticleModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.utils.DateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class OmnitureDelegate {
    /**
     * Source-only marker so lint can check that callers pass one of the SCREEN_ constants; nothing
     * checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SCREEN_HOME, SCREEN_ARTICLE, SCREEN_LOGIN, SCREEN_PASSWORD, SCREEN_PROFILE, SCREEN_PLACEMENT_TEST, SCREEN_SAVED})
    public @interface TrackingScreen {}
    public static final String SCREEN_HOME = "home";
    public static final String SCREEN_ARTICLE = "article";
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_PASSWORD = "password";
    public static final String SCREEN_PROFILE = "profile";
    public static final String SCREEN_PLACEMENT_TEST = "placement test";
    public static final String SCREEN_SAVED = "saved";

    /**
     * Registers the context as a handheld app and turns off the SDK's debug logging.
     */
    public static void init(Application appContext) {
        Config.setContext(appContext, Config.ApplicationType.APPLICATION_TYPE_HANDHELD);
        Config.setDebugLogging(false);

    }

    /**
     * Tracks a screen with only the common data; the same screen string is both the state name and
     * page.section.
     */
    public static void applyCommonState(@TrackingScreen String screen) {
        Analytics.trackState(screen, getCommonData(screen));
    }

    /**
     * Text and video articles are both tracked under the "article" state and differ only in the
     * extra keys they send.
     */
    public static void applyTextArticleState(@NonNull BaseArticleModel article) {
        Analytics.trackState(SCREEN_ARTICLE, getArticleData(article));
    }

    public static void applyVideoArticleState(@NonNull BaseArticleModel article) {
        Analytics.trackState(SCREEN_ARTICLE, getVideoArticleData(article));
    }

    /**
     * Builds the base map for every tracked state; each user value falls back to null when the
     * user, or their analytics block, is missing.
     */
    private static Map<String, Object> getCommonData(@TrackingScreen String screen) {
        Map<String, Object> data = new HashMap<>();
        UserModel user = Chest.UserInfo.getUser();
        UserModel.AnalyticsData analytics = user == null? null : user.getAnalyticsData();
        data.put("app", "android");
        data.put("language", "en-US");
        // The country code feeds both ad_zone and page.region further down.
        data.put("ad_zone", analytics == null? null : analytics.getCountryCode());
        Calendar calendar = Calendar.getInstance();
        // Day of month in the device's default time zone, so 7 March gives 7.
        data.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        data.put("time", getTime(calendar));
        data.put("user.id", analytics == null? null : analytics.getGuid());
        data.put("user.company_id", user == null? null : user.getCustomerAccountIdString());
        data.put("user.level", user == null? null : user.getLevel());
        data.put("user.placement_test_level", analytics == null? null : analytics.getPlacementTestLevel());
        // Subscriber status comes from the auth state, not from the user object, so it is set even
        // when no user is stored.
        data.put("user.type", Chest.AuthInfo.isAuthorized()? "subscriber" : "nonsubscriber");
        data.put("user.score", analytics == null? null : analytics.getScore());
        data.put("user.payment_status", analytics == null? null : analytics.getPaymentStatus());
        data.put("user.commerce_id", analytics == null? null : analytics.getCommerceId());
        // An empty bio is sent as null, so empty and missing bios look the same.
        data.put("user.personalization", user == null || TextUtils.isEmpty(user.getBio())? null : user.getBio());
        data.put("user.badge", analytics == null? null : analytics.getLastBadge());
        data.put("page.section", screen);
        data.put("page.site", "NS");
        // a customer account id of -1 means the user has no company account
        data.put("page.product", user == null ||  user.getCustomerAccountId() == -1L ?
                "Newsmart" : "Newsmart Pro");
        data.put("page.region", analytics == null? null : analytics.getCountryCode());

        return data;
    }

    /**
     * Adds article keys on top of the common data for the "article" screen.
     */
    private static Map<String, Object> getArticleData(@NonNull BaseArticleModel article) {
        Map<String, Object> data = getCommonData(SCREEN_ARTICLE);
        BaseArticleModel.AnalyticsData analytics = article.getAnalyticsData();
        data.put("article.id", analytics == null? null : analytics.getUuid());
        data.put("author", TextUtils.isEmpty(article.getAuthor())? null : article.getAuthor());
        // Only the exact, case-sensitive string "Video" gives "video"; any other content type,
        // including null, gives "article".
        data.put("page.content.type", "Video".equals(article.getContentType()) ? "Video".toLowerCase() : "Article".toLowerCase());
        // article.page and article.type below both carry the area value.
        data.put("article.page", analytics == null? null : analytics.getArea());
        data.put("article.type", analytics == null? null : analytics.getArea());
        data.put("article.section", "US");
        data.put("article.access", analytics == null? null : analytics.getAccess());
        data.put("article.headline", article.getTitle());
        data.put("article.summary", article.getDescription());
        data.put("article.level", analytics == null? null : analytics.getLevel());
        data.put("article.content_source", analytics == null? null : analytics.getContentSource());
        data.put("article.published", DateUtils.FORMATTER_FULL_SERVER.format(article.getPublishDate()));
        data.put("article.created", analytics == null? null : analytics.getCreated());
        data.put("article.updated", analytics == null? null : analytics.getUpdated());
        return data;
    }

    /**
     * Adds video keys on top of the full article data; video.title repeats the headline.
     */
    private static Map<String, Object> getVideoArticleData(@NonNull BaseArticleModel article) {
        Map<String, Object> data = getArticleData(article);
        BaseArticleModel.AnalyticsData analytics = article.getAnalyticsData();
        data.put("video.id", analytics == null? null : analytics.getVideoGuid());
        data.put("video.title", article.getTitle());
        data.put("video.base_url", article.getVideoUrl());
        data.put("video.type", "clip");
        data.put("video.player_type", "android/exoplayer");
        return data;
    }

    private static String getTime(Calendar calendar) {
        // Twelve-hour time with an AM/PM marker, so 14:05 becomes "02:05 PM" in an English locale.
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared.
        return new SimpleDateFormat("hh':'mm a").format(calendar.getTime());
    }

}
