/*
 * Builds the pages of a ViewPager once, in the constructor, and hands them out by position. With
 * type 1 there are four HomeUserFragment pages with "type" hot, recharge, new and all. With any
 * other type there are three HomeHostFragment pages with hot, new and all. Each page gets a Bundle
 * with its "type", which HomeHostFragment passes to its HomeHostSonFragment for requests and cache
 * keys. getItemPosition returns POSITION_NONE, so the pager treats its current pages as stale
 * whenever the data set changes.
 */
package com.pelsalio.moyuapp.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelsalio.moyuapp.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled only in the constructor, so getCount and getItem see a fixed list, for example three
     * pages when type is 2.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public HomePageAdapter(FragmentManager fm, int type) {
        super(fm);
        fragmentList.clear();
        // Only the value 1 selects the user pages; 0, 2 or any other value gives the three host
        // pages.
        if (type == 1) {
            HomeUserFragment homeUserFragment = new HomeUserFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "hot");
            homeUserFragment.setArguments(bundle);
            fragmentList.add(homeUserFragment);

            homeUserFragment = new HomeUserFragment();
            bundle = new Bundle();
            bundle.putString("type", "recharge");
            homeUserFragment.setArguments(bundle);
            fragmentList.add(homeUserFragment);

            homeUserFragment = new HomeUserFragment();
            bundle = new Bundle();
            bundle.putString("type", "new");
            homeUserFragment.setArguments(bundle);
            fragmentList.add(homeUserFragment);

            homeUserFragment = new HomeUserFragment();
            bundle = new Bundle();
            bundle.putString("type", "all");
            homeUserFragment.setArguments(bundle);
            fragmentList.add(homeUserFragment);
        } else {
            HomeHostFragment homeHostFragment = new HomeHostFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "hot");
            homeHostFragment.setArguments(bundle);
            fragmentList.add(homeHostFragment);

            homeHostFragment = new HomeHostFragment();
            bundle = new Bundle();
            bundle.putString("type", "new");
            homeHostFragment.setArguments(bundle);
            fragmentList.add(homeHostFragment);

            homeHostFragment = new HomeHostFragment();
            bundle = new Bundle();
            bundle.putString("type", "all");
            homeHostFragment.setArguments(bundle);
            fragmentList.add(homeHostFragment);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged remove and rebuild every page instead of
        // keeping the fragments already shown.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance at that index, so position must lie between 0 and
        // getCount() - 1.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }


}
