// Stand-in for the MagicIndicator library: wraps a tab title and can lay a badge view over its top-right corner.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Forwards each selection callback to the inner title and pins the badge to the top-right corner.
 * Unlike MagicIndicator, selecting the tab never removes the badge, and no badge rules position
 * it.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;
    private View badgeView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent);
        }
    }
}
