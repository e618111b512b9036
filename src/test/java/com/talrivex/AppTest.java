/*
 * Base class for Robolectric tests that drive the app against a Parse Server on the local machine.
 * Each test gets Picasso's content provider and network permissions before it runs, and Parse's
 * static state is reset after it. Server data is seeded and read through raw REST calls with
 * master-key headers, while the app's own asynchronous Parse work is awaited by polling conditions
 * and draining the main looper. Helpers for popups, dialogs and pull-to-refresh let tests work the
 * UI the way a user would.
 */
package com.talrivex;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;
import com.squareup.picasso.PicassoProvider;
import com.talrivex.model.parse.UserProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: Picasso's provider, Parse reset between tests, data seeded on the local Parse
 * Server with the master key, and a wait that runs the main looper until Parse's callbacks came.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Base URL for every REST helper; paths are appended to it directly, so they carry no leading
     * slash.
     */
    private static final String SERVER = "http://localhost:1337/parse/";

    @Before
    public void setUpProviders() {
        // Registers Picasso's provider under the app-prefixed authority, so Picasso.get() has a
        // context in tests.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talrivex.com.squareup.picasso");
        // normal permissions, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void resetParse() {
        // Without this, the next test's Parse initialization would meet state left over from this
        // one.
        ParseTestReset.reset();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls until the condition holds or 15 s of wall-clock time pass, draining the main looper
     * between polls so callbacks posted there can run. The AssertionError thrown by fail is not an
     * Exception, so a timeout escapes the catch unchanged, while exceptions from the condition are
     * wrapped. A final idle runs any work queued during the last poll.
     */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once the top row shows its image, binds that row to the next item, which has none, as
     * scrolling recycles a row: the image must go. Picasso hands loads on after a delay on
     * Android's clock.
     */
    @SuppressWarnings("unchecked")
    public static void assertRecycledRowDropsImage(RecyclerView list, int imageViewId) {
        // Row 0 must already be laid out, otherwise findViewHolderForAdapterPosition returns null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView image = row.itemView.findViewById(imageViewId);
        waitFor(() -> {
            // Advances Android's clock, not the wall clock, so Picasso's delayed hand-off is
            // released on each poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() != null;
        });
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, 1);
        settle(300);
        assertNull(image.getDrawable());
    }

    /**
     * Lets background work that no condition shows (a save, a delete) reach the server.
     */
    public static void settle(long millis) {
        // Built on waitFor, so the main looper keeps draining while the time passes.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Pulls to refresh, as the user's gesture does. */
    public static void refresh(SwipeRefreshLayout swipeRefreshLayout) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, and setRefreshing(true) alone
        // does not call it, so the listener is fetched by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    /** Opens a row's options popup and returns the ids of the items it offers. */
    public static List<Integer> openOptions(View optionsView) {
        optionsView.performClick();
        // The popup opened by the click is the latest window the shadow application recorded; its
        // menu items sit in a ListView somewhere inside it.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        }
        return ids;
    }

    /** Picks the item of the options popup opened last. */
    public static void chooseOption(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicking through the list fires the popup's item listener as a tap would.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Searches depth-first; the loop condition stops at once for views that are not groups,
        // and null means there is no ListView anywhere below.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Reports the top row through its options and the confirmation; the report must reach the server. */
    public static void reportTopRow(RecyclerView list, String reportClass, JSONObject report) {
        // The top row must offer report and nothing else, meaning it was not written by the
        // signed-in user.
        assertEquals(Arrays.asList(R.id.action_report),
                openOptions(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_options)));
        chooseOption(R.id.action_report);
        confirm();
        assertEquals(list.getContext().getString(R.string.report_confirmation), ShadowToast.getTextOfLatestToast());
        // Exactly one stored object of the class must match the given report fields.
        waitFor(() -> find(reportClass, report.toString()).length() == 1);
    }

    /** Says yes to the confirmation dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main thread before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the master key, so class permissions and ACLs do not limit the request. Responses of
     * 400 and above are read from the error stream, so a server error comes back as its JSON body
     * instead of an IOException.
     */
    public static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "movie-news");
        connection.setRequestProperty("X-Parse-Master-Key", "movie-news-master-key");
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** The objects of a class that match a where clause, read with the master key. */
    public static org.json.JSONArray find(String className, String where) throws Exception {
        // The where JSON is URL-encoded into the query string, and only the results array is
        // returned; an error response makes getJSONArray throw.
        return rest("GET", "classes/" + className + "?where=" + java.net.URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results");
    }

    /** Saves one object of the class and returns its id; each call is newer than the last. */
    public static String create(String className, String json) throws Exception {
        return rest("POST", "classes/" + className, json).getString("objectId");
    }

    public static void purge(String... classNames) throws Exception {
        for (String className : classNames) {
            // Deletes every object of each class, for tests that need a known full set, such as
            // counting posts by position.
            rest("DELETE", "purge/" + className, null);
        }
    }

    /** Uploads a file and returns its JSON pointer for a File field. */
    public static String file(String name, byte[] content) throws Exception {
        // Sends raw bytes with a GIF content type, whereas rest always sends JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "files/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("X-Parse-Application-Id", "movie-news");
        connection.setRequestProperty("X-Parse-Master-Key", "movie-news-master-key");
        connection.setRequestProperty("Content-Type", "image/gif");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        connection.getInputStream().transferTo(bytes);
        JSONObject saved = new JSONObject(bytes.toString("UTF-8"));
        // The server's stored name and URL are joined into a File pointer string, ready to drop
        // into a create body.
        return "{\"__type\":\"File\",\"name\":\"" + saved.getString("name") + "\",\"url\":\"" + saved.getString("url") + "\"}";
    }

    /** A GIF whose header gives this width and height. */
    public static byte[] gif(int width, int height) {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', (byte) width, 0, (byte) height, 0, (byte) 0x80, 0, 0,
                (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0,
                2, 2, 0x44, 1, 0, 0x3b};
    }

    /**
     * Signs a new user up on the server and in, and pins the user's profile to the local
     * datastore, as the Google sign-in does.
     */
    public static ParseUser signIn(String name) throws Exception {
        // A random suffix keeps usernames unique on the shared server across tests and runs.
        String username = name + "-" + UUID.randomUUID();
        ParseUser user = new ParseUser();
        user.setUsername(username);
        user.setPassword("secret");
        user.setEmail(username + "@example.com");
        // signUp also makes this user the current user for the app under test.
        user.signUp();
        String profileId = create("UserProfile", new JSONObject().put("name", name).put("bio", name + "'s bio")
                .put("userObjectId", user.getObjectId()).toString());
        // Fetched through the SDK rather than REST, so the pinned object is a real UserProfile
        // that local-datastore queries can find.
        UserProfile profile = ParseQuery.getQuery(UserProfile.class).get(profileId);
        profile.pin();
        return user;
    }
}
