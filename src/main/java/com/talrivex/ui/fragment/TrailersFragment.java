/*
 * Shows blog post summaries in a vertical list with dividers, and leaves loading data and handling
 * taps to the host activity. The host must implement OnFragmentInteractionListener. onAttach
 * stores it, onDetach clears it, and so each callback checks for it first. onViewCreated builds
 * the list and asks the host for data. The host answers through setAdapter, which builds the
 * adapter on the first list it gets and after that only announces inserted rows. New items must
 * therefore go into that same list object. The endless-scroll listener's onLoadMore sends the host
 * the same data request again.
 */
package com.talrivex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrivex.R;
import com.talrivex.model.parse.BlogPostSummary;
import com.talrivex.ui.adapter.SummaryAdapter;
import com.talrivex.ui.custom.EndlessRecyclerOnScrollListener;
import com.talrivex.util.Logger;

import java.util.List;

public class TrailersFragment extends Fragment {

    /**
     * getBlogSummariesFromAPI serves both the first load and each further page;
     * onBlogPostSummaryClicked gets the adapter position of the tapped row.
     */
    public interface OnFragmentInteractionListener {
        void getBlogSummariesFromAPI();
        void onBlogPostSummaryClicked(int position);
    }

    private SummaryAdapter<BlogPostSummary> summaryAdapter;
    /**
     * The list the adapter was built on, kept so that a recreated view can get an adapter on the
     * same data.
     */
    private List<BlogPostSummary> summaries;
    /**
     * Set in onAttach and null again after onDetach, so every use outside the lifecycle callbacks
     * checks it.
     */
    private OnFragmentInteractionListener mListener;
    private LinearLayoutManager blogPostSummaryLayoutManager;
    private RecyclerView rvBlogPostSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvBlogPostSummary = view.findViewById(R.id.rv_blog_post_summary);
        rvBlogPostSummary.setHasFixedSize(true);
        blogPostSummaryLayoutManager = new LinearLayoutManager(view.getContext());
        blogPostSummaryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBlogPostSummary.setLayoutManager(blogPostSummaryLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        rvBlogPostSummary.addItemDecoration(dividerItemDecoration);
        // Must run after rvBlogPostSummary is found, because it adds a touch listener to it.
        setListeners();
        if (summaryAdapter != null) {
            // A view made anew (back from the back stack) gets the held posts again.
            summaryAdapter = null;
            setAdapter(summaries, false);
        }
        // This request goes out on every view creation, recreated views included. mListener is set
        // here because onAttach runs before the view is made.
        mListener.getBlogSummariesFromAPI();
    }

    private void setListeners() {
        // Only the up event that ends a single tap makes the detector return true, so scrolls and
        // long presses don't count as clicks.
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        rvBlogPostSummary.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row's data is changing,
                    // and that value is passed on as it is.
                    int position = rv.getChildAdapterPosition(child);
                    if (mListener != null && isAdded()) {
                        mListener.onBlogPostSummaryClicked(position);
                    }
                }
                // Returning false never claims the gesture, so the rows and the scrolling keep
                // getting their events and the two handlers below are never called.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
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
     * On the first call it stores list, builds the adapter and adds the endless-scroll listener.
     * After that, list's contents are not read; only list.size() is used, to announce that many
     * inserted rows. With replace the rows go at the top and the view jumps there; otherwise they
     * go after the current count. For example, a count of 20 and a list of size 10 announce rows
     * 20 to 29. Calls made while the fragment is detached do nothing.
     */
    public void setAdapter(List<BlogPostSummary> list, boolean replace) {
        if (mListener != null && isAdded()) {
            if (summaryAdapter == null) {
                summaries = list;
                summaryAdapter = new SummaryAdapter<>(getActivity().getApplicationContext(), list);
                rvBlogPostSummary.addOnScrollListener(new EndlessRecyclerOnScrollListener(blogPostSummaryLayoutManager) {
                    @Override
                    public void onLoadMore() {
                        Logger.e("onLoadMore");
                        mListener.getBlogSummariesFromAPI();
                    }
                });
                rvBlogPostSummary.setAdapter(summaryAdapter);
            } else {
                if (replace) {
                    summaryAdapter.notifyItemRangeInserted(0, list.size());
                    blogPostSummaryLayoutManager.scrollToPosition(0);
                } else {
                    int lastIndex = summaryAdapter.getItemCount();
                    summaryAdapter.notifyItemRangeInserted(lastIndex, list.size());
                }
            }
        }
    }

    /**
     * Needs the view to exist, since rvBlogPostSummary is set only in onViewCreated.
     */
    public void smoothScrollToTop() {
        rvBlogPostSummary.smoothScrollToPosition(0);
    }
}
