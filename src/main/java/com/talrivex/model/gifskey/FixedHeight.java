package com.talrivex.model.gifskey;

import android.os.Parcel;
import android.os.Parcelable;

public class FixedHeight implements Parcelable {

    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<FixedHeight> CREATOR = new Creator<FixedHeight>() {
        @Override
        public FixedHeight createFromParcel(Parcel in) {
            FixedHeight fixedHeight = new FixedHeight();
            fixedHeight.url = in.readString();
            return fixedHeight;
        }

        @Override
        public FixedHeight[] newArray(int size) {
            return new FixedHeight[size];
        }
    };
}
