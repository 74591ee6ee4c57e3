// Stand-in for the MagicIndicator library: a tab title whose colour and size move between normal and selected as the pager slides.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.graphics.Color;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * Fixed at 0.75 in this stub; the MagicIndicator version keeps the minimum scale in a field,
     * 0.75 by default, that setMinScale can change.
     */
    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        show(enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        show(1f - leavePercent);
    }

    /** selectedness: 0 = normal, 1 = selected. */
    private void show(float selectedness) {
        setTextColor(blend(mNormalColor, mSelectedColor, selectedness));
        float scale = MIN_SCALE + (1f - MIN_SCALE) * selectedness;
        setScaleX(scale);
        setScaleY(scale);
    }

    private static int blend(int from, int to, float t) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
