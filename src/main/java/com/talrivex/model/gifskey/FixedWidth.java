/*
 * Holds one rendition of a GIF. Gson fills it, and it travels through parcels along with its
 * parent Images. Width and height stay strings, so callers must parse them and handle null when a
 * key is absent.
 */
package com.talrivex.model.gifskey;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rendition's URL with its width and height in pixels, which the API sends as strings.
 */
public class FixedWidth implements Parcelable {

    private String url;
    /**
     * Gson maps these fields to JSON keys of the same names.
     */
    private String width;
    private String height;

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, width, height must match the read order in CREATOR.
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
    }

    public static final Creator<FixedWidth> CREATOR = new Creator<FixedWidth>() {
        @Override
        public FixedWidth createFromParcel(Parcel in) {
            FixedWidth fixedWidth = new FixedWidth();
            fixedWidth.url = in.readString();
            fixedWidth.width = in.readString();
            fixedWidth.height = in.readString();
            return fixedWidth;
        }

        @Override
        public FixedWidth[] newArray(int size) {
            return new FixedWidth[size];
        }
    };
}
