/*
 * Binds any Summary subtype into blog post cards with a title, content text, a hero image and a
 * relative posting time. Content uses the HTML variant when one is present and makes its links
 * tappable; otherwise the plain text is shown. Time labels compare each item's creation time with
 * an instant fixed when the adapter was built. They use the same thresholds and formats as the
 * comments list.
 */
package com.talrivex.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.model.parse.Summary;
import com.talrivex.util.Constants;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The type parameter lets one adapter serve lists of different Summary subclasses, since only
 * Summary's getters are called.
 */
public class SummaryAdapter<T extends Summary> extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {
    protected Context context;
    private List<T> summaryList;
    /**
     * Reference instant captured at construction; labels stay relative to it until a new adapter
     * is made.
     */
    private Calendar calendar;

    public SummaryAdapter(Context context, List<T> summaryList) {
        this.summaryList = summaryList;
        this.context = context;
        calendar = Calendar.getInstance();
    }

    @NonNull
    @Override
    public SummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View summaryView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_blog_post_summary, parent, false);
        return new SummaryViewHolder(summaryView);
    }

    @Override
    public void onBindViewHolder(@NonNull SummaryViewHolder holder, final int position) {
        holder.tvTitle.setText(summaryList.get(position).getTitle());
        setContent(holder.tvContent, summaryList.get(position).getSummaryContent(),
                summaryList.get(position).getHtmlSummaryContent());
        setHeroImageUrl(holder.ivHero, summaryList.get(position).getHeroImage());
        setPostTime(holder.tvDate, summaryList.get(position).getCreatedAt());
    }

    private void setContent(TextView tvContent, String content, String htmlSummaryContent) {
        Spanned spanned;
        // Null or empty HTML falls back to the plain content string.
        if (TextUtils.isEmpty(htmlSummaryContent)) {
            spanned = new SpannedString(content);
        } else {
            // API 24 and up take an explicit mode, and COMPACT separates block elements with
            // single line breaks; older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(htmlSummaryContent, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(htmlSummaryContent);
            }
        }
        // Without LinkMovementMethod, anchors in the parsed HTML would look like links but ignore
        // taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spanned);
    }

    private void setHeroImageUrl(ImageView ivHero, ParseFile heroImage) {
        // A recycled row drops the image, or the load, of the post it showed before.
        Picasso.get().cancelRequest(ivHero);
        // Cleared so that a post without an image shows nothing instead of the previous row's
        // picture.
        ivHero.setImageDrawable(null);
        if (heroImage != null) {
            String fileUrl = heroImage.getUrl();
            if (!TextUtils.isEmpty(fileUrl)) {
                // Resized to the summary image width and height dimensions, then cropped to fill
                // them.
                Picasso.get().load(fileUrl)
                        .resizeDimen(R.dimen.post_summary_image_width, R.dimen.post_summary_image_height)
                        .centerCrop()
                        .into(ivHero);
            }
        }
    }

    private void setPostTime(TextView tvDate, Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        String cardViewTime;
        // A gap above TIME_ONE_YEAR shows month, day, year and 12-hour time. Above TIME_ONE_DAY it
        // shows month, day and time, and above TIME_ONE_MINUTE only the time. Anything else shows
        // just_now, including items created after the reference instant.
        if ((calendar.getTimeInMillis() - cal.getTimeInMillis()) > Constants.TIME_ONE_YEAR) {
            cardViewTime = new SimpleDateFormat("MMM dd yyyy hh:mm a").format(cal.getTime());
        } else if ((calendar.getTimeInMillis() - cal.getTimeInMillis()) > Constants.TIME_ONE_DAY) {
            cardViewTime = new SimpleDateFormat("MMM dd hh:mm a").format(cal.getTime());
        } else if ((calendar.getTimeInMillis() - cal.getTimeInMillis()) > Constants.TIME_ONE_MINUTE) {
            cardViewTime = new SimpleDateFormat("hh:mm a").format(cal.getTime());
        } else {
            cardViewTime = context.getString(R.string.just_now);
        }
        tvDate.setText(cardViewTime);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (summaryList != null) {
            return summaryList.size();
        }
        return 0;
    }

    /**
     * Holds the four views of list_item_blog_post_summary, found once for each inflated row.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;
        ImageView ivHero;

        public SummaryViewHolder(View summaryView) {
            super(summaryView);
            ivHero = summaryView.findViewById(R.id.iv_hero_post_summary);
            tvTitle = summaryView.findViewById(R.id.tv_title_post_summary);
            tvDate = summaryView.findViewById(R.id.tv_date_post_summary);
            tvContent = summaryView.findViewById(R.id.tv_content_post_summary);
        }
    }
}
