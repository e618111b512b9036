/*
 * Shows a swipeable pager of image URLs taken from the launching intent: the "album" list when
 * present, otherwise a one-item list built from "heroImageUrl". An optional "albumContent" caption
 * appears under it only when it has text.
 */
package com.talrivex.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrivex.R;
import com.talrivex.ui.adapter.PhotoAlbumAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Pages through a post's album photos ("album" and "albumContent" extras), or shows its single
 * hero image ("heroImageUrl").
 */
public class PhotoAlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);

        List<String> album = getIntent().getStringArrayListExtra("album");
        // With no album extra the pager still gets exactly one page, holding whatever heroImageUrl
        // gives, null included.
        if (album == null) {
            album = Collections.singletonList(getIntent().getStringExtra("heroImageUrl"));
        }
        ViewPager vpAlbum = findViewById(R.id.vp_album);
        vpAlbum.setAdapter(new PhotoAlbumAdapter(album));

        String albumContent = getIntent().getStringExtra("albumContent");
        // An empty or missing caption leaves the text view at its layout visibility; only real
        // text makes it visible.
        if (!TextUtils.isEmpty(albumContent)) {
            TextView tvAlbumContent = findViewById(R.id.tv_album_content);
            tvAlbumContent.setText(albumContent);
            tvAlbumContent.setVisibility(View.VISIBLE);
        }
    }
}
