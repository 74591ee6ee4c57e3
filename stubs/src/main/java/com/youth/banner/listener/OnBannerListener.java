// Stand-in for the Youth Banner 1.4 library: tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
