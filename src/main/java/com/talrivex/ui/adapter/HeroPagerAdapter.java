/*
 * Feeds a ViewPager of featured blog post cards, each showing a center-cropped hero image and the
 * post title. The page view itself is the key handed back to the pager, which is why
 * isViewFromObject compares identity. Each page carries its summary and list index as tags. The
 * adapter is the shared click listener, so it reads those tags back and reports taps through
 * OnPagerClickListener.
 */
package com.talrivex.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.model.parse.BlogPostSummary;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HeroPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private List<BlogPostSummary> blogPostSummaryList;
    /**
     * Target size in pixels for Picasso's resize, which happens before center cropping.
     */
    private int width, height;
    private OnPagerClickListener listener;

    public HeroPagerAdapter(OnPagerClickListener listener,
                            List<BlogPostSummary> blogPostSummaryList, int width, int height) {
        this.listener = listener;
        this.blogPostSummaryList = blogPostSummaryList;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        if (blogPostSummaryList != null) {
            return blogPostSummaryList.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());

        View layout = inflater.inflate(R.layout.pager_item_latest, collection, false);
        // Wraps the pager position into list range; with five summaries, position 7 maps to 2.
        final int itemPosition = position % blogPostSummaryList.size();
        ImageView image = layout.findViewById(R.id.iv_hero_post_summary);
        // A post with no hero image keeps the layout's empty ImageView.
        if (blogPostSummaryList.get(position).getHeroImage() != null) {
            String fileUrl = blogPostSummaryList.get(position).getHeroImage().getUrl();
            Picasso.get().load(fileUrl)
                    .resize(width, height)
                    .centerCrop()
                    .into(image);
        }
        TextView textView = layout.findViewById(R.id.tv_content_post_summary);
        textView.setText(blogPostSummaryList.get(itemPosition).getTitle());
        // The layout resource id serves only as a unique tag key. The index stored under it and
        // the summary on the plain tag are what onClick reads.
        layout.setTag(R.layout.pager_item_latest, itemPosition);
        layout.setTag(blogPostSummaryList.get(itemPosition));
        layout.setOnClickListener(this);
        collection.addView(layout);

        try {
            // Tries to drop a child at position minus list size, and the next block tries position
            // plus size; an out-of-range index throws, and the empty catch ignores it.
            collection.removeViewAt(position - blogPostSummaryList.size());
        } catch (Exception e) {
        }
        try {
            collection.removeViewAt(position + blogPostSummaryList.size());
        } catch (Exception e) {
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public void onClick(View v) {
        BlogPostSummary summary = (BlogPostSummary) v.getTag();
        // Unboxes the Integer stored under the layout-id key, so a view without that tag would
        // throw here.
        int itemPosition = (int) v.getTag(R.layout.pager_item_latest);
        listener.onPagerClick(summary, itemPosition);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPagerClickListener {
        void onPagerClick(BlogPostSummary summary, int position);
    }
}
