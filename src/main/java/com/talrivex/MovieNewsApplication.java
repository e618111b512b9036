/*
 * Sets up process-wide state before any screen runs. It registers the Parse subclasses, turns on
 * the local datastore and connects to the configured server. It also keeps a static handle to
 * itself for code that has no Context of its own, such as the GIF tasks.
 */
package com.talrivex;

import android.app.Application;

import com.talrivex.model.parse.BlogPost;
import com.talrivex.model.parse.BlogPostSummary;
import com.talrivex.model.parse.Movie;
import com.talrivex.model.parse.PostComment;
import com.talrivex.model.parse.PostCommentReport;
import com.talrivex.model.parse.PostLove;
import com.talrivex.model.parse.UserProfile;
import com.talrivex.model.parse.UserReview;
import com.talrivex.model.parse.UserReviewReport;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Registers the Parse subclasses, turns on the local datastore and connects Parse to the server
 * named in the settings.
 */
public class MovieNewsApplication extends Application {

    /**
     * Set in onCreate, which runs before any activity or task that calls getInstance. Any earlier
     * call returns null.
     */
    private static MovieNewsApplication instance;

    public static MovieNewsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Parse needs subclasses registered before initialize. Registration is what makes queries
        // and pointers come back as these types rather than plain ParseObject.
        ParseObject.registerSubclass(BlogPost.class);
        ParseObject.registerSubclass(BlogPostSummary.class);
        ParseObject.registerSubclass(PostLove.class);
        ParseObject.registerSubclass(PostComment.class);
        ParseObject.registerSubclass(PostCommentReport.class);
        ParseObject.registerSubclass(UserProfile.class);
        ParseObject.registerSubclass(Movie.class);
        ParseObject.registerSubclass(UserReview.class);
        ParseObject.registerSubclass(UserReviewReport.class);

        // The local datastore must be on for the pinning that MainActivity does before opening a
        // movie's reviews.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .enableLocalDataStore()
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public MixpanelAPI getMixPanel() {
        // Each call asks the library for the instance tied to the token in the string resources,
        // so callers need not cache it.
        return MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
    }
}
