/*
 * Stand-in for the app's API server, which can't be had here: the REST endpoints that
 * NewsmartEndpoints declares, the LinkedIn sign-in page and the media files, served on 127.0.0.1
 * with the JDK's com.sun.net.httpserver. The work is done by Store on its own in-memory data,
 * seeded from the file named by the system property newsmart.server.seed
 * (default stubs/server/seed.json). A session cookie set at sign-in authorises the /api calls.
 *
 * Start alone: java -cp <classes>:<gson jar> com.sylavel.newsmart.stubs.server.ApiServer [port]
 */
package com.sylavel.newsmart.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    public static final String SESSION_COOKIE = "_api_session";

    /**
     * Where the LinkedIn page sends the browser back to the app: its url_auth_success_scheme.
     */
    private static final String LINKEDIN_SUCCESS_URL = "newsmart://auth_success";

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final byte[] MP3 = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xfb, (byte) 0x90, 0};
    private static final byte[] MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    private static final Pattern ARTICLE = Pattern.compile("/api/articles/(\\d+)");
    private static final Pattern ARTICLE_LIKE = Pattern.compile("/api/articles/(\\d+)/(like|unlike)");
    private static final Pattern ANSWER = Pattern.compile("/api/exercises/(\\d+)/answer");
    private static final Pattern DICTIONARY = Pattern.compile("/api/dictionary/([^/]+)/([^/]+)");

    private final HttpServer mServer;
    private final Store mStore;
    private final String mUrl;
    private final Gson mGson = new Gson();

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    private ApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        String seedPath = System.getProperty("newsmart.server.seed", "stubs/server/seed.json");
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), "UTF-8");
        mStore = new Store(new JsonParser().parse(seed).getAsJsonObject(), mUrl);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ApiServer.this.handle(exchange);
            }
        });
        mServer.start();
    }

    public String url() {
        return mUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            synchronized (mStore) {
                response = route(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = error(500, "Internal error: " + e);
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        if (response.type != null) {
            exchange.getResponseHeaders().set("Content-Type", response.type);
        }
        byte[] body = response.body == null ? new byte[0] : response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private Response route(Request r) {
        String path = r.path;
        boolean get = r.method.equals("GET");
        boolean post = r.method.equals("POST");
        boolean put = r.method.equals("PUT");

        if (get && path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        if (get && path.equals("/auth/linkedin")) {
            return linkedIn(r);
        }
        if (post && path.equals("/api/users")) {
            return signUp(r);
        }
        if (post && path.equals("/api/users/sign_in")) {
            return signIn(r);
        }
        if (post && path.equals("/api/users/facebook")) {
            return facebook(r);
        }
        if (post && path.equals("/api/users/password")) {
            Store.User user = mStore.findByEmail(r.form().get("email"));
            if (user == null) {
                return errors(422, "email", "not found");
            }
            mStore.requestPasswordReset(user);
            return empty(200);
        }
        if (post && path.equals("/api/invite_requests")) {
            mStore.addInviteRequest(r.form().get("content"));
            return json(200, new JsonObject());
        }
        if (!path.startsWith("/api/")) {
            return error(404, "Not found");
        }

        Store.User user = mStore.userForSession(r.cookie(SESSION_COOKIE));
        if (user == null) {
            return error(401, "You need to sign in or sign up before continuing.");
        }
        Matcher m;
        if (r.method.equals("DELETE") && path.equals("/api/users/sign_out")) {
            mStore.endSession(r.cookie(SESSION_COOKIE));
            return empty(200);
        }
        if (get && path.equals("/api/user")) {
            return json(200, mStore.userJson(user));
        }
        if (put && path.equals("/api/user")) {
            return updateUser(r, user);
        }
        if (get && path.equals("/api/user/progress")) {
            return json(200, mStore.progressJson(user));
        }
        if (get && path.equals("/api/user/activities")) {
            int limit = r.intParam("limit", 30);
            long olderThan = "old".equals(r.query.get("period")) ? r.intParam("last_id", 0) : 0;
            if ("old".equals(r.query.get("period")) && olderThan <= 0) {
                return error(422, "last_id is required for period=old");
            }
            return json(200, mStore.activitiesJson(user, olderThan, limit));
        }
        if (get && path.equals("/api/articles")) {
            return articles(r, user);
        }
        if (get && path.equals("/api/articles/for_later")) {
            return json(200, mStore.articlesJson(mStore.saved(user), user));
        }
        if (get && (m = ARTICLE.matcher(path)).matches()) {
            Store.Article article = mStore.article(Long.parseLong(m.group(1)));
            return article == null ? error(404, "Article not found") : json(200, mStore.articleJson(article, user, true));
        }
        if (post && (m = ARTICLE_LIKE.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            if (mStore.article(id) == null) {
                return error(404, "Article not found");
            }
            if (m.group(2).equals("like")) {
                user.saved.add(id);
            } else {
                user.saved.remove(id);
            }
            return json(200, new JsonObject());
        }
        if (post && (m = ANSWER.matcher(path)).matches()) {
            Store.Exercise exercise = mStore.exercise(Long.parseLong(m.group(1)));
            if (exercise == null) {
                return error(404, "Exercise not found");
            }
            JsonObject body = r.json();
            List<Store.Badge> badges = body == null ? null
                    : mStore.answer(user, exercise, body, System.currentTimeMillis());
            return badges == null ? error(422, "The answer does not fit the exercise") : badgesResponse(badges);
        }
        if (get && (m = DICTIONARY.matcher(path)).matches()) {
            JsonObject entry = mStore.lookUp(decode(m.group(1)), decode(m.group(2)));
            // An unknown word gets an empty answer, which the app reads as no translation.
            return entry == null ? empty(200) : json(200, entry);
        }
        if (path.equals("/api/placement_test") && (get || put)) {
            return placementTest(r, user);
        }
        if (path.equals("/api/level_test") && (get || put)) {
            return levelTest(r, user);
        }
        if (post && path.equals("/api/android/push_notifications")) {
            JsonObject body = r.json();
            if (body == null || Store.str(body, "new_id") == null) {
                return error(422, "new_id is required");
            }
            mStore.addPushToken(user, Store.str(body, "old_id"), Store.str(body, "new_id"));
            return json(200, new JsonObject());
        }
        if (post && path.equals("/api/shares")) {
            JsonObject body = r.json();
            List<Store.Badge> badges = body == null ? null : mStore.share(user, body);
            return badges == null ? error(422, "Unknown shared object or target") : badgesResponse(badges);
        }
        if (get && path.equals("/api/shares")) {
            JsonArray shares = new JsonArray();
            for (JsonObject share : user.shares) {
                shares.add(share);
            }
            return json(200, shares);
        }
        return error(404, "Not found");
    }

    private Response signUp(Request r) {
        Map<String, String> form = r.form();
        Map<String, List<String>> errors = mStore.signUpErrors(form.get("email"), form.get("password"));
        if (!errors.get("email").isEmpty() || !errors.get("password").isEmpty()) {
            JsonObject o = new JsonObject();
            o.add("errors", mGson.toJsonTree(errors));
            return json(422, o);
        }
        return signedIn(mStore.createUser(form.get("email"), form.get("password")));
    }

    private Response signIn(Request r) {
        Map<String, String> form = r.form();
        Store.User user = mStore.findByEmail(form.get("email"));
        if (user == null || !user.password.equals(form.get("password"))) {
            return error(401, "Invalid email or password.");
        }
        return signedIn(user);
    }

    private Response facebook(Request r) {
        Map<String, String> form = r.form();
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            return error(401, "Facebook sign-in failed.");
        }
        Store.User user = mStore.facebookUser(token, form.get("email"));
        if (user == null) {
            // The account gives no email: the app asks the user for one.
            return error(406, "Email is required.");
        }
        return signedIn(user);
    }

    private Response signedIn(Store.User user) {
        Response response = json(200, mStore.userJson(user));
        response.headers.put("Set-Cookie", SESSION_COOKIE + "=" + mStore.newSession(user) + "; Path=/; HttpOnly");
        return response;
    }

    /**
     * Without an email a plain sign-in page; with one, back to the app with the session cookie's
     * name as key and its value as token; with cancel, back to the app with an error.
     */
    private Response linkedIn(Request r) {
        Response response = new Response(302, null, null);
        String email = r.query.get("email");
        if (r.query.containsKey("cancel")) {
            response.headers.put("Location", LINKEDIN_SUCCESS_URL + "?error=access_denied&message="
                    + encode("LinkedIn sign-in was cancelled."));
            return response;
        }
        if (!Store.isEmail(email)) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in with LinkedIn</title></head>"
                    + "<body><h1>Sign in with LinkedIn</h1>"
                    + "<form method=\"get\" action=\"/auth/linkedin\">"
                    + "<input type=\"hidden\" name=\"api_client\" value=\"true\">"
                    + "<p><input type=\"email\" name=\"email\" placeholder=\"Email\"></p>"
                    + "<p><button type=\"submit\">Allow</button> "
                    + "<button type=\"submit\" name=\"cancel\" value=\"1\">Cancel</button></p>"
                    + "</form></body></html>";
            return new Response(200, "text/html; charset=utf-8", bytes(page));
        }
        Store.User user = mStore.findByEmail(email);
        if (user == null) {
            user = mStore.createUser(email, UUID.randomUUID().toString());
        }
        response.headers.put("Location", LINKEDIN_SUCCESS_URL + "?key=" + SESSION_COOKIE
                + "&token=" + mStore.newSession(user));
        return response;
    }

    private Response updateUser(Request r, Store.User user) {
        String type = r.header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Part avatar = multipartPart(r, "avatar");
            if (avatar == null || avatar.data.length == 0) {
                return errors(422, "avatar", "can't be blank");
            }
            mStore.setAvatar(user, avatar.data, avatar.type);
            return json(200, mStore.userJson(user));
        }
        JsonObject body = r.json();
        if (body == null) {
            return error(422, "A user is required");
        }
        Map<String, List<String>> errors = mStore.updateUser(user, body);
        if (!errors.isEmpty()) {
            JsonObject o = new JsonObject();
            o.add("errors", mGson.toJsonTree(errors));
            return json(422, o);
        }
        return json(200, mStore.userJson(user));
    }

    /**
     * Newest first: limit of them, or the ones newer than before[...] (refresh), or the ones older
     * than after[...] (the next page).
     */
    private Response articles(Request r, Store.User user) {
        Map<String, String> q = r.query;
        List<Store.Article> list;
        try {
            if (q.containsKey("before[date]")) {
                list = mStore.page(mStore.parseDate(q.get("before[date]")), r.intParam("before[id]", 0), true,
                        r.intParam("limit", -1));
            } else if (q.containsKey("after[date]")) {
                list = mStore.page(mStore.parseDate(q.get("after[date]")), r.intParam("after[id]", 0), false,
                        r.intParam("limit", 10));
            } else {
                list = mStore.page(Long.MAX_VALUE, 0, false, r.intParam("limit", 10));
            }
        } catch (IllegalArgumentException e) {
            return error(422, e.getMessage());
        }
        return json(200, mStore.articlesJson(list, user));
    }

    /**
     * 409 once the test has decided the level; answers synced after that change nothing.
     */
    private Response placementTest(Request r, Store.User user) {
        if (r.method.equals("GET")) {
            if (user.placementFinished) {
                return error(409, "The placement test is already finished");
            }
            if (mStore.placementTest().size() == 0) {
                return error(400, "The placement test is not available");
            }
            return json(200, mStore.testJson(mStore.placementTest(), 0, user.placementAnswers));
        }
        JsonObject body = r.json();
        List<Boolean> answers = body == null ? null : Store.booleans(body, "user_answers");
        if (answers == null) {
            return error(422, "user_answers is required");
        }
        if (!user.placementFinished) {
            mStore.syncPlacementTest(user, answers);
        }
        return empty(200);
    }

    /**
     * 400 while no level test is open (level 0, the top level, or fewer than ten articles
     * finished at this level), 409 after a failed test until ten more articles are finished.
     */
    private Response levelTest(Request r, Store.User user) {
        if (user.levelTestFailed) {
            return error(409, "The level test is already finished");
        }
        if (!mStore.levelTestAvailable(user)) {
            return error(400, "The level test is not available");
        }
        if (r.method.equals("GET")) {
            return json(200, mStore.testJson(mStore.levelTest(user), (user.level + 1) * 100,
                    user.levelAnswers));
        }
        JsonObject body = r.json();
        List<Boolean> answers = body == null ? null : Store.booleans(body, "user_answers");
        if (answers == null) {
            return error(422, "user_answers is required");
        }
        return json(200, mStore.syncLevelTest(user, answers));
    }

    private Response badgesResponse(List<Store.Badge> badges) {
        JsonObject o = new JsonObject();
        o.add("badges", mStore.badgesJson(badges));
        return json(200, o);
    }

    private Response file(String name) {
        byte[] upload = mStore.upload(name);
        if (upload != null) {
            return new Response(200, mStore.uploadType(name), upload);
        }
        if (!mStore.namesFile(name)) {
            return error(404, "Not found");
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
                return new Response(200, "image/png", PNG);
            case "mp3":
                return new Response(200, "audio/mpeg", MP3);
            case "mp4":
                return new Response(200, "video/mp4", MP4);
            case "html":
                return new Response(200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>" + name
                        + "</p></body></html>"));
            default:
                return error(404, "Not found");
        }
    }

    // ---- responses

    private static class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", bytes(mGson.toJson(body)));
    }

    private Response empty(int status) {
        return new Response(status, null, null);
    }

    private Response error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o);
    }

    private Response errors(int status, String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(new JsonPrimitive(message));
        errors.add(field, messages);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return json(status, o);
    }

    // ---- requests

    private static class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase();
            path = exchange.getRequestURI().getRawPath();
            query = parsePairs(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            body = out.toByteArray();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> headers = exchange.getRequestHeaders().get("Cookie");
            if (headers == null) {
                return null;
            }
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2 && parts[0].equals(name)) {
                        String value = parts[1].trim();
                        return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                                ? value.substring(1, value.length() - 1) : value;
                    }
                }
            }
            return null;
        }

        Map<String, String> form() {
            try {
                return parsePairs(new String(body, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The body as a JSON object, or null when it is none.
         */
        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, "UTF-8"));
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException | IOException e) {
                return null;
            }
        }

        int intParam(String name, int defaultValue) {
            String value = query.get(name);
            if (value == null) {
                return defaultValue;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad number for " + name + ": " + value);
            }
        }

        private static Map<String, String> parsePairs(String raw) {
            Map<String, String> pairs = new HashMap<>();
            if (raw == null || raw.isEmpty()) {
                return pairs;
            }
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                pairs.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
            }
            return pairs;
        }
    }

    private static class Part {
        String type;
        byte[] data;
    }

    /**
     * The named part of a multipart/form-data body, or null.
     */
    private static Part multipartPart(Request r, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.header("Content-Type"));
        if (!m.find()) {
            return null;
        }
        byte[] delimiter = bytes("--" + m.group(1));
        byte[] body = r.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, bytes("\r\n\r\n"), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*name=\"" + Pattern.quote(name) + "\".*")) {
                Part part = new Part();
                Matcher typeMatcher = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                part.type = typeMatcher.find() ? typeMatcher.group(1).trim() : null;
                int dataStart = headersEnd + 4;
                int dataEnd = next - 2;
                part.data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, part.data, 0, part.data.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
