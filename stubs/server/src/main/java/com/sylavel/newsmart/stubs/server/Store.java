/*
 * Stand-in for the app's API server (which can't be had here): its in-memory store and rules.
 * Users, sessions, articles with their exercise keys, answers graded against those keys, points,
 * activities, badges, tests, shares and push tokens, seeded from stubs/server/seed.json.
 * JSON keys follow the app's Gson naming (lower case with underscores).
 */
package com.sylavel.newsmart.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {

    static final long DAY = 24L * 60 * 60 * 1000;

    static final String[] SECTIONS = {"grammar", "vocabulary", "reading"};

    static class User {
        long id;
        String email;
        String password;
        String name;
        String country;
        String countryCode;
        String biography;
        String job;
        String avatar;
        int level;
        long customerAccountId = -1;
        String customerAccountName;
        String customerAccountLogo;
        boolean trial;
        long trialEnds;
        String guid;
        int placementTestLevel;
        String lastBadge;
        long points;
        Map<String, Long> sectionPoints = new HashMap<>();
        Map<Long, Answer> answers = new LinkedHashMap<>();
        Set<Long> saved = new LinkedHashSet<>();
        Set<Long> finishedArticles = new LinkedHashSet<>();
        Map<Long, Long> badges = new LinkedHashMap<>();
        List<Activity> activities = new ArrayList<>();
        List<JsonObject> shares = new ArrayList<>();
        List<String> pushTokens = new ArrayList<>();
        List<Boolean> placementAnswers = new ArrayList<>();
        boolean placementFinished;
        List<Boolean> levelAnswers = new ArrayList<>();
        boolean levelTestFailed;
        int qualifiedArticles;
    }

    static class Answer {
        JsonObject body;
        boolean correct;
        int points;
        String section;
        long time;
    }

    static class Activity {
        long id;
        String action;
        long time;
        JsonObject entity;
    }

    static class Article {
        long id;
        long date;
        JsonObject seed;
        String content;
        List<Exercise> exercises = new ArrayList<>();
    }

    static class Exercise {
        long id;
        Article article;
        String type;
        String section;
        int points;
        int paragraph;
        int start;
        int end;
        JsonObject seed;
    }

    static class Badge {
        long id;
        JsonObject seed;
        String ruleKind;
        int ruleCount;
    }

    private final String mBaseUrl;
    private final SimpleDateFormat mDateFormat;
    private final SecureRandom mRandom = new SecureRandom();

    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Long> mSessions = new HashMap<>();
    private final Map<String, String> mFacebookEmails = new HashMap<>();
    private final Map<Long, Article> mArticles = new LinkedHashMap<>();
    private final Map<Long, Exercise> mExercises = new HashMap<>();
    private final Map<String, JsonObject> mDictionary = new HashMap<>();
    private final List<Badge> mBadges = new ArrayList<>();
    private final JsonArray mPlacementTest;
    private final JsonObject mLevelTests;
    private final List<String> mInviteRequests = new ArrayList<>();
    private final List<String> mPasswordResets = new ArrayList<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final Map<String, String> mUploadTypes = new HashMap<>();
    // What the seed's data names under /files/ (media, pages, icons, images), and each article's page
    private final Set<String> mFiles = new HashSet<>();
    private long mNextActivityId = 1;

    Store(JsonObject seed, String baseUrl) {
        mBaseUrl = baseUrl;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Matcher file = Pattern.compile("\"/files/([^\"]+)\"").matcher(seed.toString());
        while (file.find()) {
            mFiles.add(file.group(1));
        }

        for (JsonElement e : seed.getAsJsonArray("articles")) {
            loadArticle(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("dictionary")) {
            JsonObject word = e.getAsJsonObject();
            mDictionary.put(word.get("word").getAsString().toLowerCase(Locale.US), word);
        }
        for (JsonElement e : seed.getAsJsonArray("badges")) {
            Badge badge = new Badge();
            badge.seed = e.getAsJsonObject();
            badge.id = badge.seed.get("id").getAsLong();
            String[] rule = badge.seed.get("rule").getAsString().split(":");
            badge.ruleKind = rule[0];
            badge.ruleCount = Integer.parseInt(rule[1]);
            mBadges.add(badge);
        }
        mPlacementTest = seed.getAsJsonArray("placement_test");
        mLevelTests = seed.getAsJsonObject("level_tests");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("facebook").entrySet()) {
            mFacebookEmails.put(e.getKey(), e.getValue().getAsString());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            loadUser(e.getAsJsonObject(), now);
        }
    }

    private void loadArticle(JsonObject seed) {
        Article article = new Article();
        article.seed = seed;
        article.id = seed.get("id").getAsLong();
        article.date = parseDate(seed.get("date").getAsString());
        JsonArray paragraphs = seed.getAsJsonArray("paragraphs");
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i > 0) {
                content.append("\r\n\r\n");
            }
            content.append(paragraphs.get(i).getAsString());
        }
        article.content = content.toString();
        for (JsonElement e : seed.getAsJsonArray("exercises")) {
            JsonObject ex = e.getAsJsonObject();
            Exercise exercise = new Exercise();
            exercise.seed = ex;
            exercise.id = ex.get("id").getAsLong();
            exercise.article = article;
            exercise.type = ex.get("kind").getAsString();
            exercise.section = ex.get("section").getAsString();
            exercise.points = ex.get("points").getAsInt();
            exercise.paragraph = ex.get("p").getAsInt();
            String target = ex.get("target").getAsString();
            // The exercise covers its target where it first occurs in the paragraph.
            exercise.start = paragraphs.get(exercise.paragraph).getAsString().indexOf(target);
            if (exercise.start < 0) {
                throw new IllegalStateException("Target of exercise " + exercise.id + " is not in its paragraph");
            }
            exercise.end = exercise.start + target.length();
            article.exercises.add(exercise);
            mExercises.put(exercise.id, exercise);
        }
        mFiles.add("article-" + article.id + ".html");
        mArticles.put(article.id, article);
    }

    private void loadUser(JsonObject seed, long now) {
        User user = new User();
        user.id = seed.get("id").getAsLong();
        user.email = seed.get("email").getAsString();
        user.password = seed.get("password").getAsString();
        user.name = str(seed, "name");
        user.country = str(seed, "country");
        user.countryCode = str(seed, "country_code");
        user.biography = str(seed, "biography");
        user.job = str(seed, "job");
        user.trial = seed.get("trial").getAsBoolean();
        user.trialEnds = now + seed.get("trial_days_left").getAsLong() * DAY;
        if (seed.has("customer_account_id")) {
            user.customerAccountId = seed.get("customer_account_id").getAsLong();
            user.customerAccountName = str(seed, "customer_account_name");
            user.customerAccountLogo = str(seed, "customer_account_logo");
        }
        user.guid = UUID.randomUUID().toString();
        mUsers.put(user.id, user);

        int level = seed.has("level") ? seed.get("level").getAsInt() : 0;
        if (level > 0) {
            user.placementFinished = true;
            user.placementTestLevel = level;
            setLevel(user, level, now - 60 * DAY);
        }
        // The history replays the user's past work: every exercise of an article answered with
        // its key, that many days ago.
        if (seed.has("history")) {
            List<JsonObject> history = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("history")) {
                history.add(e.getAsJsonObject());
            }
            // Oldest first, so that activity ids follow time.
            Collections.sort(history, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("days_ago").getAsLong(), a.get("days_ago").getAsLong());
                }
            });
            for (JsonObject entry : history) {
                Article article = mArticles.get(entry.get("article").getAsLong());
                long time = now - entry.get("days_ago").getAsLong() * DAY;
                for (Exercise exercise : article.exercises) {
                    answer(user, exercise, keyAnswer(exercise), time);
                }
            }
        }
        if (seed.has("saved")) {
            for (JsonElement e : seed.getAsJsonArray("saved")) {
                user.saved.add(e.getAsLong());
            }
        }
    }

    // ---- sessions and accounts

    String newSession(User user) {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        mSessions.put(token.toString(), user.id);
        return token.toString();
    }

    User userForSession(String token) {
        Long id = token == null ? null : mSessions.get(token);
        return id == null ? null : mUsers.get(id);
    }

    void endSession(String token) {
        mSessions.remove(token);
    }

    User findByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : mUsers.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /**
     * Returns the sign-up errors by field, empty when the email and password are acceptable.
     */
    Map<String, List<String>> signUpErrors(String email, String password) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        List<String> emailErrors = new ArrayList<>();
        List<String> passwordErrors = new ArrayList<>();
        if (email == null || email.trim().isEmpty()) {
            emailErrors.add("can't be blank");
        } else if (!isEmail(email)) {
            emailErrors.add("is invalid");
        } else if (findByEmail(email) != null) {
            emailErrors.add("has already been taken");
        }
        if (password == null || password.isEmpty()) {
            passwordErrors.add("can't be blank");
        } else if (password.length() < 8) {
            passwordErrors.add("is too short (minimum is 8 characters)");
        }
        errors.put("email", emailErrors);
        errors.put("password", passwordErrors);
        return errors;
    }

    static boolean isEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    User createUser(String email, String password) {
        long id = 1;
        for (Long existing : mUsers.keySet()) {
            id = Math.max(id, existing + 1);
        }
        User user = new User();
        user.id = id;
        user.email = email.trim();
        user.password = password;
        user.name = user.email.substring(0, user.email.indexOf('@'));
        user.trial = true;
        user.trialEnds = System.currentTimeMillis() + 14 * DAY;
        user.guid = UUID.randomUUID().toString();
        mUsers.put(id, user);
        return user;
    }

    /**
     * A token already linked to an email signs in the user of that email; otherwise the given
     * email is linked to it. The user is created when there is none. Null without an email.
     */
    User facebookUser(String token, String email) {
        String linked = mFacebookEmails.get(token);
        if (linked == null) {
            if (!isEmail(email)) {
                return null;
            }
            linked = email.trim();
            mFacebookEmails.put(token, linked);
        }
        User user = findByEmail(linked);
        if (user == null) {
            user = createUser(linked, UUID.randomUUID().toString());
        }
        return user;
    }

    void requestPasswordReset(User user) {
        mPasswordResets.add(user.email);
    }

    void addInviteRequest(String content) {
        mInviteRequests.add(content);
    }

    /**
     * Takes the editable fields of a user body; returns the errors by field, empty on success.
     */
    Map<String, List<String>> updateUser(User user, JsonObject body) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String email = str(body, "email");
        if (email != null && !email.equalsIgnoreCase(user.email)) {
            List<String> emailErrors = new ArrayList<>();
            if (!isEmail(email)) {
                emailErrors.add("is invalid");
            } else if (findByEmail(email) != null) {
                emailErrors.add("has already been taken");
            }
            if (!emailErrors.isEmpty()) {
                errors.put("email", emailErrors);
                return errors;
            }
            user.email = email.trim();
        }
        if (body.has("name")) {
            user.name = str(body, "name");
        }
        if (body.has("country")) {
            user.country = str(body, "country");
        }
        if (body.has("biography")) {
            user.biography = str(body, "biography");
        }
        if (body.has("job")) {
            user.job = str(body, "job");
        }
        return errors;
    }

    void setAvatar(User user, byte[] data, String contentType) {
        String ext = contentType != null && contentType.contains("png") ? "png" : "jpg";
        String name = "avatar-" + user.id + "-" + System.currentTimeMillis() + "." + ext;
        mUploads.put(name, data);
        mUploadTypes.put(name, contentType == null || contentType.contains("*") ? (ext.equals("png") ? "image/png" : "image/jpeg") : contentType);
        user.avatar = "/files/" + name;
    }

    byte[] upload(String name) {
        return mUploads.get(name);
    }

    String uploadType(String name) {
        return mUploadTypes.get(name);
    }

    /**
     * Whether the store's data names this file, one that is not an upload.
     */
    boolean namesFile(String name) {
        return mFiles.contains(name);
    }

    void addPushToken(User user, String oldToken, String newToken) {
        if (oldToken != null) {
            user.pushTokens.remove(oldToken);
        }
        if (newToken != null && !user.pushTokens.contains(newToken)) {
            user.pushTokens.add(newToken);
        }
    }

    // ---- articles

    Article article(long id) {
        return mArticles.get(id);
    }

    Exercise exercise(long id) {
        return mExercises.get(id);
    }

    /**
     * Articles newest first, ordered by publish date and then id.
     */
    List<Article> articlesNewestFirst() {
        List<Article> list = new ArrayList<>(mArticles.values());
        Collections.sort(list, new Comparator<Article>() {
            @Override
            public int compare(Article a, Article b) {
                if (a.date != b.date) {
                    return a.date > b.date ? -1 : 1;
                }
                return a.id == b.id ? 0 : (a.id > b.id ? -1 : 1);
            }
        });
        return list;
    }

    /**
     * newer: the articles before the cursor in the feed (newer ones), otherwise the ones after
     * it (older ones); newest first, at most limit of them (limit below 0: all).
     */
    List<Article> page(long date, long id, boolean newer, int limit) {
        List<Article> result = new ArrayList<>();
        for (Article a : articlesNewestFirst()) {
            boolean isNewer = a.date > date || (a.date == date && a.id > id);
            boolean isOlder = a.date < date || (a.date == date && a.id < id);
            if (newer ? isNewer : isOlder) {
                result.add(a);
            }
        }
        if (limit >= 0 && result.size() > limit) {
            // Newer pages keep the ones right next to the cursor.
            result = newer ? result.subList(result.size() - limit, result.size()) : result.subList(0, limit);
        }
        return result;
    }

    List<Article> saved(User user) {
        List<Article> result = new ArrayList<>();
        for (Article a : articlesNewestFirst()) {
            if (user.saved.contains(a.id)) {
                result.add(a);
            }
        }
        return result;
    }

    // ---- answers, points, activities and badges

    /**
     * Grades and stores a first answer to an exercise; a repeated answer changes nothing. Returns the badges it earned, or null when the body does not fit the
     * exercise type.
     */
    List<Badge> answer(User user, Exercise exercise, JsonObject body, long time) {
        int points = grade(exercise, body);
        if (points < 0) {
            return null;
        }
        Answer previous = user.answers.get(exercise.id);
        if (previous != null) {
            return new ArrayList<>();
        }
        Answer answer = new Answer();
        answer.body = body;
        answer.points = points;
        answer.correct = points == exercise.points;
        answer.section = exercise.section;
        answer.time = time;
        user.answers.put(exercise.id, answer);
        user.points += points;
        Long sectionPoints = user.sectionPoints.get(exercise.section);
        user.sectionPoints.put(exercise.section, (sectionPoints == null ? 0 : sectionPoints) + points);

        Article article = exercise.article;
        int answered = answeredIn(user, article);
        if (answered == 1) {
            addActivity(user, "started article", time, articleEntity(user, article));
        }
        if (answered == article.exercises.size() && user.finishedArticles.add(article.id)) {
            addActivity(user, "finished article", time, articleEntity(user, article));
            if (user.qualifiedArticles < 10) {
                user.qualifiedArticles++;
                if (user.qualifiedArticles == 10) {
                    // Qualifying again opens a fresh level test.
                    user.levelTestFailed = false;
                    user.levelAnswers.clear();
                }
            }
        }
        return checkBadges(user, time);
    }

    /**
     * The points the answer earns, as the app's renderers count them; -1 for a body that does not
     * fit the exercise type.
     */
    private int grade(Exercise exercise, JsonObject body) {
        JsonObject key = exercise.seed;
        int points = exercise.points;
        switch (exercise.type) {
            case "true_false":
                if (!body.has("answer") || !body.get("answer").isJsonPrimitive()) {
                    return -1;
                }
                return body.get("answer").getAsBoolean() == key.get("answer").getAsBoolean() ? points : 0;
            case "fill_in": {
                List<String> given = strings(body, "answers");
                List<String> expected = strings(key, "answers");
                if (given == null) {
                    return -1;
                }
                int correct = 0;
                for (int i = 0; i < expected.size() && i < given.size(); i++) {
                    correct += expected.get(i).equals(given.get(i)) ? 1 : 0;
                }
                return Math.round(points * ((float) correct / expected.size()));
            }
            case "one_choice":
            case "multiple_choices": {
                if (!body.has("options") || !body.get("options").isJsonArray()) {
                    return -1;
                }
                Map<String, Boolean> selected = new HashMap<>();
                for (JsonElement e : body.getAsJsonArray("options")) {
                    JsonObject option = e.getAsJsonObject();
                    selected.put(option.get("option").getAsString(),
                            option.has("selected") && option.get("selected").getAsBoolean());
                }
                List<String> options = strings(key, "options");
                List<Integer> correctIndexes = new ArrayList<>();
                for (JsonElement e : key.getAsJsonArray("correct")) {
                    correctIndexes.add(e.getAsInt());
                }
                boolean allRight = true;
                int count = 0;
                for (int i = 0; i < options.size(); i++) {
                    boolean isSelected = Boolean.TRUE.equals(selected.get(options.get(i)));
                    boolean mustSelect = correctIndexes.contains(i);
                    allRight &= isSelected == mustSelect;
                    if (isSelected) {
                        count += mustSelect ? 1 : -1;
                    }
                }
                if (exercise.type.equals("one_choice")) {
                    return allRight ? points : 0;
                }
                return Math.round(points * ((float) Math.max(count, 0) / correctIndexes.size()));
            }
            case "word_scramble":
            case "sentence_scramble": {
                String field = exercise.type.equals("word_scramble") ? "words" : "sentences";
                List<String> given = strings(body, field);
                if (given == null) {
                    return -1;
                }
                return given.equals(strings(key, field)) ? points : 0;
            }
            case "matching": {
                if (!body.has("pairs") || !body.get("pairs").isJsonArray()) {
                    return -1;
                }
                Map<String, String> given = new HashMap<>();
                for (JsonElement e : body.getAsJsonArray("pairs")) {
                    JsonObject pair = e.getAsJsonObject();
                    given.put(str(pair, "left"), str(pair, "right"));
                }
                JsonArray pairs = key.getAsJsonArray("pairs");
                int correct = 0;
                for (JsonElement e : pairs) {
                    JsonArray pair = e.getAsJsonArray();
                    correct += pair.get(1).getAsString().equals(given.get(pair.get(0).getAsString())) ? 1 : 0;
                }
                return Math.round(points * ((float) correct / pairs.size()));
            }
            default:
                return -1;
        }
    }

    /**
     * The answer body that the key itself gives, as the app would send it.
     */
    private JsonObject keyAnswer(Exercise exercise) {
        JsonObject key = exercise.seed;
        JsonObject body = new JsonObject();
        switch (exercise.type) {
            case "true_false":
                body.add("answer", key.get("answer"));
                break;
            case "fill_in":
                body.add("answers", key.get("answers"));
                break;
            case "one_choice":
            case "multiple_choices":
                body.add("options", options(key, "selected"));
                break;
            case "word_scramble":
                body.add("words", key.get("words"));
                break;
            case "sentence_scramble":
                body.add("sentences", key.get("sentences"));
                break;
            case "matching":
                body.add("pairs", pairs(key));
                break;
        }
        return body;
    }

    private int answeredIn(User user, Article article) {
        int answered = 0;
        for (Exercise e : article.exercises) {
            answered += user.answers.containsKey(e.id) ? 1 : 0;
        }
        return answered;
    }

    private void addActivity(User user, String action, long time, JsonObject entity) {
        Activity activity = new Activity();
        activity.id = mNextActivityId++;
        activity.action = action;
        activity.time = time;
        activity.entity = entity;
        user.activities.add(activity);
    }

    private List<Badge> checkBadges(User user, long time) {
        List<Badge> earned = new ArrayList<>();
        for (Badge badge : mBadges) {
            if (!user.badges.containsKey(badge.id) && counter(user, badge.ruleKind) >= badge.ruleCount) {
                earned.add(badge);
                user.badges.put(badge.id, time);
                user.lastBadge = badge.seed.get("title").getAsString();
                JsonObject entity = new JsonObject();
                entity.addProperty("id", badge.id);
                entity.addProperty("title", badge.seed.get("title").getAsString());
                entity.addProperty("description", badge.seed.get("description").getAsString());
                JsonObject icon = new JsonObject();
                icon.addProperty("url", abs(badge.seed.get("icon").getAsString()));
                entity.add("icon", icon);
                addActivity(user, "earned badge", time, entity);
            }
        }
        return earned;
    }

    private long counter(User user, String kind) {
        switch (kind) {
            case "answers":
                return user.answers.size();
            case "correct": {
                int correct = 0;
                for (Answer a : user.answers.values()) {
                    correct += a.correct ? 1 : 0;
                }
                return correct;
            }
            case "points":
                return user.points;
            case "finished":
                return user.finishedArticles.size();
            case "shares":
                return user.shares.size();
            case "level":
                return user.level;
            default:
                return 0;
        }
    }

    /**
     * A new level starts a new count of qualifying articles and may earn its level badge.
     */
    private List<Badge> setLevel(User user, int level, long time) {
        user.level = level;
        user.qualifiedArticles = 0;
        user.levelTestFailed = false;
        user.levelAnswers.clear();
        return checkBadges(user, time);
    }

    // ---- tests

    JsonArray placementTest() {
        return mPlacementTest;
    }

    /**
     * Stores the placement answers and, once they decide it, the level as the app sets it: blocks
     * of six, a block with more than two wrong answers ends the test at that block's number, all
     * thirty give level 6.
     */
    void syncPlacementTest(User user, List<Boolean> answers) {
        user.placementAnswers = new ArrayList<>(answers);
        int failed = 0;
        for (int i = 1; i <= answers.size(); i++) {
            if (!answers.get(i - 1)) {
                failed++;
            }
            int level = -1;
            if (i == mPlacementTest.size()) {
                level = i / 6 + 1;
            } else if (i % 6 == 0) {
                if (failed > 2) {
                    level = i / 6;
                } else {
                    failed = 0;
                }
            }
            if (level >= 0) {
                user.placementFinished = true;
                user.placementTestLevel = level;
                setLevel(user, level, System.currentTimeMillis());
                return;
            }
        }
    }

    /**
     * The questions of the test for the next level, or null when there is none.
     */
    JsonArray levelTest(User user) {
        JsonElement test = mLevelTests.get(String.valueOf(user.level + 1));
        return test == null ? null : test.getAsJsonArray();
    }

    boolean levelTestAvailable(User user) {
        return user.level > 0 && levelTest(user) != null && user.qualifiedArticles >= 10;
    }

    /**
     * Stores the level test answers; a full test above 90% correct raises the level, a full test
     * below it waits for ten more qualifying articles.
     */
    JsonObject syncLevelTest(User user, List<Boolean> answers) {
        int total = levelTest(user).size();
        user.levelAnswers = new ArrayList<>(answers);
        int correct = 0;
        for (Boolean answer : answers) {
            correct += answer ? 1 : 0;
        }
        boolean finished = answers.size() >= total;
        int correctPercentage = (int) (correct / (float) total * 100);
        boolean passed = finished && correctPercentage > 90;
        if (passed) {
            setLevel(user, user.level + 1, System.currentTimeMillis());
        } else if (finished) {
            user.levelTestFailed = true;
            user.qualifiedArticles = 0;
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("finished", finished);
        progress.addProperty("passed", passed);
        progress.addProperty("percentage", Math.min(100, (int) (answers.size() / (float) total * 100)));
        progress.addProperty("correct_percentage", correctPercentage);
        return progress;
    }

    // ---- shares and dictionary

    /**
     * Stores a share and returns the badges it earned, or null for an unknown object or target.
     */
    List<Badge> share(User user, JsonObject share) {
        String type = str(share, "obj_type");
        String target = str(share, "target");
        long objId = share.has("obj_id") ? share.get("obj_id").getAsLong() : -1;
        boolean known = ("Article".equals(type) && mArticles.containsKey(objId))
                || ("Badge".equals(type) && badge(objId) != null);
        if (!known || target == null || !target.matches("facebook|twitter|linkedin|email")) {
            return null;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("obj_id", objId);
        stored.addProperty("obj_type", type);
        stored.addProperty("target", target);
        user.shares.add(stored);
        return checkBadges(user, System.currentTimeMillis());
    }

    private Badge badge(long id) {
        for (Badge badge : mBadges) {
            if (badge.id == id) {
                return badge;
            }
        }
        return null;
    }

    JsonObject lookUp(String word, String lang) {
        JsonObject entry = mDictionary.get(word.trim().toLowerCase(Locale.US));
        if (entry == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", entry.get("id").getAsLong());
        result.addProperty("word", entry.get("word").getAsString());
        result.addProperty("transcription", entry.get("ipa").getAsString());
        result.addProperty("pronunciation", abs(entry.get("audio").getAsString()));
        JsonObject translations = entry.getAsJsonObject("tr");
        // A direction such as "en-es" is looked up by its target language. The app shows the
        // definition whenever there is one, so only the English direction gets it.
        String target = lang.substring(lang.lastIndexOf('-') + 1).toLowerCase(Locale.US);
        if (target.equals("en")) {
            result.add("definition", entry.get("def"));
        } else if (translations.has(target)) {
            result.add("translation", translations.get(target));
        }
        return result;
    }

    // ---- JSON views

    JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("avatar", abs(user.avatar));
        o.addProperty("name", user.name);
        o.addProperty("email", user.email);
        o.addProperty("country", user.country);
        o.addProperty("biography", user.biography);
        o.addProperty("job", user.job);
        o.addProperty("points", user.points);
        o.addProperty("level", user.level);
        o.addProperty("qualified_level_test_articles_size", user.qualifiedArticles);
        o.addProperty("customer_account_id", user.customerAccountId);
        o.addProperty("customer_account_name", user.customerAccountName);
        o.addProperty("customer_account_logo", abs(user.customerAccountLogo));
        o.addProperty("trial", user.trial);
        o.addProperty("trial_days_left", user.trial ? trialDaysLeft(user) : 0);
        JsonObject analytics = new JsonObject();
        analytics.addProperty("guid", user.guid);
        analytics.addProperty("placement_test_level", user.placementTestLevel);
        analytics.addProperty("vocabulary_points", sectionPoints(user, "vocabulary"));
        analytics.addProperty("grammar_points", sectionPoints(user, "grammar"));
        analytics.addProperty("reading_points", sectionPoints(user, "reading"));
        analytics.addProperty("country_code", user.countryCode);
        analytics.addProperty("payment_status", !user.trial ? "paid" : (trialDaysLeft(user) < 0 ? "expired" : "trial"));
        analytics.addProperty("commerce_id", "c-" + user.id);
        analytics.addProperty("last_badge", user.lastBadge);
        o.add("analytics_data", analytics);
        return o;
    }

    private int trialDaysLeft(User user) {
        return (int) Math.floor((user.trialEnds - System.currentTimeMillis()) / (double) DAY);
    }

    private long sectionPoints(User user, String section) {
        Long points = user.sectionPoints.get(section);
        return points == null ? 0 : points;
    }

    JsonObject progressJson(User user) {
        long weekAgo = System.currentTimeMillis() - 7 * DAY;
        JsonObject o = new JsonObject();
        int weeklyCount = 0;
        for (String section : SECTIONS) {
            int weekly = 0;
            int answered = 0;
            int correct = 0;
            for (Answer a : user.answers.values()) {
                if (!a.section.equals(section)) {
                    continue;
                }
                answered++;
                correct += a.correct ? 1 : 0;
                if (a.time >= weekAgo) {
                    weekly += a.points;
                    weeklyCount++;
                }
            }
            o.addProperty(section + "_weekly_points", weekly);
            o.addProperty(section + "_accuracy", answered == 0 ? 0 : correct * 100 / answered);
        }
        o.addProperty("weekly_exercises_count", weeklyCount);
        o.addProperty("weekly_exercises_greeting", weeklyCount == 0 ? "A new week: try an exercise today."
                : weeklyCount < 10 ? "Good start, keep going!" : "Great week, well done!");
        JsonArray badges = new JsonArray();
        for (Long id : user.badges.keySet()) {
            badges.add(badgeJson(badge(id)));
        }
        o.add("badges", badges);
        return o;
    }

    JsonArray badgesJson(List<Badge> badges) {
        JsonArray array = new JsonArray();
        for (Badge badge : badges) {
            array.add(badgeJson(badge));
        }
        return array;
    }

    private JsonObject badgeJson(Badge badge) {
        JsonObject o = new JsonObject();
        o.addProperty("id", badge.id);
        o.addProperty("title", badge.seed.get("title").getAsString());
        o.addProperty("description", badge.seed.get("description").getAsString());
        String url = abs(badge.seed.get("icon").getAsString());
        JsonObject icon = new JsonObject();
        icon.addProperty("url", url);
        JsonObject variant = new JsonObject();
        variant.addProperty("url", url);
        icon.add("medium", variant);
        icon.add("small", variant);
        o.add("icon", icon);
        return o;
    }

    /**
     * The first page (newest first, split into today, this week and older), or with olderThan
     * above 0 the next older page, all in old_activities.
     */
    JsonObject activitiesJson(User user, long olderThan, int limit) {
        List<Activity> list = new ArrayList<>();
        for (int i = user.activities.size() - 1; i >= 0 && list.size() < limit; i--) {
            Activity activity = user.activities.get(i);
            if (olderThan <= 0 || activity.id < olderThan) {
                list.add(activity);
            }
        }
        Collections.sort(list, new Comparator<Activity>() {
            @Override
            public int compare(Activity a, Activity b) {
                if (a.time != b.time) {
                    return a.time > b.time ? -1 : 1;
                }
                return a.id > b.id ? -1 : 1;
            }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        long weekAgo = today - 6 * DAY;
        JsonArray todayList = new JsonArray();
        JsonArray weekList = new JsonArray();
        JsonArray oldList = new JsonArray();
        for (Activity activity : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", activity.id);
            o.addProperty("action", activity.action);
            o.addProperty("created_at", formatDate(activity.time));
            o.add("entity", activity.entity);
            if (olderThan > 0 || activity.time < weekAgo) {
                oldList.add(o);
            } else if (activity.time < today) {
                weekList.add(o);
            } else {
                todayList.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("today_activities", todayList);
        o.add("week_activities", weekList);
        o.add("old_activities", oldList);
        return o;
    }

    private JsonObject articleEntity(User user, Article article) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", article.id);
        entity.addProperty("title", article.seed.get("title").getAsString());
        entity.addProperty("article_type", article.seed.get("type").getAsString());
        entity.addProperty("author", str(article.seed, "author"));
        entity.addProperty("feed", str(article.seed, "area"));
        int points = 0;
        int allPoints = 0;
        JsonObject byType = new JsonObject();
        for (String section : SECTIONS) {
            byType.addProperty(section, 0);
        }
        for (Exercise e : article.exercises) {
            allPoints += e.points;
            Answer a = user.answers.get(e.id);
            if (a != null) {
                points += a.points;
                byType.addProperty(e.section, byType.get(e.section).getAsInt() + a.points);
            }
        }
        entity.addProperty("points", points);
        entity.addProperty("all_points", allPoints);
        entity.add("points_by_type", byType);
        return entity;
    }

    JsonArray articlesJson(List<Article> articles, User user) {
        JsonArray array = new JsonArray();
        for (Article a : articles) {
            array.add(articleJson(a, user, true));
        }
        return array;
    }

    JsonObject articleJson(Article article, User user, boolean full) {
        JsonObject seed = article.seed;
        String type = seed.get("type").getAsString();
        String date = formatDate(article.date);
        JsonObject o = new JsonObject();
        o.addProperty("id", article.id);
        o.addProperty("title", seed.get("title").getAsString());
        o.addProperty("publish_date", date);
        o.addProperty("wsj_publish_date", date);
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Integer> finished = new HashMap<>();
        for (String section : SECTIONS) {
            counts.put(section, 0);
            finished.put(section, 0);
        }
        // The app counts these in points: it adds the points of each checked answer to them.
        for (Exercise e : article.exercises) {
            counts.put(e.section, counts.get(e.section) + e.points);
            if (user.answers.containsKey(e.id)) {
                finished.put(e.section, finished.get(e.section) + user.answers.get(e.id).points);
            }
        }
        for (String section : SECTIONS) {
            o.addProperty(section + "_count", counts.get(section));
        }
        o.addProperty("content_type", type);
        o.addProperty("sponsored_by", str(seed, "sponsored_by"));
        o.addProperty("sponsored_link", abs(str(seed, "sponsored_link")));
        o.addProperty("image_url", abs(str(seed, "image")));
        o.addProperty("video_thumbnail", abs(str(seed, "thumbnail")));
        if (!full) {
            return o;
        }
        String page = abs("/files/article-" + article.id + ".html");
        o.addProperty("description", str(seed, "description"));
        o.addProperty("author", str(seed, "author"));
        o.addProperty("content", article.content);
        o.addProperty("learning_objectives", str(seed, "objectives"));
        for (String section : SECTIONS) {
            o.addProperty("finished_" + section + "_count", finished.get(section));
        }
        o.addProperty("video_url", abs(str(seed, "media")));
        o.addProperty("source_url", seed.has("media") ? abs(str(seed, "media")) : page);
        o.addProperty("url", page);
        o.addProperty("short_url", page);
        o.addProperty("saved_for_later", user.saved.contains(article.id));
        JsonObject analytics = new JsonObject();
        analytics.addProperty("uuid", "article-" + article.id);
        analytics.addProperty("access", "free");
        analytics.addProperty("area", str(seed, "area"));
        analytics.addProperty("level", seed.get("level").getAsInt());
        analytics.addProperty("content_source", "Newsroom");
        analytics.addProperty("created", date);
        analytics.addProperty("updated", date);
        analytics.addProperty("video_guid", "Video".equals(type) ? "video-" + article.id : null);
        o.add("analytics_data", analytics);
        JsonArray exercises = new JsonArray();
        for (Exercise e : article.exercises) {
            exercises.add(exerciseJson(e, user));
        }
        o.add("exercises", exercises);
        JsonArray readNext = new JsonArray();
        if (seed.has("read_next")) {
            for (JsonElement id : seed.getAsJsonArray("read_next")) {
                readNext.add(articleJson(mArticles.get(id.getAsLong()), user, false));
            }
        }
        o.add("read_next", readNext);
        return o;
    }

    private JsonObject exerciseJson(Exercise exercise, User user) {
        JsonObject seed = exercise.seed;
        JsonObject o = new JsonObject();
        o.addProperty("id", exercise.id);
        o.addProperty("article_id", exercise.article.id);
        o.addProperty("position_paragraph", exercise.paragraph);
        o.addProperty("position_start", exercise.start);
        o.addProperty("position_end", exercise.end);
        o.addProperty("target", seed.get("target").getAsString());
        o.addProperty("points", exercise.points);
        o.addProperty("type", exercise.type);
        o.addProperty("section", exercise.section);
        o.addProperty("question", str(seed, "question"));
        o.addProperty("if_correct", str(seed, "ok"));
        o.addProperty("if_incorrect", str(seed, "bad"));
        o.addProperty("video_timestamp", str(seed, "time"));
        switch (exercise.type) {
            case "true_false":
                o.add("answer", seed.get("answer"));
                break;
            case "fill_in":
                o.add("answers", seed.get("answers"));
                break;
            case "one_choice":
            case "multiple_choices":
                o.add("options", options(seed, "correct"));
                break;
            case "word_scramble":
                o.add("words", seed.get("words"));
                break;
            case "sentence_scramble":
                o.add("sentences", seed.get("sentences"));
                break;
            case "matching":
                o.add("pairs", pairs(seed));
                break;
        }
        Answer answer = user.answers.get(exercise.id);
        if (answer != null) {
            JsonObject userAnswer = new JsonObject();
            for (Map.Entry<String, JsonElement> e : answer.body.entrySet()) {
                userAnswer.add(e.getKey(), e.getValue());
            }
            userAnswer.addProperty("correct", answer.correct);
            o.add("user_answer", userAnswer);
        }
        return o;
    }

    /**
     * The key's options as objects, the correct ones flagged under flagName.
     */
    private JsonArray options(JsonObject key, String flagName) {
        List<Integer> correct = new ArrayList<>();
        for (JsonElement e : key.getAsJsonArray("correct")) {
            correct.add(e.getAsInt());
        }
        JsonArray options = new JsonArray();
        List<String> texts = strings(key, "options");
        for (int i = 0; i < texts.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("option", texts.get(i));
            option.addProperty(flagName, correct.contains(i));
            options.add(option);
        }
        return options;
    }

    private JsonArray pairs(JsonObject key) {
        JsonArray pairs = new JsonArray();
        for (JsonElement e : key.getAsJsonArray("pairs")) {
            JsonObject pair = new JsonObject();
            pair.add("left", e.getAsJsonArray().get(0));
            pair.add("right", e.getAsJsonArray().get(1));
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * Test questions in the app's form, with the stored results as the user's answers.
     */
    JsonArray testJson(JsonArray questions, int idBase, List<Boolean> results) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            // Numbers: the app keeps the questions under an INTEGER primary key.
            long id = idBase + i + 1;
            o.addProperty("id", id);
            o.addProperty("question", q.has("q") ? q.get("q").getAsString() : "Choose the best answer.");
            o.addProperty("sentence_in_question", str(q, "s"));
            o.addProperty("if_correct", str(q, "ok"));
            o.addProperty("image_url", abs(str(q, "image")));
            JsonArray options = new JsonArray();
            List<String> texts = strings(q, "o");
            for (int j = 0; j < texts.size(); j++) {
                JsonObject option = new JsonObject();
                option.addProperty("option", texts.get(j));
                option.addProperty("correct", j == q.get("a").getAsInt());
                options.add(option);
            }
            o.add("options", options);
            if (i < results.size()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("question_id", id);
                answer.addProperty("checked", true);
                answer.addProperty("synced", true);
                answer.addProperty("correct", results.get(i));
                o.add("user_answer", answer);
            }
            array.add(o);
        }
        return array;
    }

    // ---- helpers

    String abs(String path) {
        return path == null || !path.startsWith("/") ? path : mBaseUrl + path;
    }

    String formatDate(long time) {
        return mDateFormat.format(time);
    }

    long parseDate(String date) {
        try {
            return mDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date: " + date);
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<String> strings(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) {
            list.add(item.isJsonNull() ? null : item.getAsString());
        }
        return list;
    }

    static List<Boolean> booleans(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            return null;
        }
        List<Boolean> list = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) {
            list.add(item.getAsBoolean());
        }
        return list;
    }

}
