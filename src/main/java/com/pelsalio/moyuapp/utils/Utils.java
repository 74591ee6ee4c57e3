/*
 * Gathers static helpers: the app's version name, an error toast for a failed third-party sign-in,
 * and a full-screen image viewer. Both lookImage methods check their input and feed
 * showImageViewer. That method builds a dialog holding a ViewPager whose pages are image views
 * loaded by Glide.
 */
package com.pelsalio.moyuapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelsalio.moyuapp.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

    /** versionName of the app ("" when it has none). */
    public static String getVersionName() {
        return getVerName(MyApplication.getInstance());
    }

    public static String getVerName(Context context) {
        try {
            // Flags 0 ask for no extra package details; a missing package or a null versionName
            // both give the empty string.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Tells the user that a WeChat/QQ sign-in failed. */
    public static void showUMShareError(Throwable throwable) {
        String message = throwable == null ? null : throwable.getMessage();
        // Without a message only the fixed text is shown; otherwise the message is appended to it.
        ToastUtil.showToast(TextUtils.isEmpty(message) ? "授权失败" : "授权失败：" + message);
    }

    /** Full-screen viewer over the images (URLs or local paths), opened at index. */
    public static void lookImage(Context context, int index, List<String> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        // The index is clamped into range: with 3 images, 5 opens the last one (2) and -1 opens
        // the first.
        showImageViewer(context, images, Math.max(0, Math.min(index, images.size() - 1)));
    }

    /** Full-screen viewer of one image (URL or local path). */
    public static void lookImage_havedown(Context context, String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        showImageViewer(context, Collections.singletonList(image), 0);
    }

    private static void showImageViewer(Context context, final List<String> images, int index) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(context);
        // The adapter works on its own copy, so later changes to the caller's list do not alter
        // the pages.
        final List<String> pages = new ArrayList<>(images);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any page closes the viewer.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(container.getContext()).load(pages.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that leave the ViewPager's kept range are removed here and built again
                // when scrolled back to.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, since the pager needs the page count to reach the index.
        viewPager.setCurrentItem(index);
        dialog.setContentView(viewPager);
        dialog.show();
    }
}
