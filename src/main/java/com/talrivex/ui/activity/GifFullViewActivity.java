/*
 * Shows one GIF, passed as the parcelable "gifDatum" extra, in a WebView sized to its fixed-width
 * rendition, and lets the user share it as a file. GifDownloader is started with the GIF's id, URL
 * and an action name. A receiver listens for a local "shareGif" broadcast that carries an action
 * and a file URI; it is registered only between onResume and onPause, stores the URI in
 * gifFileUri, and opens the share chooser for the download-and-share action. GifDeleter is run
 * with the GIF's id when the activity is destroyed.
 */
package com.talrivex.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talrivex.R;
import com.talrivex.model.gifskey.Datum;
import com.talrivex.model.gifskey.FixedWidth;
import com.talrivex.network.GifDeleter;
import com.talrivex.network.GifDownloader;
import com.talrivex.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class GifFullViewActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Action names passed to GifDownloader. The receiver compares its gifAction extra with these,
     * and only the share action opens the chooser.
     */
    private static final String GIF_ACTION_DOWNLOAD = "download";
    private static final String GIF_ACTION_DOWNLOAD_AND_SHARE = "downloadAndShare";
    private final static int PERMISSION_REQUEST_CODE = 2001;
    private Datum datum;
    /**
     * File URI from the last broadcast; it stays null until one arrives, and the share button
     * checks it to decide whether a download is still needed.
     */
    private String gifFileUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_full_view);

        Intent intent = getIntent();
        datum = intent.getParcelableExtra("gifDatum");

        WebView wvGifFullView = findViewById(R.id.wv_gif_full_view);
        wvGifFullView.setBackgroundColor(Color.TRANSPARENT); // transparent background

        // Sent as the Referer header with the GIF request.
        Map<String, String> refererHeader = new HashMap<>(1);
        refererHeader.put("Referer", Utilities.getGifskeyReferer());

        FixedWidth gifFixedWidth = datum.getImages().getFixedWidth();
        // The rendition's size comes as strings in dp and is converted to pixels; a non-numeric
        // value makes parseInt throw NumberFormatException.
        int width = convertDipToPixels(Integer.parseInt(gifFixedWidth.getWidth()));
        int height = convertDipToPixels(Integer.parseInt(gifFixedWidth.getHeight()));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height, Gravity.CENTER);
        wvGifFullView.setLayoutParams(layoutParams);

        wvGifFullView.loadUrl(gifFixedWidth.getUrl(), refererHeader);

        // If permission is already granted, the file is fetched ahead of time with the plain
        // download action, so a later tap can share it at once. Without permission, nothing is
        // requested here.
        if (isPermissionAvailable(false)) {
            new GifDownloader().execute(datum.getId(), datum.getImages().getFixedWidth().getUrl(),
                    GIF_ACTION_DOWNLOAD);
        }

        FloatingActionButton fabDownloadGif = findViewById(R.id.fab_download_gif);
        fabDownloadGif.setOnClickListener(this);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 133 dp at density 1.5 is 199.5,
     * and adding 0.5 gives 200.
     */
    public int convertDipToPixels(int dip)
    {
        float scale = getResources().getDisplayMetrics().density;
        return (int) ((dip * scale) + 0.5f);
    }


    private BroadcastReceiver gifUrlReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String gifAction = intent.getStringExtra("gifAction");
            // Stored for every action, so after a plain download the next tap shares without
            // downloading again.
            gifFileUri = intent.getStringExtra("gifFileUrl");

            if (gifAction.equals(GIF_ACTION_DOWNLOAD_AND_SHARE))
            {
                openGifShareIntent(gifFileUri);
            }
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("shareGif");
        // Registered only while resumed. A broadcast sent while paused goes unseen, and gifFileUri
        // keeps its old value.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(gifUrlReceiver, intentFilter);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(gifUrlReceiver);
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.fab_download_gif:
                // Because && stops at the first false, the permission is checked only when no file
                // is stored yet. If the permission is missing, it is requested, and the else
                // branch does nothing because gifFileUri is still null.
                if (gifFileUri == null && isPermissionAvailable(true))
                {
                    new GifDownloader().execute(datum.getId(),
                            datum.getImages().getFixedWidth().getUrl(),
                            GIF_ACTION_DOWNLOAD_AND_SHARE);
                }
                else
                {
                    if (gifFileUri != null)
                    {
                        openGifShareIntent(gifFileUri);
                    }
                }
                break;
        }
    }


    /**
     * Returns whether storage write permission is granted. When it isn't and the flag is true, it
     * also starts the system request, whose answer arrives in onRequestPermissionsResult.
     */
    private boolean isPermissionAvailable(boolean requestPermissionIfNotAvailable)
    {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
        {
            if (requestPermissionIfNotAvailable)
            {
                ActivityCompat.requestPermissions(this, new
                                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            }
            return false;
        }
        else
        {
            return true;
        }
    }


    private void showPermissionAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Film Exotica requires storage permissions to share GIFs.")
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                }
            });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Storage is the only permission requested here, so the first result is that one. A grant
        // starts download-and-share right away, as a second tap on the button would.
        if (grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                new GifDownloader().execute(datum.getId(), datum.getImages()
                        .getFixedWidth().getUrl(), GIF_ACTION_DOWNLOAD_AND_SHARE);
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                // Both branches show the same alert and make no new request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    showPermissionAlert();
                }
                else
                {
                    showPermissionAlert();
                }
            }
        }
    }


    private void openGifShareIntent(String gifFileUri)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(gifFileUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share GIF"));
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Runs on every destroy, including recreation after a configuration change, with the GIF's
        // id.
        new GifDeleter().execute(datum.getId());
    }
}
