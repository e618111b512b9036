/*
 * Robolectric tests of BlogPostActivity against posts seeded on the server. They cover loading by
 * id, by link and by list position, the love toggle with and without a signed-in user, and the
 * hand-off to PhotoAlbumActivity. Each test creates its posts through AppTest's REST helpers and
 * opens the activity with an intent. It then waits for the asynchronous load to fill the views
 * before checking views, started intents and server state.
 */
package com.talrivex;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivex.ui.activity.BlogPostActivity;
import com.talrivex.ui.activity.CommentsActivity;
import com.talrivex.ui.activity.MainActivity;
import com.talrivex.ui.activity.PhotoAlbumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogPostTest extends AppTest {

    /**
     * Points the intent at BlogPostActivity and runs it through create, start and resume; loading
     * is still pending when this returns.
     */
    private static ActivityController<BlogPostActivity> open(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), BlogPostActivity.class);
        return Robolectric.buildActivity(BlogPostActivity.class, intent).setup();
    }

    private static ActivityController<BlogPostActivity> openById(String id) {
        // The content text turns non-empty only once the post has loaded, which makes it the
        // readiness signal.
        ActivityController<BlogPostActivity> controller = open(new Intent().putExtra("blogPostId", id));
        waitFor(() -> text(controller.get(), R.id.tv_content).length() > 0);
        return controller;
    }

    private static String text(BlogPostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int loveIcon(BlogPostActivity activity) {
        // The resource id the current drawable was created from tells which love icon is showing.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_love)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readsPostByIdWithAuthorVideoShareAndComments() throws Exception {
        // htmlContent with tags exercises the HTML path, and the videoLink type exposes the video
        // button with its own text.
        String id = create("BlogPost", new JSONObject().put("title", "Big news").put("postType", "videoLink")
                .put("htmlContent", "<p>Read <b>this</b></p>").put("postLoveCount", 4).put("postCommentCount", 2)
                .put("authorId", "a1").put("authorName", "Ann").put("authorBio", "Writes")
                .put("videoUrl", "http://localhost/video").put("videoButtonText", "Watch trailer").toString());
        BlogPostActivity activity = openById(id).get();

        assertEquals("Big news", text(activity, R.id.tv_title));
        // The tags are rendered away and the paragraph's trailing whitespace is trimmed, leaving
        // Read this.
        assertEquals("Read this", text(activity, R.id.tv_content).trim());
        // The post was created moments earlier, so its date reads as just now.
        assertEquals(activity.getString(R.string.just_now), text(activity, R.id.tv_date));
        assertEquals("4", text(activity, R.id.tv_love_count));
        assertEquals("2", text(activity, R.id.tv_comment_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_author).getVisibility());
        assertEquals("Ann", text(activity, R.id.tv_author_name));
        assertEquals("Writes", text(activity, R.id.tv_author_bio));
        assertEquals("Watch trailer", text(activity, R.id.tv_video_link));

        activity.findViewById(R.id.tv_video_link).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://localhost/video", video.getDataString());

        activity.findViewById(R.id.iv_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(id, comments.getStringExtra("blogPostId"));

        // Both the share icon and the share menu item start a chooser; the loop checks the two in
        // turn, each wrapping text made of the title and the post's link.
        activity.findViewById(R.id.iv_share).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Big news https://www.moviesite.example/posts/" + id, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void opensFromLinkAndGoesHomeOnBack() throws Exception {
        // Plain content with no htmlContent, so the simple text path is used.
        String id = create("BlogPost", "{\"title\":\"Linked\",\"content\":\"Plain words\",\"postType\":\"simplePost\"}");
        ActivityController<BlogPostActivity> controller = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.moviesite.example/posts/" + id)));
        BlogPostActivity activity = controller.get();
        waitFor(() -> text(activity, R.id.tv_content).length() > 0);
        assertEquals("Linked", text(activity, R.id.tv_title));
        assertEquals("Plain words", text(activity, R.id.tv_content));

        // Opened from a link, back leads to MainActivity instead of just closing.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensByPositionWithNeighbours() throws Exception {
        // Purged first, so the three posts below are the only ones; created as P2, P1, P0, the
        // newest lands at position 0.
        purge("BlogPost");
        create("BlogPost", "{\"title\":\"P2\",\"content\":\"c\",\"postType\":\"simplePost\"}");
        String p1 = create("BlogPost", "{\"title\":\"P1\",\"content\":\"c\",\"postType\":\"simplePost\"}");
        create("BlogPost", "{\"title\":\"P0\",\"content\":\"c\",\"postType\":\"simplePost\"}");

        BlogPostActivity first = open(new Intent().putExtra("postPosition", 0)).get();
        // The next button appears once the neighbour lookup finishes, so the test waits for it.
        waitFor(() -> first.findViewById(R.id.fab_next_post).getVisibility() == View.VISIBLE);
        assertEquals("P0", text(first, R.id.tv_title));
        // Position 0 has no previous post, so that button stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.fab_previous_post).getVisibility());

        BlogPostActivity middle = open(new Intent().putExtra("postPosition", 1).putExtra("blogPostId", p1)).get();
        waitFor(() -> middle.findViewById(R.id.fab_next_post).getVisibility() == View.VISIBLE);
        assertEquals("P1", text(middle, R.id.tv_title));
        assertEquals(View.VISIBLE, middle.findViewById(R.id.fab_previous_post).getVisibility());

        // The next button starts a new instance one position further on, from 1 to 2.
        middle.findViewById(R.id.fab_next_post).performClick();
        Intent next = shadowOf(middle).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("postPosition", -1));
        BlogPostActivity last = open(next).get();
        waitFor(() -> text(last, R.id.tv_title).equals("P2"));
        waitFor(() -> last.findViewById(R.id.fab_previous_post).getVisibility() == View.VISIBLE);
        // The last of three posts has no next post.
        assertEquals(View.GONE, last.findViewById(R.id.fab_next_post).getVisibility());
    }

    @Test
    public void lovesAndUnlovesWhenSignedIn() throws Exception {
        String id = create("BlogPost", "{\"title\":\"Lovely\",\"content\":\"c\",\"postType\":\"simplePost\",\"postLoveCount\":7}");

        // Opened before signIn, so no user is current and the love click only shows a sign-in
        // toast.
        BlogPostActivity anonymous = openById(id).get();
        anonymous.findViewById(R.id.iv_love).performClick();
        assertEquals("Please sign in with Google to love. ", ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(anonymous, R.id.tv_love_count));

        signIn("Lover");
        BlogPostActivity activity = openById(id).get();
        // The love click listener appears only once the user's love state has loaded.
        waitFor(() -> activity.findViewById(R.id.iv_love).hasOnClickListeners());
        assertEquals(R.drawable.ic_favorite_border_blue, loveIcon(activity));
        activity.findViewById(R.id.iv_love).performClick();
        // Icon and count change at once, from 7 to 8, before the server confirms; the waits below
        // then see one PostLove row and a stored count of 8.
        assertEquals(R.drawable.ic_favorite_blue, loveIcon(activity));
        assertEquals("8", text(activity, R.id.tv_love_count));
        waitFor(() -> find("PostLove", "{\"blogPostId\":\"" + id + "\"}").length() == 1);
        waitFor(() -> loveCount(id) == 8);

        BlogPostActivity again = openById(id).get();
        // A fresh activity reads the loved state back from the server, so the test waits before
        // unloving.
        waitFor(() -> loveIcon(again) == R.drawable.ic_favorite_blue);
        waitFor(() -> text(again, R.id.tv_love_count).equals("8"));
        again.findViewById(R.id.iv_love).performClick();
        assertEquals(R.drawable.ic_favorite_border_blue, loveIcon(again));
        assertEquals("7", text(again, R.id.tv_love_count));
        // Unloving deletes the PostLove row and brings the stored count back to 7.
        waitFor(() -> find("PostLove", "{\"blogPostId\":\"" + id + "\"}").length() == 0);
        waitFor(() -> loveCount(id) == 7);
    }

    private static int loveCount(String id) throws Exception {
        // Read with the master key straight from the server, not from the activity.
        return rest("GET", "classes/BlogPost/" + id, null).getInt("postLoveCount");
    }

    @Test
    public void opensAlbumOrHero() throws Exception {
        // Two tiny GIFs are uploaded so the album entries are real File pointers.
        String photo1 = file("p1.gif", gif(2, 2));
        String photo2 = file("p2.gif", gif(2, 2));
        String id = create("BlogPost", "{\"title\":\"Album\",\"content\":\"c\",\"postType\":\"photoAlbumLessContent\","
                + "\"albumContent\":\"Premiere night\",\"album\":[" + photo1 + "," + photo2 + "]}");
        BlogPostActivity activity = openById(id).get();
        // For the photoAlbumLessContent type, the video link view serves as the album button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_link).getVisibility());

        activity.findViewById(R.id.tv_video_link).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> urls = album.getStringArrayListExtra("album");
        assertEquals(2, urls.size());
        // The first URL ends with p1.gif, so album order is kept from the post.
        assertTrue(urls.get(0).endsWith("p1.gif"));

        // The album intent is fed straight into PhotoAlbumActivity, giving one pager page per URL
        // and the post's album content as the caption.
        PhotoAlbumActivity albumActivity = Robolectric.buildActivity(PhotoAlbumActivity.class, album).setup().get();
        assertEquals(2, ((ViewPager) albumActivity.findViewById(R.id.vp_album)).getAdapter().getCount());
        assertEquals("Premiere night", ((TextView) albumActivity.findViewById(R.id.tv_album_content)).getText().toString());

        String plain = create("BlogPost", "{\"title\":\"Hero\",\"content\":\"c\",\"postType\":\"simplePost\","
                + "\"heroImageUrl\":\"http://localhost:1337/hero.gif\"}");
        BlogPostActivity heroPost = openById(plain).get();
        // A post with only a hero image passes heroImageUrl and no album, which the album activity
        // turns into a single page.
        heroPost.findViewById(R.id.iv_hero).performClick();
        Intent hero = shadowOf(heroPost).getNextStartedActivity();
        assertEquals("http://localhost:1337/hero.gif", hero.getStringExtra("heroImageUrl"));
        PhotoAlbumActivity heroActivity = Robolectric.buildActivity(PhotoAlbumActivity.class, hero).setup().get();
        assertEquals(1, ((ViewPager) heroActivity.findViewById(R.id.vp_album)).getAdapter().getCount());
    }
}
