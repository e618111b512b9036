/*
 * Holds one GIF parsed by Gson from the trending list. Gson fills the private fields by
 * reflection, which is why the class has only getters. It can be put in an Intent whole, because
 * Parcelable writes and reads its fields in one fixed order.
 */
package com.talrivex.model.gifskey;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One GIF of a Gifskey list response: its id and its image renditions.
 */
public class Datum implements Parcelable {

    private String id;
    private Images images;

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: id first, then images. createFromParcel reads them back in the same
        // order.
        dest.writeString(id);
        dest.writeParcelable(images, flags);
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            Datum datum = new Datum();
            datum.id = in.readString();
            // A null images was written as a null marker and reads back as null.
            datum.images = in.readParcelable(Images.class.getClassLoader());
            return datum;
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };
}
