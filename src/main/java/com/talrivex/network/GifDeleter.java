/*
 * Removes a GIF's file on a worker thread. The path comes from GifDownloader.getGifFile, so it
 * always matches where the download wrote.
 */
package com.talrivex.network;

import android.os.AsyncTask;

import com.talrivex.MovieNewsApplication;

/**
 * Deletes the downloaded file of the GIF whose id is given, if there is one.
 */
public class GifDeleter extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... ids) {
        // Only the first id is used. A file that does not exist makes delete return false, and
        // nothing else happens.
        GifDownloader.getGifFile(MovieNewsApplication.getInstance(), ids[0]).delete();
        return null;
    }
}
