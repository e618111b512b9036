/*
 * Groups the two renditions that screens draw from. SerializedName maps the API's snake_case keys
 * onto these fields, and Parcelable nests each FixedWidth in the same parcel. A missing rendition
 * is null both after Gson parses it and after a parcel round trip.
 */
package com.talrivex.model.gifskey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The renditions of one GIF: fixed width for the full view and sharing, fixed height for lists.
 * Both have the same fields, so both are read as FixedWidth.
 */
public class Images implements Parcelable {

    /**
     * Without these annotations Gson would look for fixedWidth and fixedHeight, find nothing and
     * leave both fields null.
     */
    @SerializedName("fixed_width")
    private FixedWidth fixedWidth;
    @SerializedName("fixed_height")
    private FixedWidth fixedHeight;

    public FixedWidth getFixedWidth() {
        return fixedWidth;
    }

    public FixedWidth getFixedHeight() {
        return fixedHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both renditions are written as nested parcelables. The reader pulls them back in this
        // order, using FixedWidth's class loader.
        dest.writeParcelable(fixedWidth, flags);
        dest.writeParcelable(fixedHeight, flags);
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            Images images = new Images();
            images.fixedWidth = in.readParcelable(FixedWidth.class.getClassLoader());
            images.fixedHeight = in.readParcelable(FixedWidth.class.getClassLoader());
            return images;
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
