/*
 * A comment on a blog post, linked to the post by id string and to its author both by user id and
 * by a UserProfile pointer. Setters only stage values; nothing is stored until the object is
 * saved.
 */
package com.talrivex.model.parse;

import com.talrivex.util.Constants;
import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("PostComment")
public class PostComment extends ParseObject {

    public String getComment() {
        return getString("comment");
    }

    public void setComment(String comment) {
        put("comment", comment);
    }

    public void setBlogPostId(String blogPostId) {
        put("blogPostId", blogPostId);
    }

    public String getUserObjectId() {
        return getString(Constants.USER_OBJECT_ID);
    }

    public void setUserObjectId(String userObjectId) {
        put(Constants.USER_OBJECT_ID, userObjectId);
    }

    /**
     * The cast holds because UserProfile is a registered subclass, so Parse builds that type for
     * its pointers.
     */
    public UserProfile getUserProfile() {
        return (UserProfile) getParseObject(Constants.USER_PROFILE);
    }

    public void setUserProfile(UserProfile userProfile) {
        put(Constants.USER_PROFILE, userProfile);
    }
}
