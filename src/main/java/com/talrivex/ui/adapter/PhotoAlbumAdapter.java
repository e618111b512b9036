/*
 * Pages through a list of image URLs in a ViewPager, one zoomable PhotoView per page, loaded by
 * Picasso. Pages are created in instantiateItem and removed in destroyItem. The returned view
 * doubles as the pager's key.
 */
package com.talrivex.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivex.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAlbumAdapter extends PagerAdapter {
    private List<String> album;

    public PhotoAlbumAdapter(List<String> album) {
        this.album = album;
    }

    @Override
    public int getCount() {
        if (album != null) {
            return album.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());

        View layout = inflater.inflate(R.layout.photo_album_pager_item, collection, false);
        // Wraps the position into list range; for example, position 4 with three photos gives 1.
        final int itemPosition = position % album.size();
        PhotoView photoView = layout.findViewById(R.id.iv_album_photo);
        String fileUrl = album.get(position);
        Picasso.get().load(fileUrl).into(photoView);
        // Stores the wrapped index under a layout-id key and the URL as the plain tag.
        layout.setTag(R.layout.pager_item_latest, itemPosition);
        layout.setTag(album.get(itemPosition));
        collection.addView(layout);

        // An out-of-range index for removeViewAt throws, and the empty catch blocks ignore it.
        try {
            collection.removeViewAt(position - album.size());
        } catch (Exception e) {
        }
        try {
            collection.removeViewAt(position + album.size());
        } catch (Exception e) {
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
