/*
 * Tests the trailers screen and the profile editor. The trailers test seeds 23 trailer posts
 * between other categories and checks that only the trailers category lists, newest first, in a
 * first page of 20 that scrolling extends and a refresh tops up, and that taps open only supported
 * post types. The profile test signs in, waits for the form to load, and checks the name and bio
 * rules before a save that finishes the activity and stores the profile both on the server and
 * locally. List reading reuses CommentsTest's static helpers.
 */
package com.talrivex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.ui.activity.BlogPostActivity;
import com.talrivex.ui.activity.EditProfileActivity;
import com.talrivex.ui.activity.TrailersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.talrivex.CommentsTest.numbered;
import static com.talrivex.CommentsTest.rows;
import static com.talrivex.CommentsTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrailersAndProfileTest extends AppTest {

    @Test
    public void trailersPageRefreshAndOpen() throws Exception {
        purge("BlogPost", "BlogPostSummary");
        HomeTest.post("Other 1", "simplePost", "news");
        for (int i = 1; i <= 22; i++) {
            HomeTest.post("T" + i, "simplePost", "trailers");
        }
        // T23 is newest and of type ottVideo, which the tap on row 1 relies on once T24 is added
        // above it.
        HomeTest.post("T23", "ottVideo", "trailers");
        HomeTest.post("Other 2", "simplePost", "news");

        TrailersActivity activity = Robolectric.buildActivity(TrailersActivity.class).setup().get();
        // the fragment's root list takes the fragment's id
        RecyclerView list = activity.findViewById(R.id.f_trailers);
        waitFor(() -> list.getAdapter() != null);
        // The news posts are absent and the first page holds 20: T23 down to T4.
        assertEquals(numbered("T", 23, 4), rows(list, R.id.tv_title_post_summary));
        assertEquals("T23 summary", rows(list, R.id.tv_content_post_summary).get(0));

        scrollDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals(numbered("T", 23, 1), rows(list, R.id.tv_title_post_summary));

        // T24 is a summary with a hero image and no BlogPost behind it; it still lists after the
        // refresh.
        create("BlogPostSummary", "{\"title\":\"T24\",\"summaryContent\":\"T24 summary\",\"postType\":\"simplePost\","
                + "\"category\":\"trailers\",\"heroImage\":" + file("hero.gif", gif(8, 4)) + "}");
        refresh(activity.findViewById(R.id.swipe_container));
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        List<String> titles = rows(list, R.id.tv_title_post_summary);
        assertEquals(numbered("T", 24, 1), titles);

        list.scrollToPosition(0);
        waitFor(() -> true);
        // After the refresh T24 is row 0 and T23 row 1, so row 1 only toasts while row 0 opens the
        // post with its title.
        HomeTest.tap(list, 1);
        assertEquals(activity.getString(R.string.toast_not_supported_post_type), ShadowToast.getTextOfLatestToast());
        HomeTest.tap(list, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogPostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("T24", opened.getStringExtra("title"));

        // T24 is the only row with a hero image, so a row rebound to another trailer must drop it.
        assertRecycledRowDropsImage(list, R.id.iv_hero_post_summary);
    }

    @Test
    public void editProfileChecksAndSaves() throws Exception {
        ParseUser me = signIn("Me");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        EditText bio = activity.findViewById(R.id.et_short_bio);
        // The fields are read only once the name field is enabled, by which point they hold the
        // loaded profile.
        waitFor(name::isEnabled);
        assertEquals("Me", name.getText().toString());
        assertEquals("Me's bio", bio.getText().toString());
        assertEquals(me.getEmail(), ((EditText) activity.findViewById(R.id.et_email)).getText().toString());

        // A name of only spaces is refused, so the name is judged after trimming.
        name.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Please enter name to save.", ShadowToast.getTextOfLatestToast());

        name.setText("Mia");
        // 251 characters is one over the limit and is refused; 250 below is accepted, so the limit
        // includes 250.
        bio.setText(new String(new char[251]).replace('\0', 'b'));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Short bio can not be more than 250 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        bio.setText(new String(new char[250]).replace('\0', 'b'));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A valid save finishes with RESULT_OK while the server write lands later, hence the wait;
        // the profile is also pinned locally.
        waitFor(() -> find("UserProfile", "{\"userObjectId\":\"" + me.getObjectId() + "\",\"name\":\"Mia\"}").length() == 1);
        UserProfile pinned = ParseQuery.getQuery(UserProfile.class).fromLocalDatastore()
                .whereEqualTo("userObjectId", me.getObjectId()).getFirst();
        assertEquals("Mia", pinned.getName());
    }
}
