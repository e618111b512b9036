/*
 * Shows GIF previews in a RecyclerView, loading each item's fixed-height rendition through Glide.
 * Every request carries the same Referer header, which is built once in the constructor. Glide's
 * automatic disk caching decides what is kept for later binds.
 */
package com.talrivex.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.talrivex.R;
import com.talrivex.model.gifskey.Datum;
import com.talrivex.util.Utilities;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
    protected Context context;
    private List<Datum> gifsDatumList;
    /**
     * Built once and shared by every GlideUrl this adapter creates.
     */
    private LazyHeaders header;

    public GifAdapter(Context context, List<Datum> gifsDatumList) {
        this.gifsDatumList = gifsDatumList;
        this.context = context;
        header = new LazyHeaders.Builder()
                .addHeader("Referer", Utilities.getGifskeyReferer())
                .build();
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View gifView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_gif, parent, false);
        return new GifViewHolder(gifView);
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, final int position) {
        // Passing the header into GlideUrl makes each load send the Referer. Every getter in the
        // chain must return non-null for each item.
        GlideUrl imageUrl = new GlideUrl(gifsDatumList.get(position).getImages().getFixedHeight().getUrl(), header);
        // Glide.with(context) ties the load to that context's lifecycle, and into() replaces any
        // earlier load still pending on the recycled ImageView.
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(holder.ivGif);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (gifsDatumList != null) {
            return gifsDatumList.size();
        }
        return 0;
    }

    static class GifViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGif;

        GifViewHolder(View gifView) {
            super(gifView);
            ivGif = gifView.findViewById(R.id.iv_gif);
        }
    }
}
