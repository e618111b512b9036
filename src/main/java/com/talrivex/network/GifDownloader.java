/*
 * Streams a GIF from its URL into a per-id file under the external cache, then turns the file into
 * a content URI. Other apps can read it through the FileProvider. The action string is kept in a
 * field because doInBackground receives it and onPostExecute broadcasts it, and AsyncTask runs
 * these in order on one instance. Listeners must register for the local broadcast to receive the
 * URI. A failed download sends nothing.
 */
package com.talrivex.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.talrivex.MovieNewsApplication;
import com.talrivex.util.Constants;
import com.talrivex.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a GIF into the app's shared GIF folder. Parameters: GIF id, GIF url, action. When the
 * file is written, a local "shareGif" broadcast carries the action and a content URI of the file
 * that other apps can read.
 */
public class GifDownloader extends AsyncTask<String, Void, Uri> {

    private static final String GIF_FOLDER = "gifs";
    /**
     * Written on the worker thread and read in onPostExecute. AsyncTask orders these calls, and
     * each task instance runs once.
     */
    private String action;

    /**
     * Where the GIF with this id is kept while its screen is open.
     */
    public static File getGifFile(Context context, String id) {
        // For example, id abc maps to <external cache>/gifs/abc.gif. The same rule is used by
        // GifDeleter.
        return new File(new File(context.getExternalCacheDir(), GIF_FOLDER), id + ".gif");
    }

    @Override
    protected Uri doInBackground(String... params) {
        Context context = MovieNewsApplication.getInstance();
        // The parameters are positional: 0 is the id, 1 is the url, 2 is the action. Fewer than
        // three throws.
        action = params[2];
        File file = getGifFile(context, params[0]);
        // Creates the gifs folder if needed, because FileOutputStream cannot create missing parent
        // folders.
        file.getParentFile().mkdirs();

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[1]).openConnection();
            // Sends the same Referer as the trending request, which the API key is bound to.
            connection.setRequestProperty("Referer", Utilities.getGifskeyReferer());
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The authority is package name plus .fileprovider and must match the provider this
            // app declares. The file must lie in one of its shared paths.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            Utilities.printStackTrace(e);
            // Removes a partly written file, so a later share never picks up a broken GIF.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // A null URI means the download failed, so no event is sent and listeners keep waiting.
        if (uri != null) {
            Intent intent = new Intent(Constants.EVENT_SHARE_GIF);
            intent.putExtra(Constants.EXTRA_GIF_ACTION, action);
            intent.putExtra(Constants.EXTRA_GIF_FILE_URL, uri.toString());
            LocalBroadcastManager.getInstance(MovieNewsApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
