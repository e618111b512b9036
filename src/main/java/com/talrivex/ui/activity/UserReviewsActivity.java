/*
 * Shows the user reviews for one movie, whose id comes from the movieId intent extra, under a
 * collapsing toolbar with the movie's title and poster read from the Parse local datastore. The
 * hosted UserReviewsFragment drives loading through interface callbacks: pages of 20 reviews
 * newest first, newer reviews on refresh, and the signed-in user's own review.
 * CurrentUserReviewDialog reads the movie and the own review back through getters and hands edits
 * to saveCurrentUserReview. The reviews list, the isLoadingUserReviews flag and currentUserReview
 * are the state these paths share. Deleting and reporting a review each go through a confirmation
 * dialog first.
 */
package com.talrivex.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrivex.R;
import com.talrivex.model.parse.CurrentUserWriteACL;
import com.talrivex.model.parse.Movie;
import com.talrivex.model.parse.UserReview;
import com.talrivex.model.parse.UserReviewReport;
import com.talrivex.ui.fragment.CurrentUserReviewDialog;
import com.talrivex.ui.fragment.UserReviewsFragment;
import com.talrivex.util.Utilities;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class UserReviewsActivity extends BaseActivity implements UserReviewsFragment.OnFragmentInteractionListener,
        CurrentUserReviewDialog.OnFragmentInteractionListener, View.OnClickListener {

    private UserReviewsFragment userReviewsFragment;
    private ImageView ivPoster;
    private ProgressDialog progressDialog;
    private String movieId;
    /**
     * Reviews held so far, newest first, and null until the first non-empty result. Its size is
     * the skip for paging, and its first item's date is the lower bound for refresh.
     */
    private List<UserReview> userReviews;
    /**
     * Poster size in pixels, set in onCreate from the screen width. The width is also passed to
     * the review dialog.
     */
    private int height;
    private int width;
    /**
     * Guards both list queries so only one runs at a time, and each callback clears it whatever
     * the outcome.
     */
    private boolean isLoadingUserReviews;
    private FloatingActionButton fabScrollToTop;
    /**
     * Read once in onCreate, so every sign-in check on this screen uses the user who was signed in
     * when it was created.
     */
    private ParseUser currentUser;
    /**
     * The review dialog most recently shown or restored, kept so a save or onDestroy can close it.
     */
    private DialogFragment currentUserReviewDialog;
    private Movie movie;
    /**
     * The signed-in user's own review for this movie, or null. The lookup or a save sets it, and a
     * successful delete clears it.
     */
    private UserReview currentUserReview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reviews);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeToolbarFont(toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        // The expanded title is transparent, so only the poster shows while the toolbar is open.
        // The title becomes visible once it collapses.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
        collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.josefin_sans_semi_bold));
        collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.josefin_sans_semi_bold));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Stays blank until the movie loads and setMovieData sets its name.
        setTitle("");

        ivPoster = findViewById(R.id.iv_poster);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // The height is 9/16 of the screen width, a 16:9 frame. For example, a 1080 px wide screen
        // gives 607.5, truncated to 607.
        height = (int) (width * 0.5625f);
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, height);
        ivPoster.setLayoutParams(layoutParams);

        currentUser = ParseUser.getCurrentUser();
        userReviewsFragment = (UserReviewsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.f_reviews);
        // A review dialog kept from before the screen turned is the one that a save closes.
        currentUserReviewDialog = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag("currentUserReviewDialog");

        movieId = getIntent().getStringExtra("movieId");

        ParseQuery<Movie> query = new ParseQuery<>(Movie.class);
        query.whereEqualTo("objectId", movieId);
        // Only the local datastore is searched, so the movie must already be pinned there.
        // onDestroy unpins it. Without it the title stays empty and no poster shows.
        query.fromLocalDatastore();
        query.getFirstInBackground(new GetCallback<Movie>() {
            @Override
            public void done(Movie movie, ParseException e) {
                // On an error, movie stays null, and getMovie then returns null to the dialog.
                if (e == null) {
                    UserReviewsActivity.this.movie = movie;
                    setMovieData();
                }
            }
        });
        fabScrollToTop = findViewById(R.id.fab_scroll_to_top);
        fabScrollToTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_scroll_to_top) {
            userReviewsFragment.smoothScrollToTop();
            // After the hide animation, the button is set INVISIBLE, so it keeps its place in the
            // layout.
            fabScrollToTop.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getUserReviewsFromAPI() {
        if (!isLoadingUserReviews) {
            isLoadingUserReviews = true;
            hideKeyboard();
            // Paging works by offset: with 20 reviews held, skip is 20 and the next 20 older ones
            // come back. Only the first page shows the blocking progress dialog.
            int skip = 0;
            if (userReviews != null) {
                skip = userReviews.size();
            }
            if (skip == 0) {
                showProgressDialog();
            }
            ParseQuery<UserReview> query = new ParseQuery<>(UserReview.class);
            // Including userProfile fetches each review's pointed-to profile in the same query, so
            // rows have their author data without extra requests.
            query.include("userProfile");
            query.addDescendingOrder("createdAt");
            query.setLimit(20);
            query.setSkip(skip);
            query.whereEqualTo("movieId", movieId);
            query.findInBackground(new FindCallback<UserReview>() {
                @Override
                public void done(List<UserReview> userReviews, ParseException e) {
                    isLoadingUserReviews = false;
                    dismissProgressDialog();
                    // A refresh with nothing loaded comes here too.
                    userReviewsFragment.setSwipeRefreshing(false);
                    if (e == null) {
                        if (userReviews != null && userReviews.size() > 0) {
                            setData(userReviews, false);
                        }
                        // This checks the held list rather than the page just fetched. An empty
                        // later page keeps the shown reviews, and only a screen with none at all
                        // shows the empty view.
                        if (UserReviewsActivity.this.userReviews == null || UserReviewsActivity.this.userReviews.size() == 0) {
                            userReviewsFragment.showNoReviewsView();
                        }
                    } else {
                        Utilities.printStackTrace(e);
                    }
                }
            });
        }
    }

    @Override
    public void getCurrentUserReviewFromAPI() {
        // When signed out or on any lookup error, the fragment is told there is no own review. On
        // success, the review is also kept here for the dialog and later updates.
        if (currentUser != null) {
            ParseQuery<UserReview> query = new ParseQuery<>(UserReview.class);
            query.include("userProfile");
            query.whereEqualTo("movieId", movieId);
            // Matches the review's userObjectId field against the signed-in user, and getFirst
            // takes just one match.
            query.whereEqualTo("userObjectId", currentUser.getObjectId());
            query.getFirstInBackground(new GetCallback<UserReview>() {
                @Override
                public void done(UserReview userReview, ParseException e) {
                    if (e == null) {
                        currentUserReview = userReview;
                        userReviewsFragment.setCurrentUserReview(userReview);
                    } else {
                        userReviewsFragment.setCurrentUserReview(null);
                    }
                }
            });
        } else {
            userReviewsFragment.setCurrentUserReview(null);
        }
    }

    @Override
    public void onCurrentUserRatingClicked() {
        // Rating needs a signed-in user; otherwise only a toast shows.
        if (currentUser == null) {
            Toast.makeText(this, R.string.rate_movie_signin_message, Toast.LENGTH_SHORT).show();
        } else {
            showUserReviewDialog();
        }
    }

    @Override
    public void onDeleteClick(final UserReview userReview) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Do you want to delete this comment?");
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On success, the held own review is cleared and the fragment is told which review
                // went. On failure, a toast asks the user to try later and nothing changes
                // locally.
                userReview.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            currentUserReview = null;
                            userReviewsFragment.onUserReviewDeleted(userReview);
                        } else {
                            Toast.makeText(UserReviewsActivity.this,
                                    "Couldn't delete user review at this moment. Please try again later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        dialog.show();
    }

    @Override
    public void onReportClick(final UserReview userReview) {
        // Reporting needs a signed-in user, because the report records the reporter's objectId.
        if (currentUser == null) {
            Toast.makeText(this, "Please login with Google to report review.", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Do you want to report this review?");
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UserReviewReport userReviewReport = new UserReviewReport();
                userReviewReport.setReportedBy(currentUser.getObjectId());
                userReviewReport.setUserReview(userReview);
                // The ACL is set before the save starts. The confirmation toast shows as soon as
                // the save is started, before its outcome is known.
                userReviewReport.setACL(new CurrentUserWriteACL());
                userReviewReport.saveInBackground();
                Toast.makeText(UserReviewsActivity.this, R.string.report_confirmation,
                        Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        dialog.show();
    }

    @Override
    public void getLatestReviews() {
        // With nothing held there is no newest date, so refresh falls back to loading the first
        // page.
        if (userReviews != null && userReviews.size() > 0) {
            Date latestReviewDate = userReviews.get(0).getCreatedAt();
            // A refresh that arrives during another load is dropped and its spinner stopped.
            if (!isLoadingUserReviews && latestReviewDate != null) {
                isLoadingUserReviews = true;
                ParseQuery<UserReview> query = new ParseQuery<>(UserReview.class);
                query.whereEqualTo("movieId", movieId);
                query.include("userProfile");
                query.addDescendingOrder("createdAt");
                // Only reviews created strictly after the newest held one are fetched, newest
                // first, and they are prepended so the list stays in date order.
                query.whereGreaterThan("createdAt", latestReviewDate);
                query.findInBackground(new FindCallback<UserReview>() {
                    @Override
                    public void done(List<UserReview> userReviews, ParseException e) {
                        userReviewsFragment.setSwipeRefreshing(false);
                        isLoadingUserReviews = false;
                        if (e == null) {
                            if (userReviews != null && userReviews.size() > 0) {
                                setData(userReviews, true);
                            }
                        } else {
                            Utilities.printStackTrace(e);
                        }
                    }
                });
            } else {
                userReviewsFragment.setSwipeRefreshing(false);
            }
        } else {
            getUserReviewsFromAPI();
        }
    }

    /**
     * Runs once the datastore lookup returns the movie. The poster is resized to the width and
     * height computed in onCreate and center-cropped to fill that frame.
     */
    private void setMovieData() {
        setTitle(movie.getName());
        Picasso.get().load(movie.getPoster().getUrl()).resize(width, height).centerCrop().into(ivPoster);
    }

    /**
     * The first non-empty result becomes the held list. Later results go to the front on refresh
     * or to the end on paging. The fragment always gets the whole held list plus the direction.
     */
    private void setData(List<UserReview> userReviews, boolean toTop) {
        if (this.userReviews == null) {
            this.userReviews = userReviews;
        } else {
            if (toTop) {
                this.userReviews.addAll(0, userReviews);
            } else {
                this.userReviews.addAll(userReviews);
            }
        }
        userReviewsFragment.setAdapter(this.userReviews, toTop);
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Both dialogs are closed before destruction so their windows are not leaked. Once the
        // state is saved (the screen turns, or goes to the background), the review dialog is kept
        // in it and comes back with the screen instead.
        if (currentUserReviewDialog != null && currentUserReviewDialog.isAdded()
                && !getSupportFragmentManager().isStateSaved()) {
            currentUserReviewDialog.dismiss();
        }
        // The movie is loaded asynchronously and may not be set yet. A screen that only turns
        // leaves it pinned for the screen that comes back.
        if (movie != null && isFinishing()) {
            movie.unpinInBackground();
        }
        super.onDestroy();
    }

    void showUserReviewDialog() {
        // Any dialog under the same tag is removed in the same transaction that adds the new one,
        // so only one stays attached. The back stack entry lets Back close it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("currentUserReviewDialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        // Create and show the dialog.
        currentUserReviewDialog = CurrentUserReviewDialog.newInstance(width);
        // The new dialog is kept in the field so a later save or onDestroy can dismiss it.
        currentUserReviewDialog.show(transaction, "currentUserReviewDialog");
    }

    @Override
    public UserReview getCurrentUserReview() {
        return currentUserReview;
    }

    @Override
    public Movie getMovie() {
        return movie;
    }

    private void updateCurrentUserReview(UserReview userReview) {
        // Keeps the activity's copy and the fragment's display in step after a save.
        currentUserReview = userReview;
        userReviewsFragment.updateCurrentUserReview(currentUserReview);
    }

    @Override
    public void saveCurrentUserReview(final UserReview currentUserReview) {
        // The progress dialog covers the screen while the save runs, and the callback dismisses it
        // whatever the result.
        showProgressDialog();
        currentUserReview.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                dismissProgressDialog();
                if (e == null) {
                    updateCurrentUserReview(currentUserReview);
                    // The review dialog is closed only after a successful save, and only if it is
                    // still attached and not already being removed. On failure it stays open
                    // beside a toast, so the user can save again.
                    if (currentUserReviewDialog != null && currentUserReviewDialog.isAdded()
                            && !currentUserReviewDialog.isRemoving()) {
                        currentUserReviewDialog.dismiss();
                    }
                } else {
                    Toast.makeText(UserReviewsActivity.this, R.string.rating_save_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
