/*
 * A review links to its movie by id and to its author both by user id and by a UserProfile
 * pointer. All column names come from Constants. The setters stage values that reach the server
 * only on save.
 */
package com.talrivex.model.parse;

import com.talrivex.util.Constants;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One user's rating and review of one movie. With the local datastore on, Parse keeps one instance
 * per saved review, so the review fetched on its own is the one in the loaded list.
 */
@ParseClassName("UserReview")
public class UserReview extends ParseObject {

    /**
     * Parse's getDouble gives 0 for a missing column, so an unrated review reads as 0.
     */
    public double getRating() {
        return getDouble(Constants.RATING);
    }

    public void setRating(double rating) {
        put(Constants.RATING, rating);
    }

    public String getReviewTitle() {
        return getString(Constants.REVIEW_TITLE);
    }

    public void setReviewTitle(String reviewTitle) {
        put(Constants.REVIEW_TITLE, reviewTitle);
    }

    public String getReview() {
        return getString(Constants.REVIEW);
    }

    public void setReview(String review) {
        put(Constants.REVIEW, review);
    }

    public void setMovieId(String movieId) {
        put(Constants.MOVIE_ID, movieId);
    }

    public String getUserObjectId() {
        return getString(Constants.USER_OBJECT_ID);
    }

    public void setUserObjectId(String userObjectId) {
        put(Constants.USER_OBJECT_ID, userObjectId);
    }

    /**
     * Cast is valid because UserProfile is registered. It holds a pointer, so its fields may need
     * the profile fetched or included first.
     */
    public UserProfile getUserProfile() {
        return (UserProfile) getParseObject(Constants.USER_PROFILE);
    }

    public void setUserProfile(UserProfile userProfile) {
        put(Constants.USER_PROFILE, userProfile);
    }
}
