/*
 * Keeps HTTP cookies for a java.net CookieStore in memory, keyed by a host-only http URI. It also
 * mirrors each URI's cookies into private SharedPreferences as a set of Gson JSON strings. A
 * single instance is created by init and returned by getInstance, which throws until init has run.
 * The constructor reloads every stored key, drops expired or null-decoded cookies and rewrites
 * what is left; add, get and remove then update the in-memory list and commit the matching string
 * set. The public methods are synchronized on the instance, so the map and the preferences change
 * together.
 */
package com.sylavel.newsmart.utils.cookies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.utils.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * A persistent {@code CookieStore} implementation that uses Android's {@link SharedPreferences}
 * to store {@code HTTP cookies}. Cookies are passed as they are to the
 * {@link AndroidCookieStore#add(URI, HttpCookie)} method.
 * </p>
 * <p>
 * Once the store is initialized it can be set as the default in any number of
 * {@code CookieHandler} implementations like so:
 * </p>
 * <ul>
 * <li>{@code new CookieManager(AndroidCookieStore.getInstance(), CookiePolicy.ACCEPT_ORIGINAL_SERVER);}</li>
 * </ul>
 */
@SuppressWarnings({"CanBeFinal", "UnusedDeclaration"})
public class AndroidCookieStore implements CookieStore {

    private static final String TAG = Log.getNormalizedTag(AndroidCookieStore.class);

    private static final String COOKIE_STORE_NAME = "CookieStoreChest";

    private static AndroidCookieStore sInstance;

    // The same Gson encodes and decodes cookies, so stored JSON can be read back only while this
    // field naming policy stays the same.
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final SharedPreferences mCookiePrefs;

    // Holds the cookies for each normalized URI; remove re-encodes the stored set from these
    // lists, while add and get edit the stored JSON set directly.
    private Map<URI, List<HttpCookie>> mCookies;

    // Preferences keep listeners weakly, so the debug listener is held here.
    private SharedPreferences.OnSharedPreferenceChangeListener mDebugPrefsListener;

    // A second call throws IllegalStateException.
    public static void init(Context applicationContext) {
        if (sInstance != null) {
            throw new IllegalStateException("init() was already called");
        }
        sInstance = new AndroidCookieStore(applicationContext);
    }

    @SuppressLint("CommitPrefEdits")
    @SuppressWarnings("unchecked")
    private AndroidCookieStore(Context context) {
        mCookies = new Hashtable<URI, List<HttpCookie>>();
        mCookiePrefs = context.getApplicationContext().getSharedPreferences(COOKIE_STORE_NAME, Context.MODE_PRIVATE);
        // In debug builds, each change to a key is logged, and every stored cookie is decoded so
        // its name can be printed.
        if (Chest.BuildInfo.isDebugBuild()) {
            mCookiePrefs.registerOnSharedPreferenceChangeListener(mDebugPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    Log.d(TAG, "{AndroidCookieStore}: Key " + key + " was changed");
                    // A null set means the key was removed.
                    Set<String> data = sharedPreferences.getStringSet(key, null);
                    if (data == null) {
                        Log.d(TAG, "{AndroidCookieStore}: Data was removed");
                    } else {
                        for (String cookie : data) {
                            Log.d(TAG, "{AndroidCookieStore}: Cookie: " + decodeCookie(cookie).getName());
                        }
                    }
                }
            });
        }

        // every preference key is a URI holding a set of JSON-encoded cookies
        Map<String, Set<String>> tempCookies = (Map<String, Set<String>>) mCookiePrefs.getAll();
        for (Map.Entry<String, Set<String>> entry : tempCookies.entrySet()) {
            List<HttpCookie> cookies = new ArrayList<HttpCookie>(entry.getValue().size());
            List<String> cookiesJson = new ArrayList<String>(entry.getValue().size());
            for (String jsonCookie : entry.getValue()) {
                HttpCookie cookie = decodeCookie(jsonCookie);
                // A null decode or an expired cookie is left out of both lists; a key with three
                // stored cookies, one of them expired, is rewritten with two.
                if (cookie != null && !cookie.hasExpired()) {
                    cookies.add(cookie);
                    cookiesJson.add(jsonCookie);
                    Log.d(TAG, "{AndroidCookieStore}: Restored " + cookie.getName() + " for " + entry.getKey());
                }
            }
            try {
                mCookies.put(new URI(entry.getKey()), cookies);
                // Writing the surviving JSON back removes expired entries from storage at startup.
                mCookiePrefs.edit().putStringSet(entry.getKey(), new HashSet<String>(cookiesJson)).commit();
            } catch (URISyntaxException e) {
                // A key that cannot form a URI is deleted from storage.
                mCookiePrefs.edit().remove(entry.getKey()).commit();
                Log.e(TAG, "{AndroidCookieStore}: Can't create URI from " + entry.getKey() + ". Clearing.");
                e.printStackTrace();
            }
        }
    }

    // Throws until init has run.
    public static AndroidCookieStore getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("init() must be called first");
        }

        return sInstance;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public synchronized void add(URI uri, @NonNull HttpCookie cookie) {
        URI cookiesUri = cookiesUri(uri);
        Log.d(TAG, "{add}: Adding " + cookie.getName() + " for " + cookiesUri.getHost());

        // The list for a host is created and registered the first time it is needed.
        List<HttpCookie> cookies = mCookies.get(cookiesUri);
        if (cookies == null) {
            cookies = new ArrayList<HttpCookie>();
            mCookies.put(cookiesUri, cookies);
            Log.d(TAG, "{add}: No cookies for uri");
        }

        // The stored set is copied, because a set returned by getStringSet must not be modified.
        Set<String> jsonCookies = Collections.unmodifiableSet(mCookiePrefs.getStringSet(cookiesUri.toString(), new HashSet<String>()));
        jsonCookies = new HashSet<String>(jsonCookies);

        // An expired cookie acts as a removal; storage loses the JSON of the equal cookie held in
        // memory.
        if (cookie.hasExpired()) {
            // indexOf relies on HttpCookie.equals, which compares name, domain and path, so the
            // held cookie's value may differ; the held cookie's own JSON is the one removed.
            int index = cookies.indexOf(cookie);
            if (index >= 0) {
                jsonCookies.remove(encodeCookie(cookies.remove(index)));
            }
            Log.d(TAG, "{add}: Adding failed. Cookie has expired.");
        } else {
            // A live cookie replaces an equal cookie of exactly the same name, and the old JSON is
            // swapped for the new; otherwise the cookie is appended.
            HttpCookie existsOfSameName = updateCookies(cookies, cookie);
            if (existsOfSameName != null) {
                jsonCookies.remove(encodeCookie(existsOfSameName));
                jsonCookies.add(encodeCookie(cookie));
            } else {
                cookies.add(cookie);
                jsonCookies.add(encodeCookie(cookie));
            }
            Log.d(TAG, "{add}: Adding succeeded");
        }

        // The whole set for the host is committed synchronously on every add, including after an
        // expired cookie.
        mCookiePrefs.edit().putStringSet(cookiesUri.toString(), jsonCookies).commit();
    }

    // Returns null for null input, and returns the input unchanged when its host cannot form a
    // URI.
    private URI cookiesUri(URI uri) {
        if (uri == null) {
            return null;
        } else {
            try {
                // Only the scheme and host are kept; the path and fragment are null.
                return new URI("http", uri.getHost(), null, null); // normalize
            } catch (URISyntaxException e) {
                return uri;
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    @NonNull
    public synchronized List<HttpCookie> get(@NonNull URI uri) {
        URI cookiesUri = cookiesUri(uri);
        Log.d(TAG, "{get}: Getting cookies for " + cookiesUri.toString());

        Set<String> jsonCookies = Collections.unmodifiableSet(mCookiePrefs.getStringSet(cookiesUri.toString(), new HashSet<String>()));
        jsonCookies = new HashSet<String>(jsonCookies);

        List<HttpCookie> result = new ArrayList<HttpCookie>();
        List<HttpCookie> cookies = mCookies.get(cookiesUri);
        if (cookies != null) {
            for (Iterator<HttpCookie> i = cookies.iterator(); i.hasNext(); ) {
                HttpCookie cookie = i.next();
                // Expired cookies are removed from memory, and their JSON from the copied set,
                // while live cookies are collected.
                if (cookie.hasExpired()) {
                    i.remove();
                    jsonCookies.remove(encodeCookie(cookie));
                    Log.d(TAG, "{get}: Cookie found but has expired " + cookie.getName());
                } else {
                    result.add(cookie);
                    Log.d(TAG, "{get}: Cookie found: " + cookie.getName());
                }
            }
        } else {
            Log.d(TAG, "{get}: No cookies found");
        }

        // The set is written back even when nothing expired, so a host with no cookies gets an
        // empty entry.
        mCookiePrefs.edit().putStringSet(cookiesUri.toString(), jsonCookies).commit();

        // Callers get a read-only snapshot.
        return Collections.unmodifiableList(result);
    }

    @NonNull
    @Override
    public synchronized List<HttpCookie> getCookies() {
        Log.d(TAG, "{getCookies}: Getting all cookies.");
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        // Every host list is walked and expired cookies are dropped from memory only; storage is
        // not touched here, and the constructor prunes their JSON on the next start.
        for (List<HttpCookie> cookies : mCookies.values()) {
            for (Iterator<HttpCookie> i = cookies.iterator(); i.hasNext(); ) {
                HttpCookie cookie = i.next();
                if (cookie.hasExpired()) {
                    i.remove();
                    Log.d(TAG, "{getCookies}: Found expired cookie " + cookie.getName());
                } else if (!result.contains(cookie)) {
                    result.add(cookie);
                    Log.d(TAG, "{getCookies}: Found cookie " + cookie.getName());
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    @NonNull
    @Override
    public synchronized List<URI> getURIs() {
        // A read-only copy of the host URIs, including hosts whose lists are empty.
        List<URI> result = new ArrayList<URI>(mCookies.keySet());
        result.remove(null);
        return Collections.unmodifiableList(result);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public synchronized boolean remove(URI uri, @NonNull HttpCookie cookie) {
        URI cookiesUri = cookiesUri(uri);

        Log.d(TAG, "{remove}: Removing " + cookie.getName() + " for " + cookiesUri.toString());
        boolean result = false;

        // The stored set is rebuilt from the remaining in-memory list rather than edited, so
        // storage ends up matching memory.
        List<HttpCookie> cookies = mCookies.get(cookiesUri(cookiesUri));
        if (cookies != null) {
            // True only when a cookie equal by HttpCookie.equals was in the list.
            result = cookies.remove(cookie);

            Set<String> jsonCookies = new HashSet<String>(cookies.size());
            for (HttpCookie c : cookies) {
                jsonCookies.add(encodeCookie(c));
            }
            mCookiePrefs.edit().putStringSet(cookiesUri.toString(), jsonCookies).commit();
        }

        return result;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public synchronized boolean removeAll() {
        // Reports true when any host entry existed, even one with an empty list; then memory and
        // every preference key are cleared.
        boolean result = !mCookies.isEmpty();
        mCookies.clear();
        mCookiePrefs.edit().clear().commit();
        Log.d(TAG, "{removeAll}: Store cleared");
        return result;
    }

    /**
     * Replaces an existing cookie that equals the given one and has exactly the same name.
     *
     * @param cookies the existing cookies for the same URI
     * @param cookie  the cookie to be inserted
     * @return the HttpCookie existing that was replaced, or null if no replacement happened
     */
    @Nullable
    private HttpCookie updateCookies(List<HttpCookie> cookies, HttpCookie cookie) {
        for (Iterator<HttpCookie> iter = cookies.iterator(); iter.hasNext(); ) {
            HttpCookie exist = iter.next();
            // HttpCookie.equals already compares names ignoring case, so the extra check demands
            // an exact-case match; the replacement goes to the end of the list, so order changes.
            if (exist.equals(cookie) && exist.getName().equals(cookie.getName())) {
                iter.remove();
                cookies.add(cookie);
                return exist;
            }
        }
        return null;
    }

    protected String encodeCookie(HttpCookie cookie) {
        // Stored entries are removed by comparing this output as a string, so equal cookies must
        // encode to identical JSON.
        return GSON.toJson(cookie);
    }

    protected HttpCookie decodeCookie(String cookieString) {
        // Returns null for a JSON null and throws JsonSyntaxException on malformed text.
        return GSON.fromJson(cookieString, HttpCookie.class);
    }

}
