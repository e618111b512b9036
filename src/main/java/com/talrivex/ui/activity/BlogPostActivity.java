/*
 * Shows one blog post in a collapsing-toolbar screen. It first paints any title, hero image and
 * date passed in the launching intent, then fills in the full post when a Parse query returns. The
 * post is found by its position in the newest-first list, which also fetches its neighbours for
 * the previous/next buttons and pins them in the local datastore. Failing that, it is found by an
 * object id from the extras or the link path, read from the local datastore and, with no position,
 * from the server. Each load path ends in setData, which reads the shared blogPost field; love
 * state is fetched separately, and taps are routed through onClick.
 */
package com.talrivex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivex.MovieNewsApplication;
import com.talrivex.R;
import com.talrivex.model.parse.BlogPost;
import com.talrivex.model.parse.PostLove;
import com.talrivex.util.Constants;
import com.talrivex.util.Logger;
import com.talrivex.util.Utilities;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pixplicity.htmlcompat.HtmlCompat;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BlogPostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index of this post in the newest-first list, or -1 when the intent carries none; it drives
     * the neighbour query and the pin labels.
     */
    private int postPosition;
    /**
     * Starts as the intent's value and is replaced in setData; the hero tap passes it to the photo
     * screen when the post has no album.
     */
    private String heroImageUrl;
    /**
     * Stays null until a query returns, so handlers that can run earlier check it first.
     */
    private BlogPost blogPost;
    private MixpanelAPI mixpanel;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDate;
    private TextView tvLoveCount;
    private TextView tvCommentCount;
    /**
     * Set only by the position-based query; null means no previous button is shown.
     */
    private BlogPost previousBlogPost;
    private BlogPost nextBlogPost;
    private ImageView ivHero;
    private View fabPreviousPost;
    private View fabNextPost;
    private ImageView ivLove;
    private ImageView ivComment;
    private ImageView ivShare;
    /**
     * The current user's existing love record; non-null means the post is loved, and lovePost
     * toggles between a saved record and null.
     */
    private PostLove postLove;
    /**
     * Comes from the extras or the link path and is also the key for the love lookup and the
     * comments screen.
     */
    private String blogPostId;
    private ParseUser currentUser;
    /**
     * Screen width in pixels and a 4:3 height derived from it, used as the resize target for every
     * Picasso load.
     */
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_post);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        // A transparent expanded title keeps the toolbar title hidden while expanded, leaving
        // tvTitle to show it in the body.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));

        collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.josefin_sans_semi_bold));
        collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.josefin_sans_semi_bold));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Blank until setInitialData or setData supplies the post title.
        setTitle("");

        ivHero = findViewById(R.id.iv_hero);
        tvTitle = findViewById(R.id.tv_title);
        tvDate = findViewById(R.id.tv_date);
        tvContent = findViewById(R.id.tv_content);
        fabPreviousPost = findViewById(R.id.fab_previous_post);
        fabNextPost = findViewById(R.id.fab_next_post);
        ivLove = findViewById(R.id.iv_love);
        tvLoveCount = findViewById(R.id.tv_love_count);
        ivComment = findViewById(R.id.iv_comment);
        tvCommentCount = findViewById(R.id.tv_comment_count);
        ivShare = findViewById(R.id.iv_share);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        // For example, a 1080-pixel-wide screen gives an 810-pixel hero height, and the hero view
        // is sized to match before any image loads.
        height = (int) (width * 0.75F);
        ivHero.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, height));

        String title = getIntent().getStringExtra("title");
        heroImageUrl = getIntent().getStringExtra("heroImageUrl");
        // The -1 default only reaches setDate through setInitialData, and that call needs a title
        // in the extras.
        long dateMillis = getIntent().getLongExtra("dateMillis", -1);

        postPosition = getIntent().getIntExtra("postPosition", -1);

        // A title in the extras lets list data show at once, before any query finishes.
        if (title != null) {
            setInitialData(title, heroImageUrl, dateMillis);
        }

        blogPostId = getIntent().getStringExtra("blogPostId");

        // With neither a position nor an id, the id is taken from the intent's data URI by
        // dropping the first seven characters of its encoded path. A missing URI or a shorter path
        // throws, and blogPostId is left null.
        if (postPosition == -1 && blogPostId == null) {
            try {
                Uri uri = getIntent().getData();
                blogPostId = uri.getEncodedPath().substring(7);
            } catch (Exception e) {
                //ignore
            }
        }

        // blogPost is always null at this point in onCreate, so any id triggers a cached lookup; a
        // miss or error is silently ignored.
        if (!TextUtils.isEmpty(blogPostId) && blogPost == null) {
            ParseQuery<BlogPost> query = ParseQuery.getQuery(BlogPost.class);
            query.fromLocalDatastore();
            query.getInBackground(blogPostId, new GetCallback<BlogPost>() {
                @Override
                public void done(BlogPost blogPost, ParseException e) {
                    if (e == null) {
                        BlogPostActivity.this.blogPost = blogPost;
                        setData();
                    }
                }
            });
        }

        // The network refresh runs only when online, and a position takes precedence over an id
        // because the position query also loads neighbours. A launch from the next/previous
        // buttons carries both, so it gets a cached read by id and a network read by position.
        if (Utilities.isNetAvailable(getApplicationContext())) {
            if (postPosition != -1) {
                getBlogPostsFromInternet();
            } else if (!TextUtils.isEmpty(blogPostId)) {
                getBlogPostById(blogPostId);
            }
        }

        ivHero.setOnClickListener(this);
        fabPreviousPost.setOnClickListener(this);
        fabNextPost.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        // Must be assigned before getUserLove, which reads it to decide whether to query.
        currentUser = ParseUser.getCurrentUser();
        getUserLove();

        // Assigned before sendTrackingEvent, and sharePost and the tracking helpers rely on it
        // later.
        mixpanel = MovieNewsApplication.getInstance().getMixPanel();
        sendTrackingEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blog_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up is routed through onBackPressed so it gets the same task-root handling.
            onBackPressed();
            return true;
        } else if (id == R.id.action_share) {
            sharePost();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With nothing beneath this activity in its task, plain back would leave the app, so
        // MainActivity is started and this one finished.
        if (isTaskRoot()) {
            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void sendTrackingEvent() {
        mixpanel.track("eventViewBlogPost");
    }

    private void sendNextPostTrackingEvent() {
        mixpanel.track("eventClickNextBlogPost");
    }

    private void sendPreviousPostTrackingEvent() {
        mixpanel.track("eventClickPreviousBlogPost");
    }

    private void getBlogPostsFromInternet() {
        ParseQuery<BlogPost> query = ParseQuery.getQuery(BlogPost.class);

        int skip;
        int limit;

        // Fetches a window around the position: position 0 uses skip 0, limit 2 for current and
        // next, while position 5 uses skip 4, limit 3 for indexes 4, 5 and 6, meaning previous,
        // current and next.
        if (postPosition == 0) {
            skip = 0;
            limit = 2;
        } else {
            skip = postPosition - 1;
            limit = 3;
        }

        query.addDescendingOrder("createdAt");
        query.setSkip(skip);
        query.setLimit(limit);
        query.findInBackground(new FindCallback<BlogPost>() {
            @Override
            public void done(List<BlogPost> blogPosts, ParseException e) {
                if (e == null) {
                    // At position 0 the current post is first; anywhere else index 0 is the
                    // previous post and index 1 the current one. A short result leaves the next
                    // button hidden.
                    if (postPosition == 0) {
                        blogPost = blogPosts.get(0);
                        if (blogPosts.size() > 1) {
                            nextBlogPost = blogPosts.get(1);
                            fabNextPost.setVisibility(View.VISIBLE);
                        }
                    } else {
                        blogPost = blogPosts.get(1);
                        previousBlogPost = blogPosts.get(0);
                        fabPreviousPost.setVisibility(View.VISIBLE);
                        if (blogPosts.size() > 2) {
                            nextBlogPost = blogPosts.get(2);
                            fabNextPost.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only positions 0 to 9 are pinned, under labels BlogPost0 to BlogPost9. Each
                    // label is unpinned before the new object is pinned inside the unpin callback,
                    // so the label ends up holding just the latest post for that position. Any
                    // unpin error is ignored.
                    if (postPosition >= 0 && postPosition < 10) {
                        ParseObject.unpinAllInBackground("BlogPost" + postPosition, new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                blogPost.pinInBackground("BlogPost" + postPosition);
                            }
                        });

                        if (nextBlogPost != null) {
                            ParseObject.unpinAllInBackground("BlogPost" + (postPosition + 1), new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    nextBlogPost.pinInBackground("BlogPost" + (postPosition + 1));
                                }
                            });
                        }

                        if (postPosition > 0) {
                            ParseObject.unpinAllInBackground("BlogPost" + (postPosition - 1), new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    previousBlogPost.pinInBackground("BlogPost" + (postPosition - 1));
                                }
                            });
                        }
                    }

                    // Called after the neighbour fields and buttons are set, so the view reflects
                    // this result.
                    setData();
                }
            }
        });

    }

    private void getBlogPostById(String objectId) {
        ParseQuery<BlogPost> query = ParseQuery.getQuery(BlogPost.class);

        // Without fromLocalDatastore this query reads from the server; a failure is only logged,
        // leaving any cached data on screen.
        query.getInBackground(objectId, new GetCallback<BlogPost>() {
            @Override
            public void done(BlogPost object, ParseException e) {
                if (e == null) {
                    blogPost = object;
                    setData();
                } else {
                    Utilities.printStackTrace(e);
                }
            }
        });
    }

    private void setInitialData(String title, String heroImageUrl, long dateMillis) {
        tvTitle.setText(title);
        setTitle(title);

        // An empty URL skips the load, and centerCrop fills the 4:3 box without distortion.
        if (!TextUtils.isEmpty(heroImageUrl)) {
            Picasso.get()
                    .load(heroImageUrl)
                    .resize(width, height)
                    .centerCrop()
                    .into(ivHero);
        }

        setDate(dateMillis);
    }

    private void setDate(long dateMillis) {
        Calendar cal = Calendar.getInstance();
        Calendar postCal = Calendar.getInstance();
        postCal.setTimeInMillis(dateMillis);

        // Picks the format by age. A post 3 hours old is over a minute but under a day, so it
        // shows only "hh:mm a". One 30 seconds old, or dated in the future (negative difference),
        // shows the just-now string.
        if (cal.getTimeInMillis() - postCal.getTimeInMillis() > Constants.TIME_ONE_YEAR) {
            String date = new SimpleDateFormat("MMM dd yyyy hh:mm a").format(postCal.getTime());
            tvDate.setText(date);
        } else if (cal.getTimeInMillis() - postCal.getTimeInMillis() > DateUtils.DAY_IN_MILLIS) {
            String date = new SimpleDateFormat("MMM dd hh:mm a").format(postCal.getTime());
            tvDate.setText(date);
        } else if (cal.getTimeInMillis() - postCal.getTimeInMillis() > DateUtils.MINUTE_IN_MILLIS) {
            String date = new SimpleDateFormat("hh:mm a").format(postCal.getTime());
            tvDate.setText(date);
        } else {
            tvDate.setText(R.string.just_now);
        }

        // Made visible on every call, including the just-now case.
        tvDate.setVisibility(View.VISIBLE);
    }

    private void setData() {
        // Query callbacks can arrive after the activity starts finishing; view updates are skipped
        // then.
        if (!isFinishing()) {
            tvTitle.setText(blogPost.getTitle());
            setContent(tvContent, blogPost.getContent(), blogPost.getHtmlContent());
            setDate(blogPost.getCreatedAt().getTime());

            setTitle(blogPost.getTitle());

            // A stored URL takes precedence, and the uploaded hero file's URL is used only when
            // the URL is empty.
            heroImageUrl = blogPost.getHeroImageUrl();

            if (TextUtils.isEmpty(heroImageUrl) && blogPost.getHeroImage() != null) {
                heroImageUrl = blogPost.getHeroImage().getUrl();
            }

            if (!TextUtils.isEmpty(heroImageUrl)) {
                Picasso.get()
                        .load(heroImageUrl)
                        .resize(width, height)
                        .centerCrop()
                        .into(ivHero);
            }

            // Writing the counts here also seeds tvLoveCount with a number that lovePost later
            // parses.
            setLoveCount(blogPost.getPostLoveCount());
            setCommentCount(blogPost.getPostCommentCount());

            ivLove.setVisibility(View.VISIBLE);
            ivComment.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);

            // The link appears for a video or an album. When both exist, the video wins for the
            // icon, the button text and the click in onClick.
            if (!TextUtils.isEmpty(blogPost.getVideoUrl()) ||  blogPost.getAlbum() != null) {
                TextView tvVideoLink = findViewById(R.id.tv_video_link);
                tvVideoLink.setVisibility(View.VISIBLE);
                tvVideoLink.setOnClickListener(this);

                int drawableId = 0;

                if (!TextUtils.isEmpty(blogPost.getVideoUrl())) {
                    drawableId = R.drawable.ic_play;
                    if (!TextUtils.isEmpty(blogPost.getVideoButtonText())) {
                        tvVideoLink.setText(blogPost.getVideoButtonText());
                    }
                } else if (blogPost.getAlbum() != null) {
                    drawableId = R.drawable.ic_album;
                }

                tvVideoLink.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            }

            setAuthorData();
        }
    }

    private void setContent(TextView tvContent, String content, String htmlContent) {
        Spanned result;

        // Plain content is used only when there is no HTML. API 24 and up use the platform parser;
        // older versions go through HtmlCompat with the same compact mode.
        if (TextUtils.isEmpty(htmlContent)) {
            result = new SpannedString(content);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result = HtmlCompat.fromHtml(getApplicationContext(), htmlContent, Html.FROM_HTML_MODE_COMPACT);
            }
        }

        // Needed for links inside the parsed HTML to respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvContent.setText(result);
    }

    private void setAuthorData() {
        // The author section stays hidden unless an author id is set. The photo is resized to the
        // hero dimensions.
        if (blogPost.getAuthorId() != null) {
            View llAuthor = findViewById(R.id.rl_author);
            TextView tvAuthorName = findViewById(R.id.tv_author_name);
            TextView tvAuthorBio = findViewById(R.id.tv_author_bio);
            ImageView ivAuthorPhoto = findViewById(R.id.iv_author_photo);

            llAuthor.setVisibility(View.VISIBLE);
            tvAuthorName.setText(blogPost.getAuthorName());
            tvAuthorBio.setText(blogPost.getAuthorBio());
            if (blogPost.getAuthorPhoto() != null) {
                Logger.d("Author photo url: " + blogPost.getAuthorPhoto().getUrl());
                Picasso.get()
                        .load(blogPost.getAuthorPhoto().getUrl())
                        .resize(width, height)
                        .centerCrop()
                        .into(ivAuthorPhoto);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_next_post:
                // The tracking event fires even when there is no neighbour to open.
                sendNextPostTrackingEvent();
                if (nextBlogPost != null) {
                    String postType = nextBlogPost.getPostType();
                    // An unsupported post type opens nothing, but this activity still finishes. A
                    // supported one starts a new instance with the id and position shifted by one,
                    // so it queries its own neighbours.
                    if (Utilities.isPostSupported(postType)) {
                        Intent blogPostIntent = new Intent(this, BlogPostActivity.class);
                        blogPostIntent.putExtra("blogPostId", nextBlogPost.getObjectId());
                        blogPostIntent.putExtra("postPosition", postPosition + 1);
                        startActivity(blogPostIntent);
                    }
                    finish();
                }
                break;
            case R.id.fab_previous_post:
                sendPreviousPostTrackingEvent();
                if (previousBlogPost != null) {
                    String postType = previousBlogPost.getPostType();
                    if (Utilities.isPostSupported(postType)) {
                        Intent blogPostIntent = new Intent(this, BlogPostActivity.class);
                        blogPostIntent.putExtra("blogPostId", previousBlogPost.getObjectId());
                        blogPostIntent.putExtra("postPosition", postPosition - 1);
                        startActivity(blogPostIntent);
                    }
                    finish();
                }
                break;
            case R.id.iv_hero:
                // The photo screen gets either the album's URLs plus its caption content, or just
                // the single hero URL.
                Intent album = new Intent(this, PhotoAlbumActivity.class);
                if (blogPost != null && blogPost.getAlbum() != null) {
                    album.putExtra("album", getPhotoAlbumStringArray(blogPost.getAlbum()));
                    album.putExtra("albumContent", blogPost.getAlbumContent());
                } else {
                    album.putExtra("heroImageUrl", heroImageUrl);
                }
                startActivity(album);

                break;
            case R.id.tv_video_link:
                if (!TextUtils.isEmpty(blogPost.getVideoUrl())) {
                    Intent videoWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(blogPost.getVideoUrl()));
                    startActivity(videoWebIntent);
                } else if (blogPost.getAlbum() != null) {
                    Intent albumPhoto = new Intent(this, PhotoAlbumActivity.class);

                    albumPhoto.putExtra("album", getPhotoAlbumStringArray(blogPost.getAlbum()));
                    albumPhoto.putExtra("albumContent", blogPost.getAlbumContent());
                    startActivity(albumPhoto);
                }

                break;
            // This listener is attached only by getUserLove, so taps cannot toggle before the love
            // state is known.
            case R.id.iv_love:
                lovePost();
                break;
            case R.id.iv_comment:
                Intent comments = new Intent(this, CommentsActivity.class);
                // The comments screen is keyed by the id from the intent, not by blogPost, so it
                // can open before any query returns.
                comments.putExtra("blogPostId", blogPostId);
                startActivity(comments);
                break;
            case R.id.iv_share:
                sharePost();
                break;
        }
    }

    private ArrayList<String> getPhotoAlbumStringArray(ArrayList<ParseFile> parseFiles) {
        // Maps each album file to its URL in the same order, with the list presized to the file
        // count.
        ArrayList<String> photoAlbumStringArray = new ArrayList<>(parseFiles.size());

        for (int i = 0; i < parseFiles.size(); i++) {
            photoAlbumStringArray.add(parseFiles.get(i).getUrl());
        }

        return photoAlbumStringArray;
    }

    private void sharePost() {
        // Does nothing until a post is loaded. The shared text is the title followed by the post's
        // web address built from its object id.
        if (blogPost != null) {
            mixpanel.track("eventClickBlogPostShare");

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, blogPost.getTitle());
            intent.putExtra(android.content.Intent.EXTRA_TEXT, blogPost.getTitle() + " " + "https://www.moviesite.example/posts/" + blogPost.getObjectId());
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    private void getUserLove() {
        if (currentUser != null) {
            ParseQuery<PostLove> query = ParseQuery.getQuery(PostLove.class);
            // Matches on both post id and user id. getFirstInBackground reports an error when
            // nothing matches, so a non-null error here means "not loved", and the listener is
            // attached either way.
            query.whereEqualTo("blogPostId", blogPostId);
            query.whereEqualTo("userObjectId", currentUser.getObjectId());
            query.getFirstInBackground(new GetCallback<PostLove>() {
                @Override
                public void done(PostLove object, ParseException e) {
                    if (e == null && object != null) {
                        postLove = object;
                        ivLove.setImageResource(R.drawable.ic_favorite_blue);
                    }
                    ivLove.setOnClickListener(BlogPostActivity.this);
                }
            });
        } else {
            ivLove.setOnClickListener(this);
        }
    }

    private void lovePost() {
        if (currentUser == null) {
            Toast.makeText(this, "Please sign in with Google to love. ", Toast.LENGTH_SHORT).show();
        } else {
            // Updates the icon and count optimistically, before the save or delete finishes. The
            // count is read back from the displayed text, so "3" becomes 4 on love and 2 on
            // unlove.
            if (postLove == null) {
                postLove = new PostLove();
                postLove.setBlogPostId(blogPostId);
                postLove.setUserObjectId(currentUser.getObjectId());
                ivLove.setImageResource(R.drawable.ic_favorite_blue);
                setLoveCount(Integer.parseInt(tvLoveCount.getText().toString()) + 1);
                postLove.saveInBackground();
            } else {
                ivLove.setImageResource(R.drawable.ic_favorite_border_blue);
                setLoveCount(Integer.parseInt(tvLoveCount.getText().toString()) - 1);
                postLove.deleteInBackground();
                // Clearing the record means the next tap creates and saves a fresh PostLove.
                postLove = null;
            }
        }
    }

    private void setLoveCount(int count) {
        // The number is written even when zero, so lovePost can still parse it. INVISIBLE, not
        // GONE, keeps the layout space while the count is hidden.
        tvLoveCount.setText(String.valueOf(count));

        if (count > 0) {
            tvLoveCount.setVisibility(View.VISIBLE);
        } else {
            tvLoveCount.setVisibility(View.INVISIBLE);
        }
    }

    private void setCommentCount(int count) {
        // Follows the same rule as setLoveCount: always write the number, and hide it at zero or
        // below without collapsing its space.
        tvCommentCount.setText(String.valueOf(count));
        if (count > 0) {
            tvCommentCount.setVisibility(View.VISIBLE);
        } else {
            tvCommentCount.setVisibility(View.INVISIBLE);
        }
    }
}
