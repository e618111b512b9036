/*
 * Lists movies in a RecyclerView, each row showing a poster loaded through Glide and the movie
 * name. The poster size comes from constructor arguments and is fixed when a row is created. Every
 * bind reuses that size and changes only the image and the text.
 */
package com.talrivex.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.talrivex.R;
import com.talrivex.model.parse.Movie;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {
    protected Context context;
    private List<Movie> movieList;

    /**
     * Poster dimensions in pixels, passed to RelativeLayout.LayoutParams when each row is created.
     */
    private int posterWidth, posterHeight;

    public MovieAdapter(Context context, List<Movie> movieList, int posterWidth, int posterHeight) {
        this.movieList = movieList;
        this.context = context;
        this.posterWidth = posterWidth;
        this.posterHeight = posterHeight;
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View movieView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_movie, parent, false);
        MovieViewHolder viewHolder = new MovieViewHolder(movieView);
        // Set once for each inflated row, not on every bind. The new params replace any size or
        // layout rules the layout file gave the poster.
        viewHolder.ivPoster.setLayoutParams(new RelativeLayout.LayoutParams(posterWidth, posterHeight));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, final int position) {
        // Each movie must have a non-null poster file; unlike the GIF list, the URL is wrapped
        // without extra headers.
        GlideUrl imageUrl = new GlideUrl(movieList.get(position).getPoster().getUrl());
        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to cache, and into() replaces any
        // pending load on the recycled row.
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(holder.ivPoster);
        holder.tvName.setText(movieList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (movieList != null) {
            return movieList.size();
        }
        return 0;
    }

    static class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPoster;
        TextView tvName;

        MovieViewHolder(View movieView) {
            super(movieView);
            ivPoster = movieView.findViewById(R.id.iv_poster);
            tvName = movieView.findViewById(R.id.tv_name);
        }
    }
}
