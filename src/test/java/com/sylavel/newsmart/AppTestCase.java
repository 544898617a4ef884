package com.sylavel.newsmart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.data.net.NewsmartEndpointsConfigurator;
import com.sylavel.newsmart.processor.operations.NewsmartSubscriber;
import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.processor.operations.impl.auth.SignInWithEmailOperation;
import com.sylavel.newsmart.processor.operations.impl.auth.SignUpOperation;
import com.sylavel.newsmart.stubs.server.ApiServer;
import com.sylavel.newsmart.utils.MixpanelUtils;
import com.sylavel.newsmart.utils.Toaster;
import com.sylavel.newsmart.utils.cookies.AndroidCookieStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs in-process and the app's host setting points at
 * it before the endpoints are first loaded; the app's once-per-process singletons are reset after
 * each test, since Robolectric starts the application anew for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final ApiServer SERVER;

    static {
        try {
            SERVER = ApiServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("newsmart.api.host", SERVER.url());
    }

    /**
     * NewsmartApi builds its client once a run, over the cookie store of the test that first loads
     * it, while each test gets a new store: the client is built again here. And Mixpanel 4.6.4
     * runs getApplicationInfo().flags &= FLAG_DEBUGGABLE on its first use; under Robolectric that
     * object is the package manager's own, which then reports the app as not installed, so
     * Mixpanel is started here and the flags are put back.
     */
    @Before
    public void prepareApp() throws Exception {
        Field api = NewsmartApi.class.getDeclaredField("sApi");
        api.setAccessible(true);
        api.set(null, NewsmartEndpointsConfigurator.configureNewsmartEndpoints());
        Application app = RuntimeEnvironment.getApplication();
        int flags = app.getApplicationInfo().flags;
        MixpanelUtils.init(app);
        app.getApplicationInfo().flags = flags;
    }

    @After
    public void resetSingletons() throws Exception {
        waitForIdleApp();
        for (Class<?> type : new Class<?>[]{Chest.class, AndroidCookieStore.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Waits until the app's background work has finished and the main looper has run all that it
     * posted, while this test still owns the looper, so that none of it posts into the next test.
     * Settled means two passes in a row, 20 ms apart, in which nothing is due on the main looper,
     * every worker of the app's pools (Processor's operations, the loaders' and AsyncTasks, the
     * image loader) waits for a task, and no other thread runs the app's code (such as the thread
     * of BadgeModel.persist).
     */
    protected static void waitForIdleApp() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 2; ) {
            quiet = main.isIdle() && backgroundIdle() ? quiet + 1 : 0;
            main.idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app's background work");
            }
            Thread.sleep(20);
        }
    }

    private static boolean backgroundIdle() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            String stack = Arrays.toString(thread.getValue());
            boolean pooled = name.startsWith("ProcessorPool-") || name.contains("AsyncTask #")
                    || name.startsWith("uil-pool-");
            boolean busy = pooled ? !stack.contains("ThreadPoolExecutor.getTask")
                    : thread.getKey() != Thread.currentThread() && stack.contains("com.sylavel.newsmart.")
                    && !stack.contains("com.sylavel.newsmart.stubs.");
            if (busy) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper until the condition holds: Processor delivers its results there. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Every text shown in the activity's window, one line a view. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Runs the main looper, moving its clock on by ms (animations, delayed posts). */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs one of the app's operations through its Processor until it has wholly finished; fails
     * on its error. Its last result, or null when it gave none.
     */
    protected static <T> T runOperation(Operation<T> operation) {
        final Object[] result = {null};
        final Throwable[] error = {null};
        final boolean[] done = {false};
        new OperationId<T>().subscribe(operation, new NewsmartSubscriber<T>((Toaster) null) {
            @Override
            public void onNext(T next) {
                result[0] = next;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor(operation.getClass().getSimpleName(), () -> done[0]);
        assertNull(error[0]);
        @SuppressWarnings("unchecked")
        T last = (T) result[0];
        return last;
    }

    /** Signs a user in through the app's own operation, once it has wholly finished. */
    protected static void signIn(String email, String password) {
        runOperation(new SignInWithEmailOperation(RuntimeEnvironment.getApplication(), email, password));
        assertNotNull(Chest.UserInfo.getUser());
    }

    /**
     * Signs up a new user through the app's own operation: nothing saved, no test done, and no
     * seed user touched. Its email.
     */
    protected static String signUpFreshUser() {
        String email = freshEmail();
        runOperation(new SignUpOperation(RuntimeEnvironment.getApplication(), email, "password9"));
        assertTrue(Chest.AuthInfo.isAuthorized());
        assertNotNull(Chest.UserInfo.getUser());
        return email;
    }

    /** An email the server has no user for. */
    protected static String freshEmail() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** The session cookie the app holds. */
    protected static String sessionCookie() {
        for (HttpCookie cookie : AndroidCookieStore.getInstance().getCookies()) {
            if (cookie.getName().equals(ApiServer.SESSION_COOKIE)) {
                return cookie.getValue();
            }
        }
        throw new AssertionError("no session cookie");
    }

    /** A request in the given session, as from another device; its status. */
    protected static int requestStatus(String method, String path, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Cookie", ApiServer.SESSION_COOKIE + "=" + session);
        return connection.getResponseCode();
    }

    /** The next started activity of the class, skipping others, or null. */
    protected static Intent nextStartedActivity(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Builds and shows the next activity of this class that the app started, skipping others. */
    protected static <T extends Activity> ActivityController<T> buildStartedActivity(Class<T> cls) {
        Intent intent = nextStartedActivity(cls);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Builds and shows the screen the activity started last, which must be of this class. */
    protected static <T extends Activity> ActivityController<T> buildNextStartedActivity(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Builds and shows the next screen the activity started with an article, whatever its class. */
    protected static ActivityController<? extends Activity> buildStartedArticleScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (!next.hasExtra("data_extra")) {
            next = shadowOf(from).getNextStartedActivity();
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next started service of the class, skipping others. */
    protected static Intent nextStartedService(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (cls.getName().equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** The text of the latest toast, once one has been shown. */
    protected static String latestToastText() {
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** How many rows the app's provider gives for the URI. */
    protected static int rowCount(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
