/*
 * Wraps one private SharedPreferences file in a process-wide singleton and groups the app's stored
 * state under nested helper classes. init must run once before any other static call, because each
 * static accessor throws IllegalStateException while the singleton is unset. Each accessor
 * forwards to a private instance method that takes a shared lock, reads or edits the preferences,
 * and commits writes synchronously. The nested classes (placement and level tests, user, auth,
 * push registration, help tips) each own fixed key strings and go through these same static
 * getters and putters, so all of them share one file. User and progress objects are stored as JSON
 * text built by GsonUtil.
 */
package com.sylavel.newsmart.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sylavel.newsmart.data.models.progress.UserProgressModel;
import com.sylavel.newsmart.data.models.user.UserModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.gson.GsonUtil;

/**
 * Singleton utility to store key-value data in SharedPreferences
 */
public class Chest {
    private static final String TAG = Log.getNormalizedTag(Chest.class);
    /**
     * Set once by init and never reset here, so every static method depends on init having run
     * earlier in the process.
     */
    private static Chest sInstance;
    /**
     * Serializes each single read or edit on this instance; it does not span a read followed by a
     * write, so callers that combine calls get no atomicity from it.
     */
    private final Object lock = new Object();
    private SharedPreferences sharedPreferences = null;

    /**
     * Private so the only way to build an instance is init; MODE_PRIVATE keeps the named file
     * readable only by this app.
     */
    private Chest(Context context, String filename) {
        sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * Forwards the listener to the underlying preferences, so it is notified for changes to any
     * key written through this class, including those from the nested helpers.
     */
    public static void registerOnSharedPrefsChangeListener(OnSharedPreferenceChangeListener listener) {
        if (sInstance == null) {
            throw new IllegalStateException("Init was called already!");
        }

        sInstance.setOnSharedPrefsChangeListener(listener);
    }


    public static void unregisterOnSharedPrefsChangeListener(OnSharedPreferenceChangeListener listener) {
        if (sInstance == null) {
            throw new IllegalStateException("Init was called already!");
        }

        sInstance.unsetOnSharedPrefsChangeListener(listener);
    }

    /**
     * Must be called exactly once, before any other static method; a second call throws rather
     * than replacing the instance, so the file name chosen here is fixed for the process.
     */
    public static void init(Context context, String filename) {
        if (sInstance != null) {
            throw new IllegalStateException("Init was called already!");
        }
        sInstance = new Chest(context, filename);
    }

    /**
     * Returns null when the key is absent, since it delegates with a null default.
     */
    @Nullable
    public static String getString(String key) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.getStringInstance(key);
    }

