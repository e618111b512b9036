/*
 * Tests the home screen: post() creates a BlogPost with its BlogPostSummary, the GIF folder is
 * filled with files, and Movie records get uploaded posters. Each test waits until the pager and
 * lists have laid out their children, then clicks or sends touches and reads the intent the
 * activity started through Robolectric's shadow. pages() maps each pager child to the position in
 * its tag, so checks do not depend on child order. Tests purge the classes they list first, since
 * other tests seed the same classes.
 */
package com.talrivex;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrivex.model.gifskey.Datum;
import com.talrivex.model.parse.Movie;
import com.talrivex.ui.activity.BlogPostActivity;
import com.talrivex.ui.activity.EditProfileActivity;
import com.talrivex.ui.activity.GifFullViewActivity;
import com.talrivex.ui.activity.MainActivity;
import com.talrivex.ui.activity.TrailersActivity;
import com.talrivex.ui.activity.UserReviewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Seeds a post and its summary; returns the post's id. */
    static String post(String title, String postType, String category) throws Exception {
        // Values are spliced into the JSON unescaped, so titles must hold no quotes or
        // backslashes; the summary links back through the returned id.
        String id = create("BlogPost", "{\"title\":\"" + title + "\",\"content\":\"" + title + " text\",\"postType\":\""
                + postType + "\",\"category\":\"" + category + "\"}");
        create("BlogPostSummary", "{\"title\":\"" + title + "\",\"summaryContent\":\"" + title + " summary\",\"postType\":\""
                + postType + "\",\"category\":\"" + category + "\",\"blogPostId\":\"" + id + "\"}");
        return id;
    }

    static void tap(RecyclerView list, int position) {
        // The row must be laid out, or findViewByPosition returns null.
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 10 ms apart, go through the list's own touch
        // handling as a real tap would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Map<Integer, View> pages(ViewPager pager) {
        Map<Integer, View> pages = new TreeMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each page is tagged under the layout id with its adapter position; the TreeMap keys
            // them in position order.
            pages.put((Integer) page.getTag(R.layout.pager_item_latest), page);
        }
        return pages;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.tv_content_post_summary)).getText().toString();
    }

    @Test
    public void homeShowsLatestPostsNewestFirst() throws Exception {
        // Purged so the two posts below are the only ones listed.
        purge("BlogPost", "BlogPostSummary");
        post("First post", "simplePost", "news");
        post("Second post", "videoLink", "news");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_latest);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);

        Map<Integer, View> pages = pages(pager);
        // Newest first: the post created second is at position 0.
        assertEquals("Second post", title(pages.get(0)));
        assertEquals("First post", title(pages.get(1)));
    }

    @Test
    public void homeOpensPostsMoviesGifsAndMenus() throws Exception {
        purge("BlogPost", "BlogPostSummary", "Movie");
        // Created in the order Unsupported, A, B, C, so newest first they sit at C=0, B=1, A=2 and
        // Unsupported=3.
        post("Unsupported", "ottVideo", "news");
        post("A", "simplePost", "news");
        String b = post("B", "simplePost", "news");
        post("C", "photoAlbumLessContent", "news");
        create("Movie", "{\"name\":\"M1\",\"poster\":" + file("m1.gif", gif(2, 3)) + "}");
        // M2 is created last and is the one checked at position 0.
        String m2 = create("Movie", "{\"name\":\"M2\",\"poster\":" + file("m2.gif", gif(2, 3)) + "}");
        File gifs = new File(System.getProperty("gifskey.dir"));
        gifs.mkdirs();
        // Old files are removed so the list holds only cat and dog.
        for (File old : gifs.listFiles()) {
            old.delete();
        }
        Files.write(new File(gifs, "cat.gif").toPath(), gif(20, 10));
        Files.write(new File(gifs, "dog.gif").toPath(), gif(30, 15));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_latest);
        RecyclerView movies = activity.findViewById(R.id.rv_movies);
        RecyclerView gifList = activity.findViewById(R.id.rv_gifs);
        waitFor(() -> pager.getAdapter() != null && movies.getChildCount() == 2 && gifList.getChildCount() == 2);

        // the pager: a tap opens the post at its position
        pages(pager).get(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogPostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(b, opened.getStringExtra("blogPostId"));
        assertEquals(1, opened.getIntExtra("postPosition", -1));
        assertEquals("B", opened.getStringExtra("title"));

        // The pager keeps only pages near the current one as children, so position 3 is awaited
        // after moving there.
        pager.setCurrentItem(3);
        waitFor(() -> pages(pager).containsKey(3));
        pages(pager).get(3).performClick();
        // The ottVideo post only raises a toast and starts nothing.
        assertEquals(activity.getString(R.string.toast_not_supported_post_type), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

        // the movies: names shown, a tap pins the movie and opens its reviews
        assertEquals("M2", ((TextView) movies.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name)).getText().toString());
        // A tap opens the movie's reviews with its id and pins it, which the local-datastore
        // lookup below proves.
        tap(movies, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserReviewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(m2, opened.getStringExtra("movieId"));
        assertEquals("M2", ParseQuery.getQuery(Movie.class).fromLocalDatastore().get(m2).getName());

        // the GIFs from the stand-in: a tap opens the full view with that GIF
        tap(gifList, 1);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifFullViewActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries the Datum as a parcel; dog's fixed-width image points at the local
        // media URL and keeps the file's width of 30 as a string.
        Datum datum = opened.getParcelableExtra("gifDatum");
        assertEquals("dog", datum.getId());
        assertEquals("http://localhost:1338/media/dog.gif", datum.getImages().getFixedWidth().getUrl());
        assertEquals("30", datum.getImages().getFixedWidth().getWidth());

        // the menu: Trailers always, Edit profile only while signed in
        Menu menu = new PopupMenu(activity, pager).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_edit_profile).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_trailers));
        assertEquals(TrailersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signIn("Reader");
        assertNotNull(ParseUser.getCurrentUser());
        // Visibility is set in onPrepareOptionsMenu, so it runs again after signing in.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_edit_profile).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_edit_profile));
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
