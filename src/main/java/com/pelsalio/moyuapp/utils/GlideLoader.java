/*
 * Adapts the image picker's ImageLoader to Glide: thumbnails are loaded center-cropped into their
 * view, and clearing the cache empties Glide's memory cache.
 */
package com.pelsalio.moyuapp.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.pelsalio.moyuapp.MyApplication;

/**
 * Loads the image picker's thumbnails with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Uses the application context, so no view or activity is needed here.
        Glide.get(MyApplication.getInstance()).clearMemory();
    }
}
