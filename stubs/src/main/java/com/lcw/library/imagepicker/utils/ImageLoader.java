// Stand-in for the lcw ImagePicker library: the app's image loader, used for the picker's thumbnails.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
