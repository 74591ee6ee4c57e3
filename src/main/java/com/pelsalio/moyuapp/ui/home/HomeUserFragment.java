/*
 * Acts as a container that hosts a single HomeUserSonFragment in fl_content and hands it this
 * fragment's own arguments. loadData reuses the child from the field first, then one already
 * registered under fl_content, and creates a new child only when neither exists. It adds the child
 * if it is not attached yet and otherwise just shows it. Visibility changes log an event when
 * shown and stop MediaUtil playback when hidden.
 */
package com.pelsalio.moyuapp.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.utils.MediaUtil;

public class HomeUserFragment extends BaseFragment {
    private HomeUserSonFragment homeUserSonFragment;

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_content,null);
    }

    private Bundle arguments;

    @Override
    public void init() {
        // The arguments are captured here so that loadData can pass them to a newly created child.
        arguments = getArguments();
    }

    @Override
    protected void loadData() {

        // Looking up the child in the manager first picks up a child restored after recreation,
        // which keeps loadData from adding a second copy.
        if(homeUserSonFragment ==null) {
            homeUserSonFragment = (HomeUserSonFragment) getChildFragmentManager().findFragmentById(R.id.fl_content);
        }
        if(homeUserSonFragment ==null) {
            homeUserSonFragment = new HomeUserSonFragment();
            homeUserSonFragment.setArguments(arguments);
        }
        // A child that is not attached is added, while an attached one is only shown, so repeated
        // loadData calls never add a duplicate.
        if(!homeUserSonFragment.isAdded()){
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_content, homeUserSonFragment)
                    .commitAllowingStateLoss();
        }else {
            getChildFragmentManager()
                    .beginTransaction()
                    .show(homeUserSonFragment)
                    .commitAllowingStateLoss();
        }
    }

    public boolean isVisibleToUser() {
        return false;
    }

        @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event and the stop both happen only once isFragmentCreate reports true. Visibility
        // hints that arrive before creation are ignored.
        if (isFragmentCreate()) {
            if (isVisibleToUser) {
                mobclickAgentOnEvent("Skim_index_MeetTab_page");
            } else {
                // Leaving this tab stops any voice clip started from it.
                MediaUtil.getInstance().stop();
            }
        }
    }
}