    @Nullable
    public static String getString(String key, @Nullable String defValue) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.getStringInstance(key, defValue);
    }

    /**
     * Passing a null value removes the key in SharedPreferences, so a later getString returns the
     * default; the result is commit's success flag.
     */
    public static boolean putString(String key, @Nullable String value) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.putStringInstance(key, value);
    }

    /**
     * The default is returned only when the key is missing; a key stored under a different type
     * makes SharedPreferences throw ClassCastException, so each key must keep one type.
     */
    public static int getInt(String key, int defValue) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.getIntInstance(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.putIntInstance(key, value);
    }

    public static long getLong(String key, long defValue) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.getLongInstance(key, defValue);
    }

    public static boolean putLong(String key, long value) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.putLongInstance(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.getBooleanInstance(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.putBooleanInstance(key, value);
    }

    public static float getFloat(String key, float defValue) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.getFloatInstance(key, defValue);
    }

    public static boolean putFloat(String key, float value) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.putFloatInstance(key, value);
    }

    /**
     * Removes one key and commits right away; returns false if the write to disk did not succeed.
     */
    public static boolean delete(String key) {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.deleteInstance(key);

    }

    /**
     * Empties the whole file, including counters and every nested helper's keys, not only one
     * group.
     */
    public static boolean clear() {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
        return sInstance.clearInstance();
    }

    /**
     * sharedPreferences is always assigned in the constructor, so the null check only matters if
     * that assignment changes.
     */
    private void setOnSharedPrefsChangeListener(OnSharedPreferenceChangeListener listener) {
        if (sharedPreferences != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    private void unsetOnSharedPrefsChangeListener(OnSharedPreferenceChangeListener listener) {
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    @Nullable
    private String getStringInstance(String key) {
        return getStringInstance(key, null);
    }

    /**
     * Reads are also taken under the lock so they do not interleave with an edit running on
     * another thread through this class.
     */
    private String getStringInstance(String key, String defValue) {
        synchronized (lock) {
            return sharedPreferences.getString(key, defValue);
        }
    }

    private boolean putStringInstance(String key, String value) {
        synchronized (lock) {
            // commit writes to disk on the calling thread and returns true only when the write
            // succeeded, so callers on the main thread wait for storage.
            return sharedPreferences.edit().putString(key, value).commit();
        }
    }

    private int getIntInstance(String key, int defValue) {
        synchronized (lock) {
            return sharedPreferences.getInt(key, defValue);
        }
    }

    private boolean putIntInstance(String key, int value) {
        synchronized (lock) {
            return sharedPreferences.edit().putInt(key, value).commit();
        }

    }

    private long getLongInstance(String key, long defValue) {
        synchronized (lock) {
            return sharedPreferences.getLong(key, defValue);
        }
    }

    private boolean putLongInstance(String key, long value) {
        synchronized (lock) {
            return sharedPreferences.edit().putLong(key, value).commit();
        }
    }

    private boolean getBooleanInstance(String key, boolean defValue) {
        synchronized (lock) {
            return sharedPreferences.getBoolean(key, defValue);
        }
    }

    private boolean putBooleanInstance(String key, boolean value) {
        synchronized (lock) {
            return sharedPreferences.edit().putBoolean(key, value).commit();
        }
    }

    private float getFloatInstance(String key, float defValue) {
        synchronized (lock) {
            return sharedPreferences.getFloat(key, defValue);
        }
    }

    private boolean putFloatInstance(String key, float value) {
        synchronized (lock) {
            return sharedPreferences.edit().putFloat(key, value).commit();
        }
    }

    private boolean deleteInstance(String key) {
        synchronized (lock) {
            return sharedPreferences.edit().remove(key).commit();
        }
    }

    /**
     * Clears in one edit, so all keys vanish in a single commit rather than one commit per key.
     */
    private boolean clearInstance() {
        synchronized (lock) {
            return sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * Reads the stored count, adds one, writes it back and returns the new value: with no key yet,
     * 0 becomes 1; with 4 stored, it writes and returns 5. putLong's result is ignored, so the
     * returned value is the computed one even if the write fails.
     */
    public static long incrementAndGetAppOpensCount() {
        long appOpenCount = Chest.getLong("app_open", 0);
        appOpenCount++;
        Chest.putLong("app_open", appOpenCount);
        return appOpenCount;
    }

    /**
     * Same read, add one, write pattern as the app-open count, kept under its own key so trial and
     * post-trial session counts grow independently.
     */
    public static long incrementAndGetTrialSessionsCount() {
        long sessionsCount = Chest.getLong("session_counter_trial", 0);
        sessionsCount++;
        Chest.putLong("session_counter_trial", sessionsCount);
        return sessionsCount;
    }

    public static long incrementAndGetPostTrialSessionsCount() {
        long sessionsCount = Chest.getLong("session_counter_post_trial", 0);
        sessionsCount++;
        Chest.putLong("session_counter_post_trial", sessionsCount);
        return sessionsCount;
    }

    /**
     * Persists placement test progress so a test can resume where it stopped; every getter here
     * defaults to 0 or false when the key is missing.
     */
    public static class PlacementTestInfo {

        public static final String IS_FINISHED = "placement_test_is_finished";
        private static final String FAILED_QUESTIONS_IN_LAST_6_COUNTER = "placement_test_failed_questions_in_last_6_counter";
        private static final String LAST_QUESTION_INDEX = "placement_test_last_question_index";
        private static final String PLACEMENT_TEST_SYNCED = "placement_test_is_synced";

        public static int getFailedQuestionsInLast6Counter() {
            return Chest.getInt(FAILED_QUESTIONS_IN_LAST_6_COUNTER, 0);
        }

        public static void setFailedQuestionsInLast6Counter(int failedQuestionsInLast6Counter) {
            Chest.putInt(FAILED_QUESTIONS_IN_LAST_6_COUNTER, failedQuestionsInLast6Counter);
        }

        public static int getLastQuestionIndex() {
            return Chest.getInt(LAST_QUESTION_INDEX, 0);
        }

        public static void setLastQuestionIndex(int lastQuestionIndex) {
            Chest.putInt(LAST_QUESTION_INDEX, lastQuestionIndex);
        }

        public static boolean isTestFinished() {
            return Chest.getBoolean(IS_FINISHED, false);
        }

        /**
         * The argument is stored as the finished flag, so passing false marks the test as not
         * finished.
         */
        public static void setTestFinished(boolean isPassed) {
            Chest.putBoolean(IS_FINISHED, isPassed);
        }


        public static boolean isTestSynced() {
            return Chest.getBoolean(PLACEMENT_TEST_SYNCED, false);
        }

        public static void setTestSynced(boolean testSynced) {
            Chest.putBoolean(PLACEMENT_TEST_SYNCED, testSynced);
        }

        /**
         * Deletes the four placement keys one at a time, each with its own commit, so an
         * interruption can leave some removed and others kept.
         */
        public static void clear() {
            Chest.delete(LAST_QUESTION_INDEX);
            Chest.delete(FAILED_QUESTIONS_IN_LAST_6_COUNTER);
            Chest.delete(IS_FINISHED);
            Chest.delete(PLACEMENT_TEST_SYNCED);
        }
    }

    /**
     * Persists level test state; LAST_FINISHED_TEST_LEVEL is kept apart from the in-progress keys
     * because clear below does not remove it.
     */
    public static class LevelTestInfo {
        public static final String IS_FINISHED = "level_test_is_finished";
        private static final String IS_AVAILABLE = "level_test_is_available";
        private static final String CORRECT_COUNT = "level_test_correct_questions_count";
        private static final String LAST_QUESTION_INDEX = "level_test_last_question_index";
        private static final String IS_SYNCED = "level_test_is_synced";
        private static final String LAST_FINISHED_TEST_LEVEL = "level_test_last_finished_test_level";

        public static int getLastFinishedTestLevel() {
            return Chest.getInt(LAST_FINISHED_TEST_LEVEL, 0);
        }

        /**
         * Logged at warning level so each change of the stored level appears in the log output.
         */
        public static void setLastFinishedTestLevel(int lastFinishedTestLevel) {
            Log.w(TAG, "Setting last finished test level: " + lastFinishedTestLevel);
            Chest.putInt(LAST_FINISHED_TEST_LEVEL, lastFinishedTestLevel);
        }

        public static boolean isTestAvailable() {
            return Chest.getBoolean(IS_AVAILABLE, false);
        }

        public static void setTestAvailable(boolean levelTestAvailable) {
            Chest.putBoolean(IS_AVAILABLE, levelTestAvailable);
        }

        public static boolean isTestFinished() {
            return Chest.getBoolean(IS_FINISHED, false);
        }

        public static void setTestFinished(boolean isPassed) {
            Chest.putBoolean(IS_FINISHED, isPassed);
        }

        public static boolean isTestSynced() {
            return Chest.getBoolean(IS_SYNCED, false);
        }

        public static void setTestSynced(boolean isSynced) {
            Chest.putBoolean(IS_SYNCED, isSynced);
        }

        public static int getLastQuestionIndex() {
            return Chest.getInt(LAST_QUESTION_INDEX, 0);
        }

        public static void setLastQuestionIndex(int lastQuestionIndex) {
            Chest.putInt(LAST_QUESTION_INDEX, lastQuestionIndex);
        }

        public static int getCorrectQuestionsCount() {
            return Chest.getInt(CORRECT_COUNT, 0);
        }

        /**
         * Whatever count is passed is stored under CORRECT_COUNT, which getCorrectQuestionsCount
         * reads back with a default of 0.
         */
        public static void setCorrectQuestionsCount(int failedQuestionsCount) {
            Chest.putInt(CORRECT_COUNT, failedQuestionsCount);
        }

        /**
         * Resets only the in-progress test keys; the last finished level survives, so it stays
         * readable after a new test starts.
         */
        public static void clear() {
            Chest.delete(IS_FINISHED);
            Chest.delete(IS_AVAILABLE);
            Chest.delete(LAST_QUESTION_INDEX);
            Chest.delete(CORRECT_COUNT);
            Chest.delete(IS_SYNCED);
        }
    }

    /**
     * Stores the signed-in user and progress as JSON strings, plus a trial-screen flag, and builds
     * the payment address from the stored user.
     */
    public static class UserInfo {
        public static final String USER = "user_info_user";
        public static final String USER_PROGRESS = "user_info_progress";

        private static final String TAG = Log.getNormalizedTag(UserInfo.class);
        /**
         * Base payment address with three appended path segments; getPaymentUri adds the user's
         * guid as a query parameter on top of this.
         */
        private static final Uri URL_PAYMENT = Uri.parse("https://www.learning-portal.example")
                .buildUpon()
                .appendPath("payments")
                .appendPath("paypal")
                .appendPath("mobiles")
                .build();

        private static final String TRIAL_SCREEN_WAS_SHOWN = "trial_screen_was_shown";

        /**
         * A non-null user is first changed in place by adjustUser, then serialized and saved; a
         * level above 0 also marks the placement test finished. Passing null removes the stored
         * user instead.
         */
        public static void setUser(UserModel user) {
            Log.i(AuthInfo.TAG, "User updated");
            if (user != null) {
                adjustUser(user);
                String json = GsonUtil.getGsonParser().toJson(user);
                Chest.putString(USER, json);

                // Only sets the flag to true; a level of 0 or less leaves any existing placement
                // state unchanged.
                if (user.getLevel() > 0) {
                    PlacementTestInfo.setTestFinished(true);
                }
            } else {
                Chest.delete(USER);
            }
        }

        /**
         * Mutates the model the caller passed, so the caller's object also ends up with the
         * absolute logo path.
         */
        private static void adjustUser(UserModel user) {
            String accountLogo = user.getCustomerAccountLogo();
            if (!TextUtils.isEmpty(accountLogo)) {
                // make a relative account logo path absolute
                Uri uri = Uri.parse(accountLogo);
                // A relative Uri has no scheme, so a value like a bare path is prefixed with the
                // portal base address, while a value that already has a scheme is left as is.
                boolean isRelative = uri.isRelative();
                if (isRelative) {
                    user.setCustomerAccountLogo("https://www.learning-portal.example" + accountLogo);
                }
            }
        }

        /**
         * Checks only for presence, so an empty stored string counts as existing here even though
         * getUser returns null for it.
         */
        public static boolean isUserExists() {
            return Chest.getString(USER) != null;
        }

        /**
         * Returns null for a missing or empty entry; otherwise Gson rebuilds a new UserModel from
         * the stored JSON on every call.
         */
        @Nullable
        public static UserModel getUser() {
            String userJson = Chest.getString(USER);
            if (TextUtils.isEmpty(userJson)) {
                return null;
            }
            return GsonUtil.getGsonParser().fromJson(userJson, UserModel.class);
        }

        /**
         * Serializes with the same Gson parser used by getUserProgress, so the two stay compatible
         * as long as UserProgressModel keeps its field names.
         */
        public static void setUserProgress(UserProgressModel userProgressModel) {
            String json = GsonUtil.getGsonParser().toJson(userProgressModel);
            setUserProgress(json);
        }

        private static void setUserProgress(String json) {
            Chest.putString(USER_PROGRESS, json);
        }

        @Nullable
        public static UserProgressModel getUserProgress() {
            String userJson = Chest.getString(USER_PROGRESS);
            if (TextUtils.isEmpty(userJson)) {
                return null;
            }
            return GsonUtil.getGsonParser().fromJson(userJson, UserProgressModel.class);
        }

        public static void setTrialScreenWasShown(boolean wasShown) {
            Chest.putBoolean(TRIAL_SCREEN_WAS_SHOWN, wasShown);
        }

        public static boolean trialScreenWasShown() {
            return Chest.getBoolean(TRIAL_SCREEN_WAS_SHOWN, false);
        }

        /**
         * Returns null when no user is stored; otherwise it reads the stored user and appends its
         * analytics guid as the guid query parameter to the base payment address.
         */
        public static Uri getPaymentUri() {
            UserModel user = getUser();
            if (user == null) {
                return null;
            } else {
                Uri paymentUrl = URL_PAYMENT.buildUpon()
                        .appendQueryParameter("guid", user.getAnalyticsData().getGuid())
                        .build();

                Log.i(TAG, "{getPaymentUrl}: Navigation url: " + paymentUrl);

                return paymentUrl;
            }
        }

        /**
         * Removes the user, progress and trial flag; placement state set by setUser is not touched
         * here.
         */
        public static void clear() {
            Chest.delete(USER);
            Chest.delete(USER_PROGRESS);
            Chest.delete(TRIAL_SCREEN_WAS_SHOWN);
        }
    }

    /**
     * Records how the user signed in; each method is a flag or a string under its own key, and
     * clear removes all four.
     */
    public static class AuthInfo {

        private static final String TAG = Log.getNormalizedTag(AuthInfo.class);

        private static final String AUTHORIZED_VIA_EMAIL = "authorized_via_email";
        private static final String AUTHORIZED_VIA_LINKEDIN = "authorized_via_linkedin";

        private static final String LOGIN = "login";
        private static final String FACEBOOK_TOKEN = "facebook_token";


        public static String getLogin() {
            return Chest.getString(LOGIN);
        }

        public static void setLogin(String login) {
            Chest.putString(LOGIN, login);
        }

        public static void setFacebookToken(String token) {
            Chest.putString(FACEBOOK_TOKEN, token);
        }

        public static String getFacebookToken() {
            return Chest.getString(FACEBOOK_TOKEN);
        }

        /**
         * Presence of a token is the Facebook flag, so storing a null token (which removes the
         * key) turns it off.
         */
        public static boolean isAuthorizedViaFacebook() {
            return getFacebookToken() != null;
        }

        public static void setAuthorizedViaEmail(boolean authorizedViaEmail) {
            Chest.putBoolean(AUTHORIZED_VIA_EMAIL, authorizedViaEmail);
        }

        public static boolean isAuthorizedViaEmail() {
            return Chest.getBoolean(AUTHORIZED_VIA_EMAIL, false);
        }

        public static boolean isAuthorizedViaLinkedIn() {
            return Chest.getBoolean(AUTHORIZED_VIA_LINKEDIN, false);
        }

        public static void setAuthorizedViaLinkedIn(boolean authorizedViaLinkedIn) {
            Chest.putBoolean(AUTHORIZED_VIA_LINKEDIN, authorizedViaLinkedIn);
        }

        /**
         * True when any one of the three sign-in methods is recorded; all must be cleared for this
         * to become false.
         */
        public static boolean isAuthorized() {
            return (isAuthorizedViaEmail()
                    || isAuthorizedViaFacebook()
                    || isAuthorizedViaLinkedIn());
        }

        /**
         * Each delete commits on its own, so the four keys are removed in separate writes.
         */
        public static void clear() {
            Chest.delete(LOGIN);
            Chest.delete(AUTHORIZED_VIA_EMAIL);
            Chest.delete(FACEBOOK_TOKEN);
            Chest.delete(AUTHORIZED_VIA_LINKEDIN);
        }
    }

    public static class BuildInfo {
        private static final String BUILD_DEBUG = "debug";
        private static final String BUILD_QA = "qa";
        private static final String BUILD_RELEASE = "release";

        public static boolean isReleaseBuild() {
            return BUILD_RELEASE.equals("release");
        }

        public static boolean isDebugBuild() {
            return BUILD_DEBUG.equals("release");
        }

        public static boolean isQaBuild() {
            return BUILD_QA.equals("release");
        }

    }

    /**
     * Key names for passing values between components; none of this file's methods store them in
     * the preferences.
     */
    public static class Extras {

        public static final String EXTRA_DATA = "data_extra";
        public static final String EXTRA_IS_NEW_LAUNCH = "is_new_launch_extra";
        public static final String EXTRA_FILE_PATH_URI = "file_path_uri_extra";
        public static final String EXTRA_OPERATION_ID = "operation_id_extra";

    }

    public static class Const {

        public static final String CONST_FIRST_ARTICLE_WAS_DISPLAYED = "first_article_was_displayed_const";

        public static final int TESTS_BANNER_POSITION = 2;

        public static final int PLACEMENT_QUESTIONS_MAX_COUNT = 30;
        public static final int LEVEL_QUESTIONS_MAX_COUNT = 16;
        public static final int LEVEL_TEST_PASS_THRESHOLD = 90;

        public static final int MAX_USER_SUBLEVEL = 10;
        public static final int MAX_USER_LEVEL = 6;

        public static final int USER_ACTIVITIES_LOAD_LIMIT = 30;

        public static final int SHARE_REQUEST_CODE_TWITTER = 982;
        public static final int SHARE_REQUEST_CODE_EMAIL = 981;
        public static final int SHARE_REQUEST_CODE_LINKED_IN = 987;


    }

    /**
     * Keeps the push registration id and whether it has been synced; a getRegistrationId result of
     * null means none has been stored.
     */
    public static class GCMInfo {
        private static final String REGISTRATION_ID_KEY = "registration_id_key";
        private static final String REGISTRATION_ID_SYNCED_KEY = "registration_id_synced_key";

        public static String getRegistrationId() {
            return Chest.getString(REGISTRATION_ID_KEY);
        }

        public static void setRegistrationId(String registrationId) {
            Chest.putString(REGISTRATION_ID_KEY, registrationId);
        }

        public static boolean isSynced() {
            return Chest.getBoolean(REGISTRATION_ID_SYNCED_KEY, false);
        }

        public static void setSynced(boolean isSynced) {
            Chest.putBoolean(REGISTRATION_ID_SYNCED_KEY, isSynced);
        }


    }

    /**
     * Key names only; nothing in this file reads or writes values under them.
     */
    public static class CrashlyticsKeys {

        public static final String KEY_CURRENT_EXERCISE = "current_exercise";
        public static final String KEY_CURRENT_ARTICLE= "current_article";
        public static final String KEY_CURRENT_ACTIVITY = "current_activity";
        public static final String KEY_CURRENT_FRAGMENT = "current_fragment";

        public static final String KEY_EXERCISE_STATE = "exercise_state";
        public static final String KEY_EXERCISE_LINKS_STATE = "exercise_links_state";
        public static final String KEY_OPERATION_NAME = "operation_name";

        public static final String KEY_ERROR_UNKNOWN_EXERCISE_TYPE = "error_unknown_exercise_type";
        public static final String KEY_ERROR_UNKNOWN_EXERCISE_SECTION = "error_unknown_exercise_section";
        public static final String KEY_ERROR_OPERATION = "error_operation";
        public static final String KEY_ERROR_UNKNOWN_SHARE_TARGET = "error_unknown_share_target";

        public static final String KEY_SHARE_TARGET = "share_target";
        public static final String KEY_SHARE_INTENTION = "share_intention";
        public static final String KEY_LATEST_PROVIDER_OPERATION = "latest_provider_operation";
        public static final String KEY_LATEST_PROVIDER_URI = "latest_provider_uri";

        public static final String KEY_TEST_STATUS_CODE = "test_status_code";

    }

    /**
     * Remembers whether each tip was shown; both flags default to false, so a fresh install or a
     * clear shows the tips again.
     */
    public static class HelpInfo {

        public static final String SHOW_TRANSLATION_TIP_WAS_DISPLAYED = "show_translation_tip_was_displayed";
        public static final String SHOW_EXERCISE_TIP_WAS_DISPLAYED = "show_exercise_tip_was_displayed";

        public static boolean isShowExerciseTipWasDisplayed() {
            return Chest.getBoolean(SHOW_EXERCISE_TIP_WAS_DISPLAYED, false);
        }

        public static void setShowExerciseTipWasDisplayed(boolean wasWasDisplayed) {
            Chest.putBoolean(SHOW_EXERCISE_TIP_WAS_DISPLAYED, wasWasDisplayed);
        }

        public static boolean isShowTranslationTipWasDisplayed() {
            return Chest.getBoolean(SHOW_TRANSLATION_TIP_WAS_DISPLAYED, false);
        }

        public static void setShowTranslationTipWasDisplayed(boolean wasShown) {
            Chest.putBoolean(SHOW_TRANSLATION_TIP_WAS_DISPLAYED, wasShown);
        }

        public static void clear() {
            Chest.delete(SHOW_EXERCISE_TIP_WAS_DISPLAYED);
            Chest.delete(SHOW_TRANSLATION_TIP_WAS_DISPLAYED);
        }
    }

}
