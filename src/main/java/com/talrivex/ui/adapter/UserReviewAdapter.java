/*
 * Turns a list of UserReview objects into RecyclerView rows showing the reviewer's name, circular
 * profile picture, rating, title, text and relative date. The signed-in user's object id is
 * captured once in the constructor. When a row's options view is tapped, that id is compared with
 * the review's user object id to decide whether the popup holds delete or report. The chosen item
 * goes to the ReviewOptionsClickListener with the row's review, and the adapter itself never
 * changes the list.
 */
package com.talrivex.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.model.parse.UserReview;
import com.talrivex.ui.custom.CircleViewTransformation;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds UserReview items to list_item_user_review rows. The options view offers delete for the
 * viewer's own review and report for everyone else's; the choice goes to the listener.
 */
public class UserReviewAdapter extends RecyclerView.Adapter<UserReviewAdapter.UserReviewViewHolder> {
    /**
     * Used, wrapped in the popup theme, for each options menu; rows are inflated with the parent's
     * context instead.
     */
    protected Context context;
    private List<UserReview> userReviews;
    /**
     * Null when nobody was signed in at construction, which makes every row offer report; a later
     * sign-in is not picked up by this adapter.
     */
    private String currentUserObjectId;
    private ReviewOptionsClickListener listener;

    public UserReviewAdapter(Context context, ReviewOptionsClickListener listener, List<UserReview> userReviews) {
        this.context = context;
        this.listener = listener;
        this.userReviews = userReviews;
        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser != null) {
            currentUserObjectId = parseUser.getObjectId();
        }
    }

    @NonNull
    @Override
    public UserReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View reviewView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_user_review, parent, false);
        return new UserReviewViewHolder(reviewView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserReviewViewHolder holder, int position) {
        // Final so the click listeners created below act on the review bound here.
        final UserReview userReview = userReviews.get(position);
        UserProfile userProfile = userReview.getUserProfile();

        holder.tvName.setText(userProfile.getName());
        holder.rbRating.setRating((float) userReview.getRating());
        holder.tvReviewTitle.setText(userReview.getReviewTitle());
        holder.tvReview.setText(userReview.getReview());
        // Assumes the review has been saved, since getCreatedAt is dereferenced.
        holder.tvDate.setText(DateUtils.getRelativeTimeSpanString(userReview.getCreatedAt().getTime()));

        // A recycled row drops the picture, or the load, of the review it showed before.
        Picasso.get().cancelRequest(holder.ivHero);
        // The clearing happens even when no new picture follows, which is the case the empty-URL
        // check below skips.
        holder.ivHero.setImageDrawable(null);
        if (!TextUtils.isEmpty(userProfile.getProfilePictureUrl())) {
            // Resized to a square of the summary image height on both sides, centre-cropped, then
            // cut to a circle.
            Picasso.get().load(userProfile.getProfilePictureUrl())
                    .resizeDimen(R.dimen.post_summary_image_height, R.dimen.post_summary_image_height)
                    .centerCrop()
                    .transform(new CircleViewTransformation())
                    .into(holder.ivHero);
        }

        // Replaced on every bind, so a recycled holder always opens the menu for the review bound
        // last.
        holder.tvOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The themed wrapper gives the popup the AppPopupMenu style instead of the
                // activity's default.
                PopupMenu popup = new PopupMenu(new ContextThemeWrapper(context, R.style.AppPopupMenu), v);
                // A null id never matches, so signed-out viewers get report; equal ids mean the
                // viewer wrote this review.
                if (currentUserObjectId != null && currentUserObjectId.equals(userReview.getUserObjectId())) {
                    popup.inflate(R.menu.menu_comments_delete);
                } else {
                    popup.inflate(R.menu.menu_comments_report);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_delete) {
                            listener.onDeleteClick(userReview);
                        } else if (item.getItemId() == R.id.action_report) {
                            listener.onReportClick(userReview);
                        }
                        // Returning false leaves the click unconsumed; the listener has already
                        // been called either way.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the reviews arrive.
        if (userReviews != null) {
            return userReviews.size();
        }
        return 0;
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    static class UserReviewViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHero;
        TextView tvName;
        RatingBar rbRating;
        TextView tvReviewTitle;
        TextView tvReview;
        TextView tvDate;
        View tvOptions;

        UserReviewViewHolder(View reviewView) {
            super(reviewView);
            ivHero = reviewView.findViewById(R.id.iv_hero);
            tvName = reviewView.findViewById(R.id.tv_name);
            rbRating = reviewView.findViewById(R.id.rb_rating);
            tvReviewTitle = reviewView.findViewById(R.id.tv_review_title);
            tvReview = reviewView.findViewById(R.id.tv_review);
            tvDate = reviewView.findViewById(R.id.tv_date);
            tvOptions = reviewView.findViewById(R.id.tv_options);
        }
    }

    /**
     * Implemented by the host, which carries out deleting or reporting; the adapter only passes on
     * which item was chosen.
     */
    public interface ReviewOptionsClickListener {
        void onDeleteClick(UserReview userReview);

        void onReportClick(UserReview userReview);
    }
}
