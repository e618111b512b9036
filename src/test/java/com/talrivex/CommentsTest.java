/*
 * Exercises the comments screen end to end against the backend. Each test seeds UserProfile and
 * PostComment records through the REST helpers, opens CommentsActivity on one post id, waits for
 * the RecyclerView adapter and reads back the text of the rows it binds. The postId field ties the
 * seeded comments to the opened screen, so comment() must run after any reassignment of postId, as
 * the sign-in test does when it swaps in a real BlogPost id. The static helpers rows, scrollDown
 * and numbered are shared with TrailersAndProfileTest. One test narrows PostComment class
 * permissions and restores them in a finally block.
 */
package com.talrivex;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.talrivex.ui.activity.CommentsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentsTest extends AppTest {

    /**
     * A fresh random id per test instance keeps one test's comments out of another's list, because
     * comments name their post by a plain blogPostId string.
     */
    private String postId = "post-" + UUID.randomUUID();

    static String profile(String name, String userId) throws Exception {
        // The profile is tied to a user only by the userObjectId string; the returned value is
        // used as the profile's object id in pointer().
        return create("UserProfile", new JSONObject().put("name", name).put("userObjectId", userId).toString());
    }

    static String profileWithPicture(String name, String userId) throws Exception {
        // Uploads a 4x4 GIF named after the user and keeps only the url field of the file
        // response, which becomes profilePictureUrl.
        String picture = new JSONObject(file(name + ".gif", gif(4, 4))).getString("url");
        return create("UserProfile", new JSONObject().put("name", name).put("userObjectId", userId)
                .put("profilePictureUrl", picture).toString());
    }

    static JSONObject pointer(String className, String id) throws Exception {
        // The REST form of a relation: a comment points at its profile this way, while it names
        // its post by an id string.
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id);
    }

    private String comment(String text, String userId, String profileId) throws Exception {
        // Reads postId at call time, so reassigning postId first sends later comments to a
        // different post.
        return create("PostComment", new JSONObject().put("blogPostId", postId).put("comment", text)
                .put("userObjectId", userId).put("userProfile", pointer("UserProfile", profileId)).toString());
    }

    private CommentsActivity open() {
        // setup() takes the activity through create, start and resume; tests then poll for the
        // adapter because the comments arrive later.
        return Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("blogPostId", postId)).setup().get();
    }

    /** The text of one view in every row, read from the rows the list binds. */
    static List<String> rows(RecyclerView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only rows near the viewport and
            // findViewHolderForAdapterPosition returns null for unbound ones, so each position is
            // scrolled to and the looper given a turn before the holder is looked up.
            list.scrollToPosition(i);
            waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            texts.add(((TextView) holder.itemView.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Scrolls from the top to the end, as a user's fling does. */
    static void scrollDown(RecyclerView list) {
        // Starting from position 0 makes the scrollBy below relative to the top; 100000 pixels
        // carries a list of these sizes past its last row, as a fling to the end would.
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.scrollBy(0, 100000);
    }

    /**
     * Counts down: numbered("c", 25, 6) gives c25, c24, ..., c6, twenty items, newest first; if
     * from is below to the list is empty.
     */
    static List<String> numbered(String prefix, int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            texts.add(prefix + i);
        }
        return texts;
    }

    @Test
    public void pagesNewestFirstAndRefreshesNewerOnTop() throws Exception {
        String ann = profile("Ann", "ann-id");
        String bob = profile("Bob", "bob-id");
        // Odd comments are Bob's and even ones Ann's, so the newest, c25, is Bob's and c24 Ann's,
        // which the name check below relies on.
        for (int i = 1; i <= 25; i++) {
            comment("c" + i, i % 2 == 0 ? "ann-id" : "bob-id", i % 2 == 0 ? ann : bob);
        }
        CommentsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        waitFor(() -> list.getAdapter() != null);
        // Only a first page of 20 of the 25 is loaded: c25 down to c6.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(numbered("c", 25, 6), rows(list, R.id.tv_comment));
        assertEquals(Arrays.asList("Bob", "Ann"), rows(list, R.id.tv_name).subList(0, 2));

        scrollDown(list);
        // Reaching the end loads the remaining five, c5 to c1, appended below the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(numbered("c", 25, 1), rows(list, R.id.tv_comment));

        // A comment added after loading shows only after a pull to refresh, and then on top,
        // giving c26 down to c1.
        comment("c26", "ann-id", ann);
        refresh(activity.findViewById(R.id.swipe_container));
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals(numbered("c", 26, 1), rows(list, R.id.tv_comment));
        // The spinner must stop once the refreshed comments are in.
        assertTrue(!((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void signedInUserAddsDeletesOwnAndReportsOthers() throws Exception {
        ParseUser me = signIn("Me");
        // The count starts at 3 so the waits below expect 5 after the user's comment and 4 after
        // its delete.
        postId = create("BlogPost", "{\"title\":\"Talked about\",\"postCommentCount\":3}");
        String bob = profile("Bob", "bob-id");
        String bobsComment = comment("Hello", "bob-id", bob);
        CommentsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        waitFor(() -> list.getAdapter() != null);

        activity.findViewById(R.id.btn_send).performClick();
        // An empty field only raises this toast; nothing is sent.
        assertEquals("Please enter comment.", ShadowToast.getTextOfLatestToast());

        EditText field = activity.findViewById(R.id.et_comment);
        field.setText("Nice");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The new comment goes above Bob's, carries the signed-in user's name, and the field is
        // cleared.
        assertEquals(Arrays.asList("Nice", "Hello"), rows(list, R.id.tv_comment));
        assertEquals("Me", rows(list, R.id.tv_name).get(0));
        assertEquals("", field.getText().toString());
        // Reads the stored record back to check the author id, the UserProfile pointer, and an ACL
        // with public read but write only for the author.
        JSONObject saved = find("PostComment", "{\"blogPostId\":\"" + postId + "\",\"comment\":\"Nice\"}").getJSONObject(0);
        assertEquals(me.getObjectId(), saved.getString("userObjectId"));
        assertEquals("UserProfile", saved.getJSONObject("userProfile").getString("className"));
        JSONObject acl = saved.getJSONObject("ACL");
        assertTrue(acl.getJSONObject("*").getBoolean("read") && !acl.getJSONObject("*").has("write"));
        assertTrue(acl.getJSONObject(me.getObjectId()).getBoolean("write"));
        waitFor(() -> commentCount() == 5);

        list.scrollToPosition(0);
        // The user's own row offers delete and nothing else.
        assertEquals(Arrays.asList(R.id.action_delete),
                openOptions(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_options)));
        chooseOption(R.id.action_delete);
        confirm();
        // Delete goes through a confirmation, then removes both the row and the server record.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, find("PostComment", "{\"blogPostId\":\"" + postId + "\",\"comment\":\"Nice\"}").length());
        waitFor(() -> commentCount() == 4);

        // Bob's comment, the top row again, can only be reported; the report must name the
        // reporter and point at that comment.
        reportTopRow(list, "PostCommentReport", new JSONObject().put("reportedBy", me.getObjectId())
                .put("postComment", pointer("PostComment", bobsComment)));
    }

    /** The post's comment count as the server keeps it; Bob's seeded comment counts too. */
    private int commentCount() throws Exception {
        // Reads the post directly by id, outside the app.
        return rest("GET", "classes/BlogPost/" + postId, null).getInt("postCommentCount");
    }

    @Test
    public void signedOutUserCanNeitherCommentNorReport() throws Exception {
        // Seeded over REST, so a row exists although no one is signed in.
        comment("Hello", "bob-id", profile("Bob", "bob-id"));
        CommentsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        waitFor(() -> list.getAdapter() != null);

        ((EditText) activity.findViewById(R.id.et_comment)).setText("Nice");
        activity.findViewById(R.id.btn_send).performClick();
        // Sending while signed out only raises the sign-in toast.
        assertEquals("Please sign in with Google to comment.", ShadowToast.getTextOfLatestToast());

        // Every row offers only report when signed out, and choosing it asks for sign-in instead
        // of reporting.
        assertEquals(Arrays.asList(R.id.action_report),
                openOptions(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_options)));
        chooseOption(R.id.action_report);
        assertEquals("Please login with Google to report comment.", ShadowToast.getTextOfLatestToast());
    }

    /** Lets the server answer, or refuse, queries for comments; all else stays allowed. */
    private static void allowFind(boolean allowed) throws Exception {
        JSONObject all = new JSONObject().put("*", true);
        // An empty permission object grants find to nobody, so comment queries fail; every other
        // operation is listed with "*" so it stays open to everyone.
        JSONObject permissions = new JSONObject().put("find", allowed ? all : new JSONObject()).put("get", all)
                .put("count", all).put("create", all).put("update", all).put("delete", all).put("addField", all);
        rest("PUT", "schemas/PostComment", new JSONObject().put("classLevelPermissions", permissions).toString());
    }

    @Test
    public void refreshEndsAndACommentShowsWhenTheListFailedToLoad() throws Exception {
        signIn("Me");
        comment("Hello", "bob-id", profile("Bob", "bob-id"));
        allowFind(false);
        try {
            CommentsActivity activity = open();
            // Gives the failing first load time to finish before the refresh is tried.
            settle(500);
            SwipeRefreshLayout swipeContainer = activity.findViewById(R.id.swipe_container);
            refresh(swipeContainer);
            // Even with the load refused, the refresh must end rather than spin forever.
            waitFor(() -> !swipeContainer.isRefreshing());

            ((EditText) activity.findViewById(R.id.et_comment)).setText("First");
            activity.findViewById(R.id.btn_send).performClick();
            RecyclerView list = activity.findViewById(R.id.rv_comments);
            waitFor(() -> list.getAdapter() != null);
            // Sending still works after the failed load, and the list then shows just the new
            // comment.
            assertEquals(Arrays.asList("First"), rows(list, R.id.tv_comment));
        } finally {
            // Restored in finally so later tests can query comments whatever happens here.
            allowFind(true);
        }
    }

    @Test
    public void recycledRowDropsTheAvatarOfAnotherAuthor() throws Exception {
        comment("Hello", "bob-id", profile("Bob", "bob-id"));
        comment("Hi", "ann-id", profileWithPicture("Ann", "ann-id"));
        RecyclerView list = open().findViewById(R.id.rv_comments);
        waitFor(() -> list.getAdapter() != null);
        // Bob has no picture and Ann has one, so a row rebound from one author to the other must
        // not keep the other's avatar.
        assertRecycledRowDropsImage(list, R.id.iv_hero);
    }
}
