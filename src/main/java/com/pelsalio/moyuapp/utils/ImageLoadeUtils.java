package com.pelsalio.moyuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Image loading with Glide.
 */
public class ImageLoadeUtils {

    public static void loadImage(String url, ImageView imageView) {
        loadImage(imageView.getContext(), url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /** A file on the device, cropped to fill the view. */
    public static void loadLocalityImageCenterCrop(Context context, String path, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }

    /** Glide refuses to load for a destroyed activity. */
    private static boolean isGone(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
