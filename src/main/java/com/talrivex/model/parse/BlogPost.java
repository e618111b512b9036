/*
 * Read-only view of a full post stored in Parse. Each getter reads one server column by name. The
 * class name on the annotation, together with the registration at startup, makes Parse return this
 * type for BlogPost queries. Missing text columns read as null, and missing count columns read as
 * 0.
 */
package com.talrivex.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("BlogPost")
public class BlogPost extends ParseObject {

    public String getTitle() {
        return getString("title");
    }

    public String getContent() {
        return getString("content");
    }

    public String getHtmlContent() {
        return getString("htmlContent");
    }

    public String getPostType() {
        return getString("postType");
    }

    public String getHeroImageUrl() {
        return getString("heroImageUrl");
    }

    public ParseFile getHeroImage() {
        return getParseFile("heroImage");
    }

    /**
     * Parse's getInt gives 0 when the column is missing, so a post without a count shows zero.
     */
    public int getPostLoveCount() {
        return getInt("postLoveCount");
    }

    public int getPostCommentCount() {
        return getInt("postCommentCount");
    }

    public String getVideoUrl() {
        return getString("videoUrl");
    }

    public String getVideoButtonText() {
        return getString("videoButtonText");
    }

    /**
     * The album's photo files, or null when the post has no album.
     */
    public ArrayList<ParseFile> getAlbum() {
        // The list is copied into a new ArrayList, so changes by the caller never touch the
        // object's stored list.
        List<ParseFile> album = getList("album");
        return album == null ? null : new ArrayList<>(album);
    }

    public String getAlbumContent() {
        return getString("albumContent");
    }

    /**
     * Author fields are kept as copies on the post, so showing the author needs no second query.
     */
    public String getAuthorId() {
        return getString("authorId");
    }

    public String getAuthorName() {
        return getString("authorName");
    }

    public String getAuthorBio() {
        return getString("authorBio");
    }

    public ParseFile getAuthorPhoto() {
        return getParseFile("authorPhoto");
    }
}
