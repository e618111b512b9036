/*
 * Static helpers for a connectivity check, a post-type filter over Constants, and a referer built
 * from the package name.
 */
package com.talrivex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrivex.MovieNewsApplication;

public class Utilities {

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so false; a network still connecting counts
        // as available.
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    public static boolean isPostSupported(String postType) {
        // Calling equals on the constants makes a null postType yield false rather than throw.
        return Constants.POST_TYPE_SIMPLE_POST.equals(postType)
                || Constants.POST_TYPE_VIDEO_LINK.equals(postType)
                || Constants.POST_TYPE_PHOTO_ALBUM_LESS_CONTENT.equals(postType);
    }

    public static String getGifskeyReferer(){
        return "http://" + MovieNewsApplication.getInstance().getPackageName().replaceAll("_", ".");
    }

    public static void printStackTrace(Exception ex) {
    }
}
