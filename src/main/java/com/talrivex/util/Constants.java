/*
 * Holds shared string keys, analytics event names, date patterns, time spans and post or album
 * type tags as compile-time constants, so classes that write and read the same field use one
 * spelling. Only static final fields are declared and nothing is computed at run time.
 */
package com.talrivex.util;

public class Constants {

    public static final String EMPTY = "";

    public static final String CURRENT_USER_REVIEW_DIALOG = "currentUserReviewDialog";
    public static final String USER_PROFILE = "userProfile";
    public static final String USER_OBJECT_ID = "userObjectId";
    public static final String OBJECT_ID = "objectId";
    public static final String MOVIE_ID = "movieId";
    public static final String NAME = "name";
    public static final String PROFILE_PICTURE = "profilePicture";
    public static final String PROFILE_PICTURE_URL = "profilePictureUrl";
    public static final String BIO = "bio";
    /**
     * Has the same value as MOVIE_ID, so both names address one entry wherever they are used as
     * keys.
     */
    public static final String EXTRA_MOVIE_ID = "movieId";
    public static final String REVIEW = "review";
    public static final String RATING = "rating";
    public static final String REVIEW_TITLE = "reviewTitle";
    public static final String CREATED_AT = "createdAt";
    public static final String RELEASE_DATE = "releaseDate";
    public static final String RELEASE_DAY = "releaseDay";
    public static final String RELEASE_MONTH = "releaseMonth";
    public static final String RELEASE_YEAR = "releaseYear";
    public static final String AVERAGE_USER_RATING = "averageUserRating";
    public static final String POSTER = "poster";
    public static final String POSTER_WIDTH = "posterWidth";
    public static final String POSTER_HEIGHT = "posterHeight";
    /**
     * A pattern in DecimalFormat syntax that keeps at most two fraction digits and drops trailing
     * zeros: 3.456 becomes 3.46 and 4.0 becomes 4.
     */
    public static final String USER_RATING_DECIMAL_FORMAT = "#.##";

    public static final String EVENT_VIEW_BLOG_POST = "eventViewBlogPost";
    public static final String EVENT_CLICK_BLOG_POST_VIEW_PAGER = "eventClickBlogPostViewPager";
    public static final String EVENT_CLICK_BLOG_POST_SHARE = "eventClickBlogPostShare";
    public static final String EVENT_OPEN_BLOG_POST_SHARE = "eventOpenBlogPostShare";
    public static final String EVENT_CLICK_PREVIOUS_BLOG_POST = "eventClickPreviousBlogPost";
    public static final String EVENT_CLICK_NEXT_BLOG_POST = "eventClickNextBlogPost";
    public static final String EVENT_CLICK_BLOG_POST_SUMMARY = "eventClickBlogPostSummary";
    public static final String EVENT_SWIPE_ON_LATEST_NEWS = "eventSwipeOnLatestNews";
    public static final String EVENT_CLICK_GIF = "eventClickGif";
    public static final String EVENT_SHARE_GIF = "shareGif";

    /**
     * SimpleDateFormat patterns where hh gives a 12-hour clock from 01 to 12 and a appends the
     * AM/PM marker; the variants differ in whether month, day and year are shown.
     */
    public static final String DATE_FORMAT_MMMDDHHMMA = "MMM dd hh:mm a";
    public static final String DATE_FORMAT_MMMDDYYYYHHMMA = "MMM dd yyyy hh:mm a";
    public static final String DATE_FORMAT_HHMMA = "hh:mm a";
    /**
     * Milliseconds in 24 hours: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long TIME_ONE_DAY = 86400000L;
    /**
     * The long literal keeps the product in 64-bit arithmetic, since 31,536,000,000 ms would
     * overflow an int; leap days are not counted.
     */
    public static final long TIME_ONE_YEAR = 86400000L * 365;
    public static final long TIME_ONE_MINUTE = 60 * 1000L;
    /**
     * Post types accepted by Utilities.isPostSupported; any other type string is reported
     * unsupported.
     */
    public static final String POST_TYPE_PHOTO_ALBUM_LESS_CONTENT = "photoAlbumLessContent";
    public static final String POST_TYPE_SIMPLE_POST = "simplePost";
    public static final String POST_TYPE_VIDEO_LINK = "videoLink";

    public static final String ALBUM_ITEM_TYPE_PHOTO = "photo";
    public static final String ALBUM_ITEM_TYPE_VIDEO = "video";
    /**
     * Shares the value videoLink with POST_TYPE_VIDEO_LINK, so a post type and an album item type
     * can compare equal as strings.
     */
    public static final String ALBUM_ITEM_TYPE_VIDEO_LINK = "videoLink";
    public static final String ALBUM_ITEM_TYPE_OTT_VIDEO = "ottVideo";

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /* for gif */
    public static final String GIFSKEY_API_KEY = "YOUR_GIFSKEY_API_KEY";
    public static final String EXTRA_GIF_DATUM = "gifDatum";
    public static final String EXTRA_GIF_ACTION = "gifAction";
    public static final String EXTRA_GIF_FILE_URL = "gifFileUrl";

}
