/*
 * Shows a list of user reviews, with the current user's own rating in a row above it, and leaves
 * fetching, deleting and reporting to the host activity. The host must implement
 * OnFragmentInteractionListener; onAttach stores it and onDetach clears it. Once the activity is
 * created, the host is asked for the review list and for the user's own review. It answers through
 * setAdapter or showNoReviewsView, and through setCurrentUserReview or updateCurrentUserReview.
 * The adapter is built once on the first list and keeps it, so later replacements, removals and
 * page loads all work on that same list object. Delete and report taps from the rows pass through
 * this fragment to the host.
 */
package com.talrivex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.model.parse.UserReview;
import com.talrivex.ui.adapter.UserReviewAdapter;
import com.talrivex.ui.custom.EndlessRecyclerOnScrollListener;
import com.talrivex.util.Logger;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The adapter gets this fragment as its options listener, so row actions arrive at onDeleteClick
 * and onReportClick.
 */
public class UserReviewsFragment extends Fragment implements UserReviewAdapter.ReviewOptionsClickListener {

    private SwipeRefreshLayout swipeContainer;

    /**
     * getLatestReviews serves pull-to-refresh, and getUserReviewsFromAPI serves both the first
     * load and each further page. getCurrentUserReviewFromAPI fetches the user's own review, and
     * onCurrentUserRatingClicked is sent for a tap on the rating row.
     */
    public interface OnFragmentInteractionListener {
        void getLatestReviews();
        void getUserReviewsFromAPI();
        void getCurrentUserReviewFromAPI();
        void onCurrentUserRatingClicked();
        void onReportClick(UserReview userReview);
        void onDeleteClick(UserReview userReview);
    }

    private UserReviewAdapter userReviewAdapter;
    private OnFragmentInteractionListener mListener;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The same list object the adapter was built on; updateCurrentUserReview and
     * onUserReviewDeleted change it in place and then notify the adapter.
     */
    private List<UserReview> userReviews;
    private RecyclerView rvUserReviews;
    private LinearLayout llYourRating;
    private TextView tvYourRatingLabel;
    private RatingBar rbYourRating;
    private TextView tvYourRating;
    private ImageView ivNoReviewsStar;
    private TextView tvNoReviews;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_reviews, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llYourRating = view.findViewById(R.id.ll_your_rating);
        tvYourRatingLabel = view.findViewById(R.id.tv_your_rating_label);
        rbYourRating = view.findViewById(R.id.rb_your_rating);
        tvYourRating = view.findViewById(R.id.tv_your_rating);
        ivNoReviewsStar = view.findViewById(R.id.iv_no_reviews_star);
        tvNoReviews = view.findViewById(R.id.tv_no_reviews);

