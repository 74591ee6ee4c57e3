// Stand-in for the lcw ImagePicker library (the app's own variant with the original-image switch): settings for the picker screen and its start.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.utils.ImageLoader;

public class ImagePicker {
    /** Result extra: ArrayList<String> of the chosen files' paths. */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    /** Result extra: boolean, the user asked to send the originals. */
    public static final String EXTRA_IS_ORI = "is_ori";

    private static final ImagePicker instance = new ImagePicker();

    String title = "图片";
    boolean showOriImage;
    int maxCount = 1;
    ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The picker offers no camera tile (the app asks for none), so this is accepted and left aside. */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    /** The picker lists the device's images only (the app asks for no videos): these three are left aside. */
    public ImagePicker showImage(boolean showImage) {
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        return this;
    }

    /** Offers an "original image" switch whose state comes back as EXTRA_IS_ORI. */
    public ImagePicker setShowOriImaage(boolean showOriImage) {
        this.showOriImage = showOriImage;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
