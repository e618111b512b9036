/*
 * Dialog fragment with a rating bar and two text fields, prefilled from the host's existing
 * review. The host is reached through OnFragmentInteractionListener from onAttach to onDetach; it
 * supplies the movie and the current review and receives the result. Saving either updates the
 * existing review, or first looks up the user's profile in the local datastore in the background
 * and builds a new review around it. Both paths end in fillAndSave, which copies the widget values
 * in and hands the review to the host. The width given to newInstance is applied to the window on
 * each start.
 */
package com.talrivex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.model.parse.CurrentUserWriteACL;
import com.talrivex.model.parse.Movie;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.model.parse.UserReview;
import com.talrivex.util.Constants;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * Lets the signed-in user rate the movie and write a review, or change the review they have. The
 * host saves it.
 */
public class CurrentUserReviewDialog extends DialogFragment {

    /**
     * Key of the window width in the arguments; read in onStart.
     */
    private static final String ARG_WIDTH = "width";

    /**
     * The host activity must implement this; onAttach throws for any other context.
     */
    public interface OnFragmentInteractionListener {
        UserReview getCurrentUserReview();
        Movie getMovie();
        void saveCurrentUserReview(UserReview userReview);
    }

    /**
     * Set in onAttach before any view exists and cleared in onDetach, so the background query's
     * callback checks it before use.
     */
    private OnFragmentInteractionListener mListener;
    private RatingBar rbRating;
    private EditText etReviewTitle;
    private EditText etReview;

    /**
     * Creating through this factory is required: onStart reads the width from the arguments, which
     * a bare constructor leaves unset.
     */
    public static CurrentUserReviewDialog newInstance(int width) {
        CurrentUserReviewDialog dialog = new CurrentUserReviewDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, width);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_current_user_review, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rbRating = view.findViewById(R.id.rb_rating);
        etReviewTitle = view.findViewById(R.id.et_review_title);
        etReview = view.findViewById(R.id.et_review);
        // Brought back with a turned screen, the dialog comes before the movie; the name then comes
        // back from the saved state.
        if (mListener.getMovie() != null) {
            ((TextView) view.findViewById(R.id.tv_movie_name)).setText(mListener.getMovie().getName());
        }

        // Prefill only; with no review the fields keep their layout defaults.
        UserReview userReview = mListener.getCurrentUserReview();
        if (userReview != null) {
            rbRating.setRating((float) userReview.getRating());
            etReviewTitle.setText(userReview.getReviewTitle());
            etReview.setText(userReview.getReview());
        }

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReview();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so the stored width is applied again after the dialog is recreated,
        // for example on rotation; the height wraps the content.
        getDialog().getWindow().setLayout(getArguments().getInt(ARG_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An existing review is changed in place. A new one gets the movie, the user, the user's
     * pinned profile and the current user's write ACL before it goes to the host.
     */
    private void saveReview() {
        UserReview userReview = mListener.getCurrentUserReview();
        if (userReview != null) {
            fillAndSave(userReview);
            return;
        }
        final ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<UserProfile> query = new ParseQuery<>(UserProfile.class);
        // Only the pinned copy is searched, so a user whose profile is not pinned locally gets an
        // error and no review is saved.
        query.fromLocalDatastore();
        query.whereEqualTo(Constants.USER_OBJECT_ID, currentUser.getObjectId());
        query.getFirstInBackground(new GetCallback<UserProfile>() {
            @Override
            public void done(UserProfile userProfile, ParseException e) {
                // An error, including Parse's not-found error when no profile matches, saves
                // nothing; a null listener means the dialog was detached while the query ran.
                if (e == null && mListener != null) {
                    UserReview newReview = new UserReview();
                    newReview.setMovieId(mListener.getMovie().getObjectId());
                    newReview.setUserObjectId(currentUser.getObjectId());
                    newReview.setUserProfile(userProfile);
                    // CurrentUserWriteACL is set only on new reviews; an existing review keeps the
                    // ACL it has.
                    newReview.setACL(new CurrentUserWriteACL());
                    fillAndSave(newReview);
                }
            }
        });
    }

    private void fillAndSave(UserReview userReview) {
        userReview.setRating(rbRating.getRating());
        // Both texts are trimmed, so blank input is saved as an empty string.
        userReview.setReviewTitle(etReviewTitle.getText().toString().trim());
        userReview.setReview(etReview.getText().toString().trim());
        // Nothing here dismisses the dialog or writes to Parse; both are left to the host.
        mListener.saveCurrentUserReview(userReview);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejecting any other host at once turns a missing interface into an immediate, clearly
        // worded crash instead of a later cast failure.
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
}
