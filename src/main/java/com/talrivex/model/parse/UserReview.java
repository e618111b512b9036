package com.talrivex.model.parse;

import com.talrivex.util.Constants;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One user's rating and review of one movie. Two instances are equal when they are the same saved
 * review, so the review fetched on its own can be found in the loaded list.
 */
@ParseClassName("UserReview")
public class UserReview extends ParseObject {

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

    public UserProfile getUserProfile() {
        return (UserProfile) getParseObject(Constants.USER_PROFILE);
    }

    public void setUserProfile(UserProfile userProfile) {
        put(Constants.USER_PROFILE, userProfile);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserReview) || getObjectId() == null) {
            return false;
        }
        return getObjectId().equals(((UserReview) other).getObjectId());
    }

    @Override
    public int hashCode() {
        return getObjectId() == null ? System.identityHashCode(this) : getObjectId().hashCode();
    }
}
