/*
 * Builds its rights from whoever is signed in at construction time, so it must be created after
 * login.
 */
package com.talrivex.model.parse;

import com.parse.ParseACL;
import com.parse.ParseUser;

/**
 * Everyone may read; only the signed-in user who creates the object may change or delete it.
 */
public class CurrentUserWriteACL extends ParseACL {

    public CurrentUserWriteACL() {
        super(ParseUser.getCurrentUser());
        setPublicReadAccess(true);
    }
}
