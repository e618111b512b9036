/*
 * Tests the full-screen GIF screen: a GIF file is written to the folder named by the gifskey.dir
 * property, the trending list is fetched from the local server on port 1338, the entry with id
 * wave is picked and passed to GifFullViewActivity as the gifDatum extra. The tests then check the
 * WebView load, the downloaded copy at GifDownloader.getGifFile, sharing through a FileProvider
 * content URI, and the WRITE_EXTERNAL_STORAGE permission path. open() must reset FileProvider's
 * cached roots before the activity starts, and the served field lets a test delete the source to
 * show the share comes from the local copy.
 */
package com.talrivex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talrivex.model.gifskey.Datum;
import com.talrivex.model.gifskey.GifskeyResponse;
import com.talrivex.network.GifDownloader;
import com.talrivex.ui.activity.GifFullViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GifTest extends AppTest {

    /**
     * 40 by 30, the size the WebView's layout is checked against after dip conversion.
     */
    private final byte[] content = gif(40, 30);
    /**
     * Kept so a test can delete the source file once downloaded.
     */
    private File served;

    /** Puts a GIF in the stand-in's folder and reads it back from its list, as the home screen does. */
    private Datum servedGif() throws Exception {
        File folder = new File(System.getProperty("gifskey.dir"));
        folder.mkdirs();
        served = new File(folder, "wave.gif");
        Files.write(served.toPath(), content);
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:1338/v1/gifs/trending?api_key=YOUR_GIFSKEY_API_KEY").openConnection();
        // The same Referer the WebView is later checked to send with its load.
        connection.setRequestProperty("Referer", "http://com.talrivex");
        // Gson maps the response onto GifskeyResponse; the first datum whose id is the file's base
        // name, wave, is returned, and the test fails if none is.
        for (Datum datum : new Gson().fromJson(new InputStreamReader(connection.getInputStream()), GifskeyResponse.class).getData()) {
            if (datum.getId().equals("wave")) {
                return datum;
            }
        }
        throw new AssertionError("not listed");
    }

    private ActivityController<GifFullViewActivity> open() throws Exception {
        // FileProvider caches each authority's roots statically; each test has its own folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A provider instance is registered after the clear so the content resolver can open the
        // shared URI in assertSharedGif.
        Robolectric.buildContentProvider(FileProvider.class).create();
        return Robolectric.buildActivity(GifFullViewActivity.class,
                new Intent().putExtra("gifDatum", servedGif())).setup();
    }

    private static File downloaded() {
        // The local file the screen downloads to, keyed by the GIF's id.
        return GifDownloader.getGifFile(RuntimeEnvironment.getApplication(), "wave");
    }

    /** The chooser's stream is a content URI whose bytes are the served GIF's. */
    private void assertSharedGif(Intent chooser) throws Exception {
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reading through the content resolver shows the URI is served by the provider and holds
        // exactly the GIF's bytes.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri).transferTo(bytes);
        assertArrayEquals(content, bytes.toByteArray());
    }

    @Test
    public void showsDownloadsSharesAndDeletesWithPermission() throws Exception {
        // Granted up front, so the screen downloads on open and shares without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<GifFullViewActivity> controller = open();
        GifFullViewActivity activity = controller.get();

        WebView webView = activity.findViewById(R.id.wv_gif_full_view);
        // The GIF is loaded from its media URL with the Referer header and sized to its 40x30 in
        // dips.
        assertEquals("http://localhost:1338/media/wave.gif", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://com.talrivex", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(activity.convertDipToPixels(40), webView.getLayoutParams().width);
        assertEquals(activity.convertDipToPixels(30), webView.getLayoutParams().height);

        // Waits for the full length, then deletes the source so the share can only read the
        // downloaded copy.
        waitFor(() -> downloaded().length() == content.length);
        served.delete();
        activity.findViewById(R.id.fab_download_gif).performClick();
        assertSharedGif(shadowOf(activity).getNextStartedActivity());

        // Destroying the activity must remove the downloaded file.
        controller.pause().stop().destroy();
        waitFor(() -> !downloaded().exists());
    }

    @Test
    public void asksForPermissionToShareAndAlertsWhenDenied() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GifFullViewActivity activity = open().get();
        // With permission denied nothing may download on open; the pause gives any download time
        // to start before the check.
        settle(300);
        assertTrue(!downloaded().exists());

        activity.findViewById(R.id.fab_download_gif).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // Clears any intent started with the request so the check after the denial sees only later
        // starts.
        shadowOf(activity).getNextStartedActivity();

        // A denied result shows an AlertDialog and starts no share.
        activity.onRequestPermissionsResult(2001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted and reported, the screen downloads and then shares, hence the wait for a
        // started activity.
        activity.onRequestPermissionsResult(2001, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSharedGif(shadowOf(activity).getNextStartedActivity());
    }
}
