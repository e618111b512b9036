/*
 * Binds a list of post comments into RecyclerView rows that show the author's name, a round
 * avatar, the comment text and a relative posting time. Each row's options view opens a popup
 * menu. It holds a delete menu when the comment's user id matches the user who was signed in when
 * the adapter was built, and a report menu otherwise. Chosen actions go back to the host screen
 * through CommentOptionsClickListener, which does the actual work. The adapter keeps the caller's
 * list by reference and never changes it, so any edits and change notifications are up to the
 * caller.
 */
package com.talrivex.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.model.parse.PostComment;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.ui.custom.CircleViewTransformation;
import com.talrivex.util.Constants;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    protected Context context;
    private List<PostComment> postComments;
    /**
     * Object id of the signed-in Parse user, read once in the constructor; it stays null when
     * nobody is signed in, and then every row gets the report menu.
     */
    private String currentUserObjectId;
    /**
     * Reference instant for every time label, fixed at construction, so labels do not advance
     * while this adapter lives; building a new adapter refreshes them.
     */
    private Calendar calendar;
    /**
     * Receives report and delete choices; it is called without a null check, so it must be
     * non-null.
     */
    private CommentOptionsClickListener listener;


    public CommentsAdapter(Context context, CommentOptionsClickListener listener, List<PostComment> postComments) {
        this.postComments = postComments;
        this.context = context;
        calendar = Calendar.getInstance();
        this.listener = listener;

        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser != null) {
            currentUserObjectId = parseUser.getObjectId();
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View commentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_comment, parent, false);
        return new CommentViewHolder(commentView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, final int position) {
        // The author's profile drives both the name and the avatar, so getUserProfile() must
        // return non-null for every comment.
        UserProfile userProfile = postComments.get(position).getUserProfile();

        holder.tvName.setText(userProfile.getName());
        holder.tvComment.setText(postComments.get(position).getComment());

        // A null or empty URL leaves the avatar blank rather than showing the previous row's
        // picture.
        setHeroImageUrl(holder.ivHero, userProfile.getProfilePictureUrl());
        setCommentTime(holder.tvDate, postComments.get(position).getCreatedAt());

        setItemContextMenu(holder.tvOptions, postComments.get(position));
    }

    private void setHeroImageUrl(ImageView ivHero, String fileUrl) {
        // A recycled row drops the picture, or the load, of the comment it showed before.
        Picasso.get().cancelRequest(ivHero);
        ivHero.setImageDrawable(null);
        if (!TextUtils.isEmpty(fileUrl)) {
            // Resized to a square that uses the height dimension for both sides, cropped to fill,
            // then clipped to a circle by CircleViewTransformation.
            Picasso.get().load(fileUrl)
                    .resizeDimen(R.dimen.post_summary_image_height, R.dimen.post_summary_image_height)
                    .centerCrop()
                    .transform(new CircleViewTransformation())
                    .into(ivHero);
        }
    }

    private void setCommentTime(TextView tvView, Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        String cardViewTime;
        // Older than 365 days shows the year, older than one day drops it, and older than 60 s
        // shows only the clock time. Anything newer, or later than the construction instant, shows
        // just_now.
        if ((calendar.getTimeInMillis() - cal.getTimeInMillis()) > Constants.TIME_ONE_YEAR) {
            // Month abbreviation, day, year and 12-hour clock with an AM/PM marker, formatted in
            // the device's default locale.
            cardViewTime = new SimpleDateFormat("MMM dd yyyy hh:mm a").format(cal.getTime());
        } else if ((calendar.getTimeInMillis() - cal.getTimeInMillis()) > Constants.TIME_ONE_DAY) {
            cardViewTime = new SimpleDateFormat("MMM dd hh:mm a").format(cal.getTime());
        } else if ((calendar.getTimeInMillis() - cal.getTimeInMillis()) > Constants.TIME_ONE_MINUTE) {
            // Clock time only, so a comment from two hours before construction shows just its
            // hour, minute and marker.
            cardViewTime = new SimpleDateFormat("hh:mm a").format(cal.getTime());
        } else {
            cardViewTime = context.getString(R.string.just_now);
        }
        tvView.setText(cardViewTime);
    }

    /**
     * The handler is attached again on every bind because the PostComment it captures changes with
     * the row.
     */
    private void setItemContextMenu(final View tvOptions, final PostComment postComment) {
        tvOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme wrapper gives the popup the AppPopupMenu style instead of the host
                // context's theme.
                Context wrapper = new ContextThemeWrapper(context, R.style.AppPopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, tvOptions);
                // The null guard comes first, so a signed-out user never reaches equals; when
                // someone is signed in, the comment's user id must be non-null.
                if (currentUserObjectId != null
                        && postComment.getUserObjectId().equals(currentUserObjectId)) {
                    popup.inflate(R.menu.menu_comments_delete);
                } else {
                    popup.inflate(R.menu.menu_comments_report);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_report:
                                listener.onReportClick(postComment);
                                break;
                            case R.id.action_delete:
                                listener.onDeleteClick(postComment);
                                break;
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull CommentViewHolder holder) {
        // Detaches the click handler so that a recycled row holds no reference to its old comment
        // until it is bound again.
        holder.tvOptions.setOnClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (postComments != null) {
            return postComments.size();
        }
        return 0;
    }

    /**
     * Finds the row's child views once for each inflated row, so binding skips repeated lookups.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvComment;
        TextView tvDate;
        ImageView ivHero;
        View tvOptions;

        public CommentViewHolder(View commentView) {
            super(commentView);
            ivHero = commentView.findViewById(R.id.iv_hero);
            tvName = commentView.findViewById(R.id.tv_name);
            tvDate = commentView.findViewById(R.id.tv_date);
            tvComment = commentView.findViewById(R.id.tv_comment);
            tvOptions = commentView.findViewById(R.id.tv_options);
        }
    }

    /**
     * Implemented by the host screen; each method receives the comment the user picked from its
     * popup.
     */
    public interface CommentOptionsClickListener {
        void onReportClick(PostComment comment);

        void onDeleteClick(PostComment comment);
    }

}
