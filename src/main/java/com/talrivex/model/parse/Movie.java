/*
 * Movie rows come back as this type once registered. Its name and poster columns are read by the
 * keys in Constants.
 */
package com.talrivex.model.parse;

import com.talrivex.util.Constants;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Movie")
public class Movie extends ParseObject {

    public String getName() {
        return getString(Constants.NAME);
    }

    public ParseFile getPoster() {
        return getParseFile(Constants.POSTER);
    }
}
