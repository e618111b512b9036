/*
 * Profile data read and written through the column names in Constants. Comments and reviews point
 * to these objects for their author's details. Changes from the setters last only once the object
 * is saved.
 */
package com.talrivex.model.parse;

import com.talrivex.util.Constants;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A user's public name, bio and picture; userObjectId names the ParseUser it belongs to.
 */
@ParseClassName("UserProfile")
public class UserProfile extends ParseObject {

    public String getName() {
        return getString(Constants.NAME);
    }

    public void setName(String name) {
        put(Constants.NAME, name);
    }

    public String getBio() {
        return getString(Constants.BIO);
    }

    public void setBio(String bio) {
        put(Constants.BIO, bio);
    }

    /**
     * Two picture sources exist: a stored file and a separate URL column. Either may be null.
     */
    public ParseFile getProfilePicture() {
        return getParseFile(Constants.PROFILE_PICTURE);
    }

    public String getProfilePictureUrl() {
        return getString(Constants.PROFILE_PICTURE_URL);
    }
}
