/*
 * Builds both page fragments once, in the constructor, and serves them by position; the pager asks
 * getItem only for pages it must create, and getCount returns two.
 */
package com.pelsalio.moyuapp.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.ui.dynamic.UserDynamicListFragment;
import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's two pages, in the order of its tabs "资料", "动态": the user's details and the
 * user's moments.
 */
public class UserDynamicPageAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public UserDynamicPageAdapter(FragmentManager fm, UserDetailsBean bean) {
        super(fm);
        fragmentList.add(UserProfileFragment.newInstance(bean));
        // bean must be non-null here: its user id keys the moments page, while the whole bean goes
        // to the details page.
        fragmentList.add(UserDynamicListFragment.newInstance(bean.getUser_id()));
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
