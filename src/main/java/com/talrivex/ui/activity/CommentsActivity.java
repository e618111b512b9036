/*
 * Shows the comments on one blog post, whose id comes in the "blogPostId" intent extra, newest
 * first, and lets a signed-in user add, delete or report them. Comments are fetched from Parse in
 * pages of 20 as the list is scrolled, and newer ones are pulled in by swipe-to-refresh. Every
 * result goes through setData, which grows the postComments list, and then setAdapter, which
 * builds the adapter once and after that only reports the inserted range. The isLoadingComments
 * flag keeps paging and refresh from overlapping, and a saved comment is put at index 0 of the
 * same list.
 */
package com.talrivex.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talrivex.R;
import com.talrivex.model.parse.CurrentUserWriteACL;
import com.talrivex.model.parse.PostComment;
import com.talrivex.model.parse.PostCommentReport;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.ui.adapter.CommentsAdapter;
import com.talrivex.ui.custom.EndlessRecyclerOnScrollListener;
import com.talrivex.util.Logger;
import com.talrivex.util.Utilities;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the send and scroll-to-top buttons, and as the adapter's callback
 * for each comment's delete and report options.
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener,
                                                                CommentsAdapter.CommentOptionsClickListener
{
    private EditText etComment;
    private ImageButton btnSend;
    private String blogPostId;
    private ParseUser currentUser;
    private RecyclerView rvComments;
    private CommentsAdapter commentsAdapter;
    /**
     * Newest-first list of loaded comments. It is null until the first page or the first sent
     * comment arrives. After that it is the same list object that was handed to the adapter's
     * constructor, so each change here must be followed by the matching notify call.
     */
    private List<PostComment> postComments;
    /**
     * Set while a page or refresh query is running. The endless-scroll listener and
     * getLatestComments read it so that a second query doesn't start on top of it.
     */
    private boolean isLoadingComments;
    private LinearLayoutManager commentsLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    private FloatingActionButton fabScrollToTop;
    /**
     * Profile of the signed-in user, looked up once on the first send and attached to every
     * comment sent after that.
     */
    private UserProfile userProfile;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeToolbarFont(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etComment = findViewById(R.id.et_comment);
        btnSend = findViewById(R.id.btn_send);
        rvComments = findViewById(R.id.rv_comments);

        // Tells the RecyclerView that item changes don't alter its own size, so inserts and
        // removals need not re-measure it.
        rvComments.setHasFixedSize(true);
        commentsLayoutManager = new LinearLayoutManager(this);
        commentsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComments.setLayoutManager(commentsLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        rvComments.addItemDecoration(itemDecoration);

        btnSend.setOnClickListener(this);
        // Null when no one is signed in; attemptSendComment and onReportClick check for that
        // before using it.
        currentUser = ParseUser.getCurrentUser();
        blogPostId = getIntent().getStringExtra("blogPostId");

        // Loads the first page; the scroll listener that loads further pages is attached only once
        // this result has built the adapter.
        getComments();

        fabScrollToTop = findViewById(R.id.fab_scroll_to_top);
        fabScrollToTop.setOnClickListener(this);

        swipeContainer = findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh asks only for comments newer than the top one, or loads the first page
                // when nothing is loaded yet.
                getLatestComments();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the next page of up to 20 comments, skipping as many as are already in the list: with
     * 40 loaded, skip is 40 and the 41st to 60th newest come back. The result is appended through
     * setData with isLatestCall false. The method does not check isLoadingComments itself;
     * onLoadMore checks it before calling.
     */
    private void getComments()
    {
        isLoadingComments = true;

        int skip = 0;
        if (postComments != null)
        {
            skip = postComments.size();
        }

        ParseQuery<PostComment> postCommentsQuery = new ParseQuery<>(PostComment.class);
        postCommentsQuery.whereEqualTo("blogPostId", blogPostId);
        // Fetches each comment's userProfile object together with the comment, so it arrives
        // filled in rather than as a bare pointer.
        postCommentsQuery.include("userProfile");
        // Descending createdAt keeps the newest comment at index 0, which getLatestComments relies
        // on.
        postCommentsQuery.addDescendingOrder("createdAt");
        postCommentsQuery.setLimit(20);
        postCommentsQuery.setSkip(skip);
        postCommentsQuery.findInBackground(new FindCallback<PostComment>()
        {
            @Override
            public void done(List<PostComment> objects, ParseException e)
            {
                isLoadingComments = false;
                // A refresh with nothing loaded comes here too, so its spinner stops here as well.
                swipeContainer.setRefreshing(false);

                if (e == null)
                {
                    if (objects != null)
                    {
                        // An empty page still goes through setData; on the first call this makes
                        // postComments an empty list and builds the adapter.
                        setData(objects, false);
                    }
                }
                else
                {
                    // A failed page leaves postComments unchanged, so the next attempt asks for
                    // the same skip.
                    Utilities.printStackTrace(e);
                }
            }
        });
    }


    /**
     * Pulls in comments created after the current top one and puts them in front. Example: with
     * the list [t5, t4], a descending result [t7, t6] is inserted at 0, giving [t7, t6, t5, t4].
     */
    private void getLatestComments()
    {
        if (postComments != null && postComments.size() > 0)
        {
            // Index 0 holds the newest comment because every query sorts by createdAt descending,
            // and items are added only at the front (refresh, sent comment) or at the end (older
            // pages).
            Date lastPostCommentCreatedAt = postComments.get(0).getCreatedAt();
            // If a query is already running or the top comment has no createdAt, the refresh ends
            // at once without asking the server.
            if (!isLoadingComments && lastPostCommentCreatedAt != null)
            {
                isLoadingComments = true;

                ParseQuery<PostComment> postCommentsQuery = new ParseQuery<>(PostComment.class);
                postCommentsQuery.whereEqualTo("blogPostId", blogPostId);
                postCommentsQuery.include("userProfile");
                postCommentsQuery.addDescendingOrder("createdAt");
                postCommentsQuery.whereGreaterThan("createdAt", lastPostCommentCreatedAt);
                postCommentsQuery.findInBackground(new FindCallback<PostComment>()
                {
                    @Override
                    public void done(List<PostComment> objects, ParseException e)
                    {
                        swipeContainer.setRefreshing(false);

                        isLoadingComments = false;

                        if (e == null)
                        {
                            // Empty results skip setData, so no zero-length insert is reported to
                            // the adapter.
                            if (objects != null && objects.size() > 0)
                            {
                                setData(objects, true);
                            }
                        }
                        else
                        {
                            Utilities.printStackTrace(e);
                        }
                    }
                });
            }
            else
            {
                swipeContainer.setRefreshing(false);
            }
        }
        else
        {
            // Nothing is loaded yet, so the refresh falls back to loading the first page.
            getComments();
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_send:
                attemptSendComment();
                break;
            case R.id.fab_scroll_to_top:
                rvComments.smoothScrollToPosition(0);
                // The button hides itself once used. The callback sets it INVISIBLE, which keeps
                // its space in the layout.
                fabScrollToTop.hide(new FloatingActionButton.OnVisibilityChangedListener()
                {
                    @Override
                    public void onHidden(FloatingActionButton fab)
                    {
                        fab.setVisibility(View.INVISIBLE);
                    }
                });
                break;
        }
    }


    /**
     * Checks sign-in and non-empty text, then makes sure userProfile is set before sendComment
     * runs. The profile is looked up in the Parse local datastore, so only a locally stored
     * profile can be found. A failed lookup shows the retry message and sends nothing.
     */
    private void attemptSendComment()
    {
        hideKeyboard();

        if (currentUser == null)
        {
            Toast.makeText(this, "Please sign in with Google to comment.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a fully empty field is refused; whitespace-only text passes TextUtils.isEmpty and
        // is sent.
        if (TextUtils.isEmpty(etComment.getText().toString()))
        {
            Toast.makeText(this, "Please enter comment.",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (userProfile == null)
            {
                ParseQuery<UserProfile> query = new ParseQuery<>(UserProfile.class);
                query.fromLocalDatastore();
                query.whereEqualTo("userObjectId", currentUser.getObjectId());
                query.getFirstInBackground(new GetCallback<UserProfile>()
                {
                    @Override
                    public void done(UserProfile object, ParseException e)
                    {
                        if (e == null)
                        {
                            // Kept in the field so later sends skip this lookup.
                            userProfile = object;
                            sendComment();
                        }
                        else
                        {
                            Toast.makeText(CommentsActivity.this,
                                    "Couldn't add your comment at this momment. Please try again later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else
            {
                sendComment();
            }
        }
    }


    /**
     * Saves a new comment built from the current text, user and profile. On success the comment
     * goes to index 0, the newest position, and the adapter is told of that single insert.
     */
    private void sendComment()
    {
        String comment = etComment.getText().toString();
        final PostComment postComment = new PostComment();
        postComment.setBlogPostId(blogPostId);
        postComment.setUserObjectId(currentUser.getObjectId());
        postComment.setComment(comment);
        postComment.setUserProfile(userProfile);
        postComment.setACL(new CurrentUserWriteACL());

        // The send button stays disabled until the save callback runs, whether the save succeeded
        // or failed, so repeated taps can't submit the same comment twice.
        btnSend.setEnabled(false);
        postComment.saveInBackground(new SaveCallback()
        {
            @Override
            public void done(ParseException e)
            {
                if (e == null)
                {
                    if (postComments == null)
                    {
                        // No page has loaded yet (it is on its way, or failed), so this comment
                        // starts the list.
                        setData(new ArrayList<PostComment>(), false);
                    }
                    final int insertPosition = 0;
                    // Index 0 keeps the list's newest-first order.
                    postComments.add(insertPosition, postComment);

                    commentsAdapter.notifyItemInserted(insertPosition);
                    // Jumps to the top so the new comment is in view.
                    rvComments.scrollToPosition(insertPosition);

                    // The field is cleared only on success, so a failed save leaves the text in
                    // place for another try.
                    etComment.setText("");
                }
                else
                {
                    Toast.makeText(CommentsActivity.this,
                            "Couldn't add your comment at this momment. Please try again later.",
                            Toast.LENGTH_SHORT).show();
                }
                btnSend.setEnabled(true);
            }
        });
    }


    /**
     * Merges a query result into postComments. The first result becomes the list itself; later
     * ones go in front (isLatestCall true, from refresh) or at the end (false, from paging). The
     * adapter is then told of exactly the items just added.
     */
    private void setData(List<PostComment> postCommentsList, boolean isLatestCall)
    {
        if (postComments == null)
        {
            postComments = postCommentsList;
        }
        else
        {
            if (isLatestCall)
            {
                postComments.addAll(0, postCommentsList);
            }
            else
            {
                postComments.addAll(postCommentsList);
            }
        }
        setAdapter(postCommentsList, isLatestCall);
    }


    /**
     * On the first call, builds the adapter over the list just received, which setData has already
     * made postComments, and adds the endless-scroll listener once. Later calls only report the
     * inserted range.
     */
    public void setAdapter(List<PostComment> postCommentsList, boolean isLatestCall)
    {
        if (commentsAdapter == null)
        {
            commentsAdapter = new CommentsAdapter(getApplicationContext(), this,
                    postCommentsList);
            rvComments.setVisibility(View.VISIBLE);
            // Attached only here, so further pages are requested only after the first result has
            // created the adapter.
            rvComments.addOnScrollListener(new EndlessRecyclerOnScrollListener(commentsLayoutManager)
            {
                @Override
                public void onLoadMore()
                {
                    Logger.e("onLoadMore");

                    if (!isLoadingComments)
                    {
                        getComments();
                    }
                }
            });
            rvComments.setAdapter(commentsAdapter);
        }
        else
        {
            if (isLatestCall)
            {
                commentsAdapter.notifyItemRangeInserted(0, postCommentsList.size());
                // After a refresh the view jumps to position 0 to show the new top comments.
                commentsLayoutManager.scrollToPosition(0);
            }
            else
            {
                // Appended items sit at the end. If a second page of 20 arrives and the count is
                // 40, the inserted range starts at 40 - 20 = 20.
                int startPosition = commentsAdapter.getItemCount() - postCommentsList.size();
                commentsAdapter.notifyItemRangeInserted(startPosition,
                        postCommentsList.size());
            }
        }
    }


    /**
     * Asks for confirmation, then deletes the comment on the server. Only after the delete
     * succeeds is the comment removed from the list and the adapter, at the index it has at that
     * moment.
     */
    @Override
    public void onDeleteClick(final PostComment postComment)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
        builder.setMessage("Do you want to delete this comment?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                postComment.deleteInBackground(new DeleteCallback()
                {
                    @Override
                    public void done(ParseException e)
                    {
                        if (e == null)
                        {
                            int index = postComments.indexOf(postComment);
                            postComments.remove(index);
                            commentsAdapter.notifyItemRemoved(index);
                        }
                        else
                        {
                            Toast.makeText(CommentsActivity.this,
                                    "Couldn't delete comment at this moment. Please try again later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.show();
    }


    /**
     * Requires a signed-in user. After confirmation it saves a report that points to the comment
     * and records the reporter's object id.
     */
    @Override
    public void onReportClick(final PostComment postComment)
    {
        if (currentUser == null)
        {
            Toast.makeText(this, "Please login with Google to report comment.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
        builder.setMessage("Do you want to report this comment?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                PostCommentReport postCommentReport = new PostCommentReport();
                postCommentReport.setReportedBy(currentUser.getObjectId());
                postCommentReport.setPostComment(postComment);
                postCommentReport.setACL(new CurrentUserWriteACL());
                // Saved without a callback, so the confirmation toast below appears at once and a
                // failed save is not shown to the user.
                postCommentReport.saveInBackground();

                Toast.makeText(CommentsActivity.this, R.string.report_confirmation,
                        Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.show();
    }
}
