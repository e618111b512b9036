/*
 * Lists blog post summaries of the trailers category, newest first. They load from Parse in pages
 * of 20 as the hosted TrailersFragment asks, and pull-to-refresh puts newer posts in front. Both
 * loads share the isLoadingPosts flag, so at most one query runs at a time. Both feed setData,
 * which grows the list this activity keeps and passes the change to the fragment. A tapped row
 * opens BlogPostActivity with the post's fields as extras when its type is supported.
 */
package com.talrivex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talrivex.MovieNewsApplication;
import com.talrivex.R;
import com.talrivex.model.parse.BlogPostSummary;
import com.talrivex.ui.fragment.TrailersFragment;
import com.talrivex.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

public class TrailersActivity extends BaseActivity implements TrailersFragment.OnFragmentInteractionListener, View.OnClickListener {

    private TrailersFragment trailersFragment;
    private SwipeRefreshLayout swipeContainer;
    private FloatingActionButton fabScrollToTop;
    private ProgressDialog progressDialog;
    /**
     * Posts held so far, newest first, and null until the first non-empty result. Its size is the
     * skip for the next page, and its first item is the reference point for refresh.
     */
    private List<BlogPostSummary> blogPostSummaryList;
    /**
     * Set before a query starts and cleared in its callback whatever the outcome, so repeated
     * scroll or refresh triggers cannot start a second query.
     */
    private boolean isLoadingPosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeToolbarFont(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        trailersFragment = (TrailersFragment) getSupportFragmentManager().findFragmentById(R.id.f_trailers);

        swipeContainer = findViewById(R.id.swipe_container);
        // Pull-to-refresh asks only for posts newer than those held, and each query callback stops
        // the spinner again.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLatestBlogPostSummaries();
            }
        });
        fabScrollToTop = findViewById(R.id.fab_scroll_to_top);
        fabScrollToTop.setOnClickListener(this);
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
    public void onBlogPostSummaryClicked(int position) {
        // The event is tracked before the bounds check. A tap on a position the list does not
        // hold, such as position 20 with 20 posts held, is still counted but opens nothing.
        MovieNewsApplication.getInstance().getMixPanel().track("eventClickBlogPostSummary");
        if (blogPostSummaryList != null && position < blogPostSummaryList.size()) {
            onBlogPostSummaryClicked(blogPostSummaryList.get(position), position);
        }
    }

    /**
     * Only supported post types open, and the others get a toast. The hero image URL is sent only
     * when the post has one, so the receiving screen must treat it as optional. The date goes as
     * epoch milliseconds.
     */
    private void onBlogPostSummaryClicked(BlogPostSummary blogPostSummary, int position) {
        if (Utilities.isPostSupported(blogPostSummary.getPostType())) {
            Intent intent = new Intent(this, BlogPostActivity.class);
            intent.putExtra("blogPostId", blogPostSummary.getBlogPostId());
            intent.putExtra("title", blogPostSummary.getTitle());
            if (blogPostSummary.getHeroImage() != null)
                intent.putExtra("heroImageUrl", blogPostSummary.getHeroImage().getUrl());
            intent.putExtra("dateMillis", blogPostSummary.getCreatedAt().getTime());
            intent.putExtra("postType", blogPostSummary.getPostType());
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.toast_not_supported_post_type, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void getBlogSummariesFromAPI() {
        // Loads the next older page, with skip equal to the posts already held: with 40 held, the
        // query returns the 41st to 60th newest. The blocking progress dialog shows only for the
        // first page.
        if (!isLoadingPosts) {
            isLoadingPosts = true;
            int skip = 0;
            if (blogPostSummaryList != null) {
                skip = blogPostSummaryList.size();
            }
            if (skip == 0) {
                showProgressDialog();
            }
            ParseQuery<BlogPostSummary> query = new ParseQuery<>(BlogPostSummary.class);
            query.addDescendingOrder("createdAt");
            query.setLimit(20);
            query.setSkip(skip);
            query.whereEqualTo("category", "trailers");
            query.findInBackground(new FindCallback<BlogPostSummary>() {
                @Override
                public void done(List<BlogPostSummary> blogPostSummaries, ParseException e) {
                    // Dialog, spinner and flag are reset before the result is checked, so an error
                    // or an empty page still unlocks later loads. An empty page leaves the list as
                    // it is, and errors are only logged.
                    dismissProgressDialog();
                    swipeContainer.setRefreshing(false);
                    isLoadingPosts = false;
                    if (e == null) {
                        if (blogPostSummaries != null && blogPostSummaries.size() > 0) {
                            setData(blogPostSummaries, false);
                        }
                    } else {
                        Utilities.printStackTrace(e);
                    }
                }
            });
        }

    }

    private void getLatestBlogPostSummaries() {
        // With nothing loaded yet there is no newest date to compare against, so refresh falls
        // back to the first page.
        if (blogPostSummaryList != null && blogPostSummaryList.size() > 0) {
            Date latestBlogDate = blogPostSummaryList.get(0).getCreatedAt();
            // A refresh that arrives while another query runs is dropped and its spinner stopped.
            if (!isLoadingPosts && latestBlogDate != null) {
                isLoadingPosts = true;
                ParseQuery<BlogPostSummary> query = new ParseQuery<>(BlogPostSummary.class);
                query.addDescendingOrder("createdAt");
                // Only posts created strictly after the newest held one come back, newest first,
                // and they are prepended so the list stays in date order.
                query.whereGreaterThan("createdAt", latestBlogDate);
                query.whereEqualTo("category", "trailers");
                query.findInBackground(new FindCallback<BlogPostSummary>() {
                    @Override
                    public void done(List<BlogPostSummary> blogPostSummaries, ParseException e) {
                        swipeContainer.setRefreshing(false);
                        isLoadingPosts = false;
                        if (e == null) {
                            if (blogPostSummaries != null && blogPostSummaries.size() > 0) {
                                setData(blogPostSummaries, true);
                            }
                        } else {
                            Utilities.printStackTrace(e);
                        }
                    }
                });
            } else {
                swipeContainer.setRefreshing(false);
            }
        } else {
            getBlogSummariesFromAPI();
        }
    }

    /**
     * The first non-empty result becomes the held list itself. Later results are inserted at the
     * front for refresh or appended for paging. The fragment then gets the batch just fetched
     * together with whether it went to the top.
     */
    private void setData(List<BlogPostSummary> blogPostSummaryList, boolean toTop) {
        if (this.blogPostSummaryList == null) {
            this.blogPostSummaryList = blogPostSummaryList;
        } else {
            if (toTop) {
                this.blogPostSummaryList.addAll(0, blogPostSummaryList);
            } else {
                this.blogPostSummaryList.addAll(blogPostSummaryList);
            }
        }
        trailersFragment.setAdapter(blogPostSummaryList, toTop);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_scroll_to_top) {
            trailersFragment.smoothScrollToTop();
            // Once the hide animation ends, the button is set INVISIBLE, so it keeps its place in
            // the layout.
            fabScrollToTop.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The dialog is created on first use and reused for later first-page loads.
     */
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
        // Closing the dialog here keeps its window from outliving the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

}
