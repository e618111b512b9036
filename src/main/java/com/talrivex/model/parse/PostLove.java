/*
 * Links a post and a user by their id strings. Setters only stage the values until the object is
 * saved.
 */
package com.talrivex.model.parse;

import com.talrivex.util.Constants;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One user's love of one post.
 */
@ParseClassName("PostLove")
public class PostLove extends ParseObject {

    public void setBlogPostId(String blogPostId) {
        put("blogPostId", blogPostId);
    }

    public void setUserObjectId(String userObjectId) {
        put(Constants.USER_OBJECT_ID, userObjectId);
    }
}
