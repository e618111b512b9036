/*
 * Records that a user flagged a comment, storing the reporter's id and a pointer to the comment
 * itself.
 */
package com.talrivex.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("PostCommentReport")
public class PostCommentReport extends ParseObject {

    public void setReportedBy(String userObjectId) {
        put("reportedBy", userObjectId);
    }

    public void setPostComment(PostComment postComment) {
        put("postComment", postComment);
    }
}
