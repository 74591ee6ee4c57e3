/*
 * Hosts one HomeHostSonFragment in its fl_content container, passing on this fragment's own
 * arguments, such as the "type" bundle set by HomePageAdapter. init saves the arguments, and
 * loadData later reuses any child already in the container before creating one. It then adds the
 * child if it is not attached, or shows it. Becoming visible reports an analytics event, and
 * becoming hidden stops shared media playback.
 */
package com.pelsalio.moyuapp.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.utils.MediaUtil;

public class HomeHostFragment extends BaseFragment {

    private HomeHostSonFragment homeHostSonFragment;
    private Bundle arguments;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFragmentCreate()) {
            if (isVisibleToUser) {
                // Both branches run only once isFragmentCreate() is true, so hint changes before
                // creation send no event.
                mobclickAgentOnEvent("Skim_index_MeetTab_page");
            } else{
                MediaUtil.getInstance().stop();
            }

        }
    }

    public boolean isVisibleToUser() {
        return false;
    }


    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_content, null);
    }

    @Override
    public void init() {
        // Saved here so that loadData can hand the same bundle to a newly created child.
        arguments = getArguments();
    }

    @Override
    protected void loadData() {
        if (homeHostSonFragment == null) {
            // Finds a child by container id, so one restored into fl_content is reused.
            homeHostSonFragment = (HomeHostSonFragment) getChildFragmentManager().findFragmentById(R.id.fl_content);
        }
        if (homeHostSonFragment == null) {
            homeHostSonFragment = new HomeHostSonFragment();
            // Only a newly created child gets the arguments; a restored child keeps the arguments
            // it already has.
            if (arguments != null)
                homeHostSonFragment.setArguments(arguments);
        }

        // Attachment is judged only by isAdded, unlike the tag check HomeFragment also makes.
        if (!homeHostSonFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, homeHostSonFragment).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(homeHostSonFragment).commitAllowingStateLoss();
        }
    }
}
