/*
 * Builds a two-mode tabbed screen: a ViewPager filled by HomePageAdapter, with a MagicIndicator
 * title strip above it. The iv_change button flips curRole between 0 and 1. Each flip builds a new
 * adapter for that role, rebuilds the indicator's navigator and returns to the first page. curRole
 * is the shared state here. initMagicIndicator and the navigator adapter's callbacks read it when
 * they run, so it must already hold the new value before initMagicIndicator is called. Role 0
 * shows the three titles in mTitle, and role 1 shows the four in mTitle_two.
 */
package com.pelsalio.moyuapp.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.utils.PUtil;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class HomeSonFragment extends BaseFragment {
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;
    @BindView(R.id.iv_change)
    ImageView iv_change;

    /**
     * Tab titles for role 0. Their count, 3, is what getCount reports in that mode.
     */
    private List<String> mTitle = Arrays.asList("精选", "最新","其他");
    /**
     * Tab titles for role 1. getCount reports 4 in that mode.
     */
    private List<String> mTitle_two = Arrays.asList("精选", "最新充值","最新注册","全部");

    /**
     * Replaced by a new instance on every role toggle rather than updated in place.
     */
    private HomePageAdapter mHomePageAdapter;

    @Override
    public View initView() {
        // Inflated with a null parent, so the layout params written on the root element of the XML
        // are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_son, null);
    }

    /**
     * Holds only 0 or 1. Nothing reads it when the navigator is built; the navigator adapter's
     * callbacks read it each time they are invoked.
     */
    private int curRole = 0;

    @Override
    public void init() {

        // Starts with role 0, matching the initial value of curRole.
        mHomePageAdapter = new HomePageAdapter(getChildFragmentManager(), 0);
        view_pager.setAdapter(mHomePageAdapter);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the role: 0 becomes 1, and 1 (the only other value) becomes 0.
                if(curRole==0){
                    curRole = 1;
                }else {
                    curRole = 0;
                }
                // A new adapter for the new role swaps out the whole page set at once.
                mHomePageAdapter = new HomePageAdapter(getChildFragmentManager(), curRole);
                view_pager.setAdapter(mHomePageAdapter);
                // Rebuilt after curRole changes so the tab count, texts, colours and padding
                // follow the new role. ViewPagerHelper.bind is not repeated because the page
                // listener it added to view_pager stays attached across setAdapter.
                initMagicIndicator();
                // Resets the selection to the first tab of the new page set.
                view_pager.setCurrentItem(0);
            }
        });

        // The navigator has to exist before binding, so that page scroll events have a navigator
        // to reach.
        initMagicIndicator();
        ViewPagerHelper.bind(magic_indicator, view_pager);
        // Keeps up to four pages on each side of the current one alive, so with three or four tabs
        // no page is destroyed while swiping.
        view_pager.setOffscreenPageLimit(4);
        view_pager.setCurrentItem(0);
    }

    private void initMagicIndicator() {

        // Both roles get a 5dp bottom padding, and role 1 also gets a 5dp left padding.
        if(curRole==1){
            magic_indicator.setPadding(PUtil.dip2px(5),0,0,PUtil.dip2px(5));
        }else {
            magic_indicator.setPadding(0,0,0,PUtil.dip2px(5));
        }

        // A fresh navigator on each call. Setting it on magic_indicator replaces the previous one.
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null checks return 0 tabs instead of throwing. In practice both lists are
                // assigned at construction.
                if(curRole==0) {
                    return mTitle == null ? 0 : mTitle.size();
                }else {
                    return mTitle_two == null ? 0 : mTitle_two.size();
                }
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Kept in a local variable captured by the badge wrapper below, so the wrapper's
                // selection callbacks can restyle this inner title.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Wrapper returned to the navigator. It forwards selection to the default handling
                // and then switches the inner title between bold (selected) and normal.
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                };
                // The index is always in range because getCount uses the same list for the same
                // role.
                if(curRole==0) {
                    simplePagerTitleView.setText(mTitle.get(index));
                }else {
                    simplePagerTitleView.setText(mTitle_two.get(index));
                }
                // A plain float size on a TextView is in sp, so the titles are 24sp in both roles.
                simplePagerTitleView.setTextSize(24);
                // Each role has its own normal and selected colours, and its own padding: 5dp for
                // role 0 and none for role 1.
                if(curRole==0) {
                    simplePagerTitleView.setNormalColor(Color.parseColor("#666D7F"));
                    simplePagerTitleView.setPadding(PUtil.dip2px(5));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#121E36"));
                }else {
                    simplePagerTitleView.setNormalColor(Color.parseColor("#5D5D5D"));
                    simplePagerTitleView.setPadding(0);
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                }
                // Tapping a title jumps to its page and removes any badge shown on that tab.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_pager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator navigationindicator = new LinePagerIndicator(context, true);
                // MODE_EXACTLY draws the line at the fixed width set below instead of matching the
                // title's width. Both roles use a 5dp by 12dp line.
                navigationindicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                if(curRole==0) {
                    navigationindicator.setLineHeight(UIUtil.dip2px(context, 5));
                    navigationindicator.setLineWidth(UIUtil.dip2px(context, 12));
                }else {
                    navigationindicator.setLineHeight(UIUtil.dip2px(context, 5));
                    navigationindicator.setLineWidth(UIUtil.dip2px(context, 12));
                }
                // A 2.5dp radius is half of the 5dp height, which gives the line fully rounded
                // ends.
                navigationindicator.setRoundRadius(UIUtil.dip2px(context, 2.5));
                return navigationindicator;

            }
        });
        magic_indicator.setNavigator(commonNavigator);
    }
}