        rvUserReviews = view.findViewById(R.id.rv_user_reviews);
        rvUserReviews.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(view.getContext());
        rvUserReviews.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        rvUserReviews.addItemDecoration(dividerItemDecoration);
        swipeContainer = view.findViewById(R.id.swipe_container);
        // Must run after swipeContainer, llYourRating and rvUserReviews are found, because it adds
        // listeners to all three.
        setListeners();
        if (userReviewAdapter != null) {
            // A view made anew (back from the back stack) gets the held reviews again.
            userReviewAdapter = null;
            setAdapter(userReviews, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already run by this point, so mListener is set; both requests go out each
        // time this callback runs.
        mListener.getUserReviewsFromAPI();
        mListener.getCurrentUserReviewFromAPI();
    }

    private void setListeners() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        rvUserReviews.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    if (mListener != null && isAdded()) {
                    }
                }
                // Returning false never claims the gesture, so rows and scrolling keep their
                // events and the handlers below are never called.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        llYourRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && mListener != null) {
                    mListener.onCurrentUserRatingClicked();
                }
            }
        });
        // The spinner keeps turning until setSwipeRefreshing(false) is called, presumably once the
        // host has its answer.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null && isAdded()) {
                    mListener.getLatestReviews();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * First refreshes the rating row. If a list is held, it then swaps in the new review at the
     * place of the first equal one; indexOf matches by equals. For example, a match at index 3
     * replaces element 3 and redraws row 3, while no match (-1) leaves the list as it is. When
     * userReviews is set, the adapter exists too, since setAdapter assigns both together.
     */
    public void updateCurrentUserReview(UserReview currentUserReview) {
        setCurrentUserReview(currentUserReview);
        if (userReviews != null) {
            int indexOfCurrentReview = userReviews.indexOf(currentUserReview);
            if (indexOfCurrentReview != -1) {
                userReviews.set(indexOfCurrentReview, currentUserReview);
                userReviewAdapter.notifyItemChanged(indexOfCurrentReview);
            }
        }
    }

    /**
     * Both branches show the row. With null it becomes a prompt with an empty number.
     * DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros, so 4.0 shows as
     * "4" and 3.456 as "3.46".
     */
    public void setCurrentUserReview(UserReview currentUserReview) {
        if (currentUserReview != null) {
            llYourRating.setVisibility(View.VISIBLE);
            tvYourRatingLabel.setText(R.string.your_rating);
            rbYourRating.setRating((float) currentUserReview.getRating());
            tvYourRating.setText(new DecimalFormat("#.##").format(currentUserReview.getRating()));
        } else {
            llYourRating.setVisibility(View.VISIBLE);
            tvYourRatingLabel.setText(R.string.rate_movie);
            rbYourRating.setRating(0);
            tvYourRating.setText("");
        }
    }

    /**
     * Only the first call stores list and builds the adapter on it. Later calls read neither list
     * nor replace; they only signal that all data changed. Every call shows the list in place of
     * the empty view.
     */
    public void setAdapter(List<UserReview> list, boolean replace) {
        // The scroll listener is added only in the build branch, so each RecyclerView gets exactly
        // one from here.
        if (mListener != null && isAdded()) {
            if (userReviewAdapter == null) {
                userReviews = list;
                userReviewAdapter = new UserReviewAdapter(getActivity().getApplicationContext(), this, list);
                rvUserReviews.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore() {
                        Logger.e("onLoadMore");
                        mListener.getUserReviewsFromAPI();
                    }
                });
                rvUserReviews.setAdapter(userReviewAdapter);
            } else {
                userReviewAdapter.notifyDataSetChanged();
            }
            // Reverses showNoReviewsView.
            rvUserReviews.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.VISIBLE);
            ivNoReviewsStar.setVisibility(View.GONE);
            tvNoReviews.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list together with its refresh container, so pull-to-refresh is unavailable until
     * setAdapter shows them again.
     */
    public void showNoReviewsView() {
        ivNoReviewsStar.setVisibility(View.VISIBLE);
        tvNoReviews.setVisibility(View.VISIBLE);
        rvUserReviews.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
    }

    /**
     * userReview must be in the held list, because an index of -1 would make remove(int) throw.
     * After the row goes, the rating row is reset to its unrated prompt. For example, when the
     * last review is removed the size becomes 0 and the empty view is shown.
     */
    public void onUserReviewDeleted(UserReview userReview) {
        int position = userReviews.indexOf(userReview);
        userReviews.remove(position);
        userReviewAdapter.notifyItemRemoved(position);
        setCurrentUserReview(null);
        if (userReviews.size() == 0) {
            showNoReviewsView();
        }
    }

    public void smoothScrollToTop() {
        rvUserReviews.smoothScrollToPosition(0);
    }

    /**
     * Needs the view to exist, since swipeContainer is set only in onViewCreated.
     */
    public void setSwipeRefreshing(boolean refreshing) {
        swipeContainer.setRefreshing(refreshing);
    }

    /**
     * Taps that arrive while the fragment is detached are dropped.
     */
    @Override
    public void onDeleteClick(UserReview userReview) {
        if (mListener != null && isAdded()) {
            mListener.onDeleteClick(userReview);
        }
    }

    @Override
    public void onReportClick(UserReview userReview) {
        if (mListener != null && isAdded()) {
            mListener.onReportClick(userReview);
        }
    }
}
