/*
 * Runs UserReviewsActivity under Robolectric against seeded backend records, waiting on view state
 * before each check. The helpers share movieId: movie() sets it and must run before review() or
 * open(), while opensWithoutThePinnedMovie sets it itself and skips the pin. rate() opens the
 * rating dialog, finds it by its fragment tag and returns only once the dialog has left the
 * fragment manager. The tests cover paging and refresh, unpinning on exit, a signed-in user
 * rating, changing and deleting a review, reporting, recreation with the dialog open, and a movie
 * that was never pinned.
 */
package com.talrivex;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talrivex.model.parse.Movie;
import com.talrivex.ui.activity.UserReviewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.talrivex.CommentsTest.numbered;
import static com.talrivex.CommentsTest.pointer;
import static com.talrivex.CommentsTest.profile;
import static com.talrivex.CommentsTest.rows;
import static com.talrivex.CommentsTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserReviewsTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so this starts null in every test until movie() or
     * a test assigns it.
     */
    private String movieId;

    /** Seeds a movie and pins it, as the home screen does before it opens the reviews. */
    private void movie(String name) throws Exception {
        // The name is spliced into the JSON without escaping, so it must not hold quotes or
        // backslashes.
        movieId = create("Movie", "{\"name\":\"" + name + "\",\"poster\":" + file("poster.gif", gif(4, 6)) + "}");
        // The pinned copy in the local datastore is what the first test waits to see removed after
        // destroy, and what opensWithoutThePinnedMovie leaves out.
        ParseQuery.getQuery(Movie.class).get(movieId).pin();
    }

    /**
     * JSONObject escapes the title, unlike movie(); the body is always the title plus " text", and
     * the new record's id is returned so a test can point at it.
     */
    private String review(String title, double rating, String userId, String profileId) throws Exception {
        return create("UserReview", new JSONObject().put("movieId", movieId).put("reviewTitle", title)
                .put("review", title + " text").put("rating", rating).put("userObjectId", userId)
                .put("userProfile", pointer("UserProfile", profileId)).toString());
    }

    private ActivityController<UserReviewsActivity> open() {
        // setup() takes the activity through create, start and resume; the controller is returned
        // so tests can recreate or destroy it.
        return Robolectric.buildActivity(UserReviewsActivity.class, new Intent().putExtra("movieId", movieId)).setup();
    }

    private static String text(UserReviewsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(UserReviewsActivity activity) {
        return activity.findViewById(R.id.rv_user_reviews);
    }

    /** Taps the rating row, fills the dialog and saves. */
    private static void rate(UserReviewsActivity activity, float rating, String title, String text) {
        activity.findViewById(R.id.ll_your_rating).performClick();
        // The dialog may not be in the fragment manager right after the click, so this polls
        // rather than looking it up once.
        waitFor(() -> dialog(activity) != null);
        // The reference is kept because the tag lookup gives null once the dialog is gone, and the
        // wait below needs this instance.
        DialogFragment dialog = dialog(activity);
        View view = dialog.getView();
        ((RatingBar) view.findViewById(R.id.rb_rating)).setRating(rating);
        ((EditText) view.findViewById(R.id.et_review_title)).setText(title);
        ((EditText) view.findViewById(R.id.et_review)).setText(text);
        view.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !dialog.isAdded());
    }

    @Test
    public void showsMovieAndPagesReviewsThenUnpinsOnExit() throws Exception {
        movie("Space Film");
        String ann = profile("Ann", "ann-id");
        for (int i = 1; i <= 22; i++) {
            // Ratings cycle through i % 5 + 0.5, so r3 gets 3.5 and r5 gets 0.5.
            review("r" + i, i % 5 + 0.5, "ann-id", ann);
        }
        ActivityController<UserReviewsActivity> controller = open();
        UserReviewsActivity activity = controller.get();
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter() != null && "Space Film".contentEquals(activity.getTitle()));
        // The first load holds fewer than all 22 reviews; the rest arrive only after scrollDown.
        assertEquals(numbered("r", 22, 3), rows(list, R.id.tv_review_title));
        assertEquals("Ann", rows(list, R.id.tv_name).get(0));
        assertEquals("r22 text", rows(list, R.id.tv_review).get(0));
        // With r22 at position 0 and one review per row, position 19 holds r3, rated 3 % 5 + 0.5 =
        // 3.5.
        assertEquals(3.5f, ((RatingBar) list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.rb_rating)).getRating(), 0);
        // No user is signed in here, so the label asks the user to rate the movie.
        assertEquals(activity.getString(R.string.rate_movie), text(activity, R.id.tv_your_rating_label));

        scrollDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // Made after the list has loaded, this review appears only once the swipe refresh runs.
        review("r23", 5, "ann-id", ann);
        refresh(activity.findViewById(R.id.swipe_container));
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals(numbered("r", 23, 1), rows(list, R.id.tv_review_title));

        // Signed out, the tap shows a toast instead of the rating dialog.
        activity.findViewById(R.id.ll_your_rating).performClick();
        assertEquals(activity.getString(R.string.rate_movie_signin_message), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        controller.pause().stop().destroy();
        // The unpin may finish after destroy returns, so the local count is polled until the movie
        // is gone.
        waitFor(() -> ParseQuery.getQuery(Movie.class).fromLocalDatastore().whereEqualTo("objectId", movieId).count() == 0);
    }

    @Test
    public void signedInUserRatesChangesAndDeletesOwnReview() throws Exception {
        movie("Quiet Film");
        ParseUser me = signIn("Me");
        UserReviewsActivity activity = open().get();
        // Both the empty view and the rating row must be visible, as no reviews exist and a user
        // is signed in.
        waitFor(() -> activity.findViewById(R.id.tv_no_reviews).getVisibility() == View.VISIBLE);
        waitFor(() -> activity.findViewById(R.id.ll_your_rating).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.rate_movie), text(activity, R.id.tv_your_rating_label));

        rate(activity, 4.5f, "Calm", "Slow and good");
        // A rating with a fraction shows as "4.5", while a whole one shows as "3".
        assertEquals("4.5", text(activity, R.id.tv_your_rating));
        assertEquals(activity.getString(R.string.your_rating), text(activity, R.id.tv_your_rating_label));
        JSONObject saved = find("UserReview", "{\"movieId\":\"" + movieId + "\"}").getJSONObject(0);
        assertEquals(me.getObjectId(), saved.getString("userObjectId"));
        assertEquals("Calm", saved.getString("reviewTitle"));
        assertEquals(4.5, saved.getDouble("rating"), 0);
        // The profile is stored as a pointer, so it comes back as an object carrying className.
        assertEquals("UserProfile", saved.getJSONObject("userProfile").getString("className"));
        // The ACL must give the signed-in user write access to the review.
        assertTrue(saved.getJSONObject("ACL").getJSONObject(me.getObjectId()).getBoolean("write"));

        // opened again, the review is listed and the dialog holds it
        UserReviewsActivity again = open().get();
        RecyclerView list = list(again);
        // Waiting for "4.5" makes sure the user's own review has loaded into the new activity
        // before the dialog opens.
        waitFor(() -> list.getAdapter() != null && "4.5".equals(text(again, R.id.tv_your_rating)));
        rate(again, 3f, "Calm", "Slow and good");
        assertEquals("3", text(again, R.id.tv_your_rating));
        assertEquals(3f, ((RatingBar) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_rating)).getRating(), 0);
        // The query asks for rating 3, so the stored review now holds the new rating.
        assertEquals(1, find("UserReview", "{\"movieId\":\"" + movieId + "\",\"rating\":3}").length());

        // On the user's own review the options menu offers only delete.
        assertEquals(Arrays.asList(R.id.action_delete),
                openOptions(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_options)));
        chooseOption(R.id.action_delete);
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, find("UserReview", "{\"movieId\":\"" + movieId + "\"}").length());
        assertEquals(activity.getString(R.string.rate_movie), text(again, R.id.tv_your_rating_label));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_reviews).getVisibility());

        // reviews loaded again after the last one went: the list shows and the empty view goes
        review("Fine", 4, "bob-id", profile("Bob", "bob-id"));
        // The public reload is called directly, so no swipe refresh is needed.
        again.getUserReviewsFromAPI();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_no_reviews).getVisibility());
    }

    @Test
    public void reportsOthersReview() throws Exception {
        movie("Loud Film");
        review("Fine", 3, "cy-id", profile("Cy", "cy-id"));
        // Bob's review is made after Cy's, so it is the top row that reportTopRow reports,
        // matching the expected pointer to bobs.
        String bobs = review("Bad", 1, "bob-id", CommentsTest.profileWithPicture("Bob", "bob-id"));
        ParseUser me = signIn("Me");
        ActivityController<UserReviewsActivity> controller = open();
        UserReviewsActivity activity = controller.get();
        RecyclerView list = list(activity);
        waitFor(() -> list.getAdapter() != null);

        reportTopRow(list, "UserReviewReport", new JSONObject().put("reportedBy", me.getObjectId())
                .put("userReview", pointer("UserReview", bobs)));
        assertRecycledRowDropsImage(list, R.id.iv_hero);

        // turned while the rating dialog is open, the screen comes back with the dialog
        activity.findViewById(R.id.ll_your_rating).performClick();
        waitFor(() -> dialog(activity) != null);
        // recreate() destroys the activity and builds a new one; the dialog must be looked up
        // again on the new instance.
        UserReviewsActivity turned = controller.recreate().get();
        DialogFragment restored = dialog(turned);
        // The restored dialog still shows the movie name, so it kept its state through recreation.
        assertEquals("Loud Film", ((TextView) restored.getView().findViewById(R.id.tv_movie_name)).getText().toString());
        ((RatingBar) restored.getView().findViewById(R.id.rb_rating)).setRating(2);
        restored.getView().findViewById(R.id.btn_save).performClick();
        waitFor(() -> !restored.isAdded());
        assertEquals("2", text(turned, R.id.tv_your_rating));
        // The title survives recreation as well.
        assertEquals("Loud Film", turned.getTitle().toString());
    }

    private static DialogFragment dialog(UserReviewsActivity activity) {
        // The tag must match the one the activity gives the dialog; with no dialog shown this
        // returns null.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("currentUserReviewDialog");
    }

    @Test
    public void opensWithoutThePinnedMovie() throws Exception {
        // The record exists on the backend but is never pinned.
        movieId = create("Movie", "{\"name\":\"Unpinned\",\"poster\":" + file("poster.gif", gif(4, 6)) + "}");
        UserReviewsActivity activity = open().get();
        waitFor(() -> activity.findViewById(R.id.tv_no_reviews).getVisibility() == View.VISIBLE);
        // With no pinned movie the title stays empty, while the review list still loads and shows
        // its empty view.
        assertEquals("", activity.getTitle().toString());
    }
}
