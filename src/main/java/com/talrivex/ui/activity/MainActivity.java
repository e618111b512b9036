/*
 * Builds the home screen and starts three independent loads in onCreate. Two are Parse queries,
 * for post summaries and movies, and one is an HTTP read of trending GIFs. Each load attaches its
 * adapter only on success, and the lists are kept in fields so row taps can map a position back to
 * an item. Taps open a movie's reviews, the full GIF view or a blog post. Mixpanel records pager
 * swipes and clicks.
 */
package com.talrivex.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivex.MovieNewsApplication;
import com.talrivex.R;
import com.talrivex.model.gifskey.Datum;
import com.talrivex.model.gifskey.GifskeyResponse;
import com.talrivex.model.parse.BlogPostSummary;
import com.talrivex.model.parse.Movie;
import com.talrivex.ui.adapter.GifAdapter;
import com.talrivex.ui.adapter.HeroPagerAdapter;
import com.talrivex.ui.adapter.MovieAdapter;
import com.talrivex.util.Constants;
import com.talrivex.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Home screen: the latest posts in a pager, the movies, and the trending GIFs.
 */
public class MainActivity extends BaseActivity implements HeroPagerAdapter.OnPagerClickListener {

    private ViewPager vpLatest;
    private RecyclerView rvMovies;
    private RecyclerView rvGifs;
    /**
     * These stay null until their loads succeed. A tap cannot reach them earlier, because a list
     * without an adapter has no row under the finger.
     */
    private List<Movie> movies;
    private List<Datum> gifs;
    /**
     * Display width in pixels, read once. It sizes the pager and is passed on to the hero adapter.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeToolbarFont(toolbar);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        vpLatest = findViewById(R.id.vp_latest);
        // The height is 9/16 of the width, truncated; a 1080-pixel-wide screen gives 607. It is
        // set before the first layout, so the pager measures at this height, and the same value
        // reaches HeroPagerAdapter.
        vpLatest.getLayoutParams().height = (int) (width * 0.5625F);
        vpLatest.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // One event is tracked for every page that becomes selected.
                MovieNewsApplication.getInstance().getMixPanel().track(Constants.EVENT_SWIPE_ON_LATEST_NEWS);
            }
        });

        rvMovies = findViewById(R.id.rv_movies);
        rvMovies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setOnItemTapListener(rvMovies, new OnItemTapListener() {
            @Override
            public void onItemTap(int position) {
                openMovie(movies.get(position));
            }
        });

        rvGifs = findViewById(R.id.rv_gifs);
        rvGifs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setOnItemTapListener(rvGifs, new OnItemTapListener() {
            @Override
            public void onItemTap(int position) {
                MovieNewsApplication.getInstance().getMixPanel().track(Constants.EVENT_CLICK_GIF);
                Intent intent = new Intent(MainActivity.this, GifFullViewActivity.class);
                // Datum is Parcelable, so the GIF travels whole, with its renditions, to the full
                // view.
                intent.putExtra(Constants.EXTRA_GIF_DATUM, gifs.get(position));
                startActivity(intent);
            }
        });

        // The three loads run concurrently and may finish in any order. Each touches only its own
        // view and field.
        getLatestBlogPostSummaries();
        getMovies();
        // The path is appended directly, so the base URL resource must end with a slash. The key
        // travels as the api_key query parameter.
        new TrendingGifsTask().execute(getString(R.string.gifskey_base_url) + "gifs/trending?api_key="
                + Constants.GIFSKEY_API_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Edit profile appears only for a signed-in user. The check is repeated each time the menu
        // is prepared.
        menu.findItem(R.id.action_edit_profile).setVisible(ParseUser.getCurrentUser() != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_trailers:
                startActivity(new Intent(this, TrailersActivity.class));
                return true;
            case R.id.action_edit_profile:
                startActivity(new Intent(this, EditProfileActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getLatestBlogPostSummaries() {
        ParseQuery<BlogPostSummary> query = new ParseQuery<>(BlogPostSummary.class);
        query.addDescendingOrder(Constants.CREATED_AT);
        // Only the ten newest summaries by creation time fill the pager.
        query.setLimit(10);
        query.findInBackground(new FindCallback<BlogPostSummary>() {
            @Override
            public void done(List<BlogPostSummary> blogPostSummaries, ParseException e) {
                if (e == null) {
                    // Parse runs this callback on the main thread, so the adapter can be set here
                    // directly. The pager height set in onCreate is reused as the image height.
                    vpLatest.setAdapter(new HeroPagerAdapter(MainActivity.this, blogPostSummaries,
                            width, vpLatest.getLayoutParams().height));
                } else {
                    // On failure the error is only logged, and the pager stays empty.
                    Utilities.printStackTrace(e);
                }
            }
        });
    }

    private void getMovies() {
        ParseQuery<Movie> query = new ParseQuery<>(Movie.class);
        query.addDescendingOrder(Constants.CREATED_AT);
        query.findInBackground(new FindCallback<Movie>() {
            @Override
            public void done(List<Movie> movieList, ParseException e) {
                if (e == null) {
                    // The field is set before the adapter, so tap positions index the same list
                    // the adapter shows. Poster size comes from dimension resources.
                    movies = movieList;
                    rvMovies.setAdapter(new MovieAdapter(getApplicationContext(), movies,
                            getResources().getDimensionPixelSize(R.dimen.movie_poster_width),
                            getResources().getDimensionPixelSize(R.dimen.movie_poster_height)));
                } else {
                    Utilities.printStackTrace(e);
                }
            }
        });
    }

    /**
     * The reviews screen reads the movie from the local datastore only, so it opens once the movie
     * is pinned.
     */
    private void openMovie(final Movie movie) {
        // Pinning copies the movie into the local datastore. Only its object id goes in the
        // intent, and the reviews screen looks it up there.
        movie.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Intent intent = new Intent(MainActivity.this, UserReviewsActivity.class);
                intent.putExtra(Constants.EXTRA_MOVIE_ID, movie.getObjectId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPagerClick(BlogPostSummary summary, int position) {
        MovieNewsApplication.getInstance().getMixPanel().track(Constants.EVENT_CLICK_BLOG_POST_VIEW_PAGER);
        // Post types the app cannot show get a toast instead of a screen.
        if (Utilities.isPostSupported(summary.getPostType())) {
            Intent intent = new Intent(this, BlogPostActivity.class);
            intent.putExtra("blogPostId", summary.getBlogPostId());
            intent.putExtra("postPosition", position);
            intent.putExtra("title", summary.getTitle());
            // With no hero image the extra is simply absent.
            if (summary.getHeroImage() != null)
                intent.putExtra("heroImageUrl", summary.getHeroImage().getUrl());
            // The server sets createdAt on every stored object. It is sent as epoch milliseconds.
            intent.putExtra("dateMillis", summary.getCreatedAt().getTime());
            intent.putExtra("postType", summary.getPostType());
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.toast_not_supported_post_type, Toast.LENGTH_SHORT).show();
        }
    }

    private interface OnItemTapListener {
        void onItemTap(int position);
    }

    /**
     * Reports completed single taps on a row, leaving scrolling to the list.
     */
    private void setOnItemTapListener(RecyclerView recyclerView, final OnItemTapListener listener) {
        // Returning true from onSingleTapUp makes onTouchEvent true only on the finger-up of a
        // single tap. Down, move and fling events all give false.
        final GestureDetector gestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A touch between rows finds no child and is ignored.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // Maps the tapped view to its adapter index, which stays correct after
                    // scrolling and view recycling.
                    listener.onItemTap(rv.getChildAdapterPosition(child));
                }
                // Returning false never takes over the touch stream, so the list keeps scrolling
                // and rows still get their own touches.
                return false;
            }
        });
    }

    /**
     * Reads the Gifskey list at the given URL, sending the Referer that the API key is bound to.
     */
    private class TrendingGifsTask extends AsyncTask<String, Void, List<Datum>> {

        @Override
        protected List<Datum> doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestProperty("Referer", Utilities.getGifskeyReferer());
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    // Gson fills the Datum tree by field name. An empty body makes fromJson return
                    // null, and the getData call then throws, which the catch below turns into a
                    // null result.
                    return new Gson().fromJson(reader, GifskeyResponse.class).getData();
                }
            } catch (Exception e) {
                Utilities.printStackTrace(e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(List<Datum> data) {
            // Null means the load failed, so no adapter is set. A finishing activity is left
            // untouched, since the result may arrive after the user leaves.
            if (data != null && !isFinishing()) {
                gifs = data;
                rvGifs.setAdapter(new GifAdapter(getApplicationContext(), gifs));
            }
        }
    }
}
