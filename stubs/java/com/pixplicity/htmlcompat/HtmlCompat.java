package com.pixplicity.htmlcompat;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Stand-in for the pixplicity HtmlCompat library, which no registry here serves: hands the HTML on
 * to android.text.Html.
 */
public class HtmlCompat {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(Context context, String source, int flags) {
        // Ignores context and flags, which the library honours.
        return Html.fromHtml(source);
    }
}
