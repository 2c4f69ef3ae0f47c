/*
 * A shared base for Robolectric tests. The first set-up in a JVM starts a Backend and publishes
 * its base URL as a system property. Every set-up then clears the static ContentProvider and
 * Picasso singletons by reflection, and re-creates Picasso's content provider, so both bind to the
 * new test application. The helpers do several jobs: swap the provider's HTTP client, fire a
 * refresh, pump the main looper until a condition holds, seed Realm with the back end's events,
 * store an API token, and read the visible text of laid-out list rows.
 */
package net.sylarix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import net.sylarix.app.network.ContentProvider;
import net.sylarix.app.realm.Event;
import net.sylarix.backend.Backend;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up: one back-end stand-in per JVM, which ContentProvider reads once, and a fresh
 * ContentProvider and Picasso for each test's new application.
 */
public abstract class Harness {

    /**
     * Static, so every test class in the same JVM shares one server, and it starts only on the
     * first set-up.
     */
    protected static Backend backend;

    /**
     * The application of the current test. It is replaced in each set-up, and setToken writes into
     * its preferences.
     */
    protected Context app;

    @Before
    public void setUpHarness() throws Exception {
        // The null check limits the start and the property write to once. Later tests reuse both.
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("net.sylarix.app.base_url", backend.baseUrl());
        }
        app = RuntimeEnvironment.getApplication();
        // Nulling the singleton fields means the next lookup builds fresh instances for this
        // test's application instead of reusing one tied to an earlier test.
        setStatic(ContentProvider.class, "instance", null);
        setStatic(Picasso.class, "singleton", null);
        // Creating and starting PicassoProvider gives it the new application context, which
        // Picasso's lazy singleton uses once the field above is null.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Works only on static fields, because the target object is null. The field must be declared
     * on exactly that class, or getDeclaredField throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The host's network for one path of the provider's requests: it answers the body, or fails as
     * an unreachable network when the body is null. Other paths reach the back end.
     */
    protected static void serve(ContentProvider provider, String path, String body) throws Exception {
        // Replaces the provider's whole private client. Each call therefore keeps only the latest
        // path override.
        Field client = ContentProvider.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(provider, new OkHttpClient.Builder().addInterceptor(chain -> {
            // Matches on a path suffix that includes the slash. For example, "events" matches
            // ".../api/events" but not ".../api/myevents", and non-matching requests are forwarded
            // unchanged.
            if (!chain.request().url().encodedPath().endsWith("/" + path)) return chain.proceed(chain.request());
            // An IOException from an interceptor reaches the caller as an ordinary network
            // failure.
            if (body == null) throw new IOException("network is unreachable");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build());
    }

    /** What a swipe down on the list does. */
    protected static void swipe(SwipeRefreshLayout swipe) throws Exception {
        // Calls the layout's private listener directly, skipping the gesture and the spinner. If
        // no listener was set, the null cast leads to a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms of real time so background threads can progress, then advances
        // the paused main looper by 50 ms so posted callbacks run. That gives at most about a
        // thousand rounds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more here, so one that becomes true right at the deadline
        // still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Stores the back end's events the way ContentProvider does. */
    protected void storeEvents() throws Exception {
        // Fetches the events synchronously from the same base URL the provider uses. The "\A"
        // delimiter reads the whole stream as one token, and an empty body makes next() throw
        // NoSuchElementException.
        try (InputStream in = new URL(ContentProvider.BASE_URL_API + "events").openStream()) {
            JSONArray events = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // All events go in one transaction. copyToRealmOrUpdate replaces objects with the same
            // primary key, so calling this twice does not duplicate events.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (int i = 0; i < events.length(); i++) {
                realm.copyToRealmOrUpdate(Event.parseJSON(events.getJSONObject(i)));
            }
            realm.commitTransaction();
        }
    }

    /**
     * Asks the back end for the token belonging to that email and stores it as the current token.
     */
    protected void logIn(String email) {
        setToken(backend.apiTokenFor(email));
    }

    protected void setToken(String token) {
        // commit() writes synchronously, so code reading "api_token" immediately afterwards
        // already sees it.
        app.getSharedPreferences("net.sylarix.app", Context.MODE_PRIVATE).edit().putString("api_token", token).commit();
    }

    /**
     * A linear scan that returns the first event with exactly that name. It throws an
     * AssertionError instead of returning null, so a missing fixture fails the test at this point.
     */
    protected static Event event(String name) {
        for (Event event : Realm.getDefaultInstance().where(Event.class).findAll()) {
            if (event.getName().equals(name)) return event;
        }
        throw new AssertionError("no event " + name);
    }

    /** The texts of a list's rows, laid out, one string per row. */
    protected static List<String> rows(RecyclerView recycler) {
        // Lays the list out 1080 wide and 100000 tall. That lets the RecyclerView attach a child
        // for every item that fits, not just one screenful, so getChildCount covers the whole
        // list.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(texts(recycler.getChildAt(i)));
        }
        return rows;
    }

    protected static String texts(View view) {
        // Hidden or gone views yield "" and their whole subtree is skipped. Each TextView,
        // including subclasses such as Button, yields its text plus a space, collected
        // depth-first. For example, a row with TextViews "A" and "B" gives "A B ".
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
