package com.pelsalio.moyuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner page loader: the image by Glide, cropped to fill, on white until it arrives.
 */
public class GlideImageWhiteLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setBackgroundColor(Color.WHITE);
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
