/*
 * Records that a user flagged a review, storing the reporter's id and a pointer to the review.
 */
package com.talrivex.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("UserReviewReport")
public class UserReviewReport extends ParseObject {

    public void setReportedBy(String userObjectId) {
        put("reportedBy", userObjectId);
    }

    public void setUserReview(UserReview userReview) {
        put("userReview", userReview);
    }
}
