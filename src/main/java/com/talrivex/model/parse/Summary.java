/*
 * Carries no class-name annotation and is not registered itself. It serves only as a shared base,
 * and BlogPostSummary supplies the server class name.
 */
package com.talrivex.model.parse;

import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * The fields that every summary row shows: title, plain or HTML summary text and a hero image.
 */
public class Summary extends ParseObject {

    public String getTitle() {
        return getString("title");
    }

    public String getSummaryContent() {
        return getString("summaryContent");
    }

    public String getHtmlSummaryContent() {
        return getString("htmlSummaryContent");
    }

    public ParseFile getHeroImage() {
        return getParseFile("heroImage");
    }
}
