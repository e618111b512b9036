/*
 * Adds the link to the full post and the post's type to the shared summary fields. MainActivity
 * uses the type to decide whether the post can be opened.
 */
package com.talrivex.model.parse;

import com.parse.ParseClassName;

/**
 * The short form of a BlogPost that lists and the home pager show; blogPostId names the full post.
 */
@ParseClassName("BlogPostSummary")
public class BlogPostSummary extends Summary {

    public String getBlogPostId() {
        return getString("blogPostId");
    }

    public String getPostType() {
        return getString("postType");
    }
}
