package com.ixlatix.ixlatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.ixlatix.ixlatix.Object.WebClient;
import com.ixlatix.stub.GameServer;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts a fresh stand-in server for each test and drives the main looper while answers come. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        System.setProperty("ixlatix.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    /** A player of the stand-in, logged in on the client as the login screen would leave it. */
    protected GameServer.Player player(String login, int faction) {
        GameServer.Player p = server.register(login, login + "@example.org", "pw", faction);
        logIn(login, "pw");
        prefs().edit().putString("login", login).putString("pass", "pw").putString("faction", "" + faction).commit();
        return p;
    }

    /** Gives the client a session of the stand-in for this player. */
    protected static void logIn(String login, String pass) {
        call("action", "logear", "login", login, "pass", pass);
    }

    /** Posts these parameters through the client's WebClient and returns the answer. */
    protected static JSONObject call(String... pairs) {
        final JSONObject[] answer = {null};
        RequestParams params = new RequestParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        WebClient.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** How many requests of this "screen/action" the stand-in has had. */
    protected int requests(String request) {
        synchronized (server.requests) {
            return java.util.Collections.frequency(server.requests, request);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The drawable resource a view's background was made from, or 0. */
    protected static int background(Activity activity, int id) {
        android.graphics.drawable.Drawable d = activity.findViewById(id).getBackground();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** The latest toast's text, or "" before any. */
    protected static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Waits until the named view's text is no longer the given one. */
    protected static String waitForText(Activity activity, int id, String before) {
        waitFor(() -> !text(activity, id).equals(before));
        return text(activity, id);
    }
}
