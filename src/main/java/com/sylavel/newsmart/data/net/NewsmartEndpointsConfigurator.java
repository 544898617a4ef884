/*
 * Builds the Retrofit client for the app's REST endpoints. configureNewsmartEndpoints joins an
 * OkHttp client and a Gson converter into one RestAdapter aimed at HOST. The OkHttp client has
 * two-minute connect and read timeouts, a network interceptor that sets the User-Agent header, and
 * a cookie handler over the shared AndroidCookieStore instance. Each call builds a fresh client
 * and adapter. Cookies are still shared between them because the store comes from getInstance.
 */
package com.sylavel.newsmart.data.net;

import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.cookies.AndroidCookieStore;
import com.sylavel.newsmart.utils.gson.GsonUtil;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class NewsmartEndpointsConfigurator {

    /**
     * In seconds, so 120 gives a two-minute limit to open a connection; TIMEOUT_READ below is the
     * same limit on each socket read.
     */
    public static final int TIMEOUT_CONNECTION = 120;

    public static final int TIMEOUT_READ = 120;

    /**
     * Read once when the class loads. Setting the "newsmart.api.host" system property after that
     * does not change the endpoint.
     */
    public static final String HOST = System.getProperty("newsmart.api.host", "https://www.readerapp.example");

    /**
     * Returns a Retrofit proxy for NewsmartEndpoints. Every call on it goes through the client and
     * converter built here.
     */
    public static NewsmartEndpoints configureNewsmartEndpoints() {
        Client httpClient = configureHttpClient();
        Converter jsonConverter = configureJsonConverter();

        // LogLevel.BASIC logs only the method, URL, status and timing of each call.
        RestAdapter adapter = new RestAdapter.Builder()
                                             .setClient(httpClient)
                                             .setConverter(jsonConverter)
                                             .setEndpoint(HOST)
                                             .setLogLevel(RestAdapter.LogLevel.BASIC)
                                             .build();
        return adapter.create(NewsmartEndpoints.class);
    }

    private static Client configureHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        // Added as a network interceptor, so it runs for each request that actually goes to the
        // network, including redirect hops, and not for answers served without one.
        client.networkInterceptors().add(new UserAgentInterceptor());

        // ACCEPT_ALL stores every cookie the server sets, whatever its domain rules. They go into
        // the shared AndroidCookieStore, so later clients send them back.
        CookieManager cookieManager = new CookieManager(
                AndroidCookieStore.getInstance(),
                CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);

        return new OkClient(client);
    }

    private static Converter configureJsonConverter() {
        return new GsonConverter(GsonUtil.getGsonParser());
    }

    private static class UserAgentInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            // Built on each request from the current "http.agent" system property with a fixed
            // suffix. header() replaces any User-Agent value the request already carried.
            String userAgent = System.getProperty("http.agent") + " Android/14";
            Log.d("Interceptor", "userAgent = " + userAgent);
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                                                          .header("User-Agent", userAgent)
                                                          .build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
