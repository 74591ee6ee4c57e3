/*
 * Shows one HomeSonFragment inside this fragment's fl_content container when data loads, and stops
 * shared media playback when the page leaves view. loadData reuses a child already registered
 * under the tag "homeRecommendSonFragment" before creating a new one, then adds it if it is not
 * yet attached, or shows it otherwise.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.utils.MediaUtil;

public class HomeFragment extends BaseFragment {

    private HomeSonFragment homeRecommendSonFragment;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback is stopped only after isFragmentCreate() reports true, and only when the hint
        // turns to hidden.
        if (isFragmentCreate()) {
            if (!isVisibleToUser) {
                MediaUtil.getInstance().stop();
            }
        }
    }

    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_content, null);
    }

    @Override
    protected void loadData() {
        if (homeRecommendSonFragment == null) {
            // Looks the child up by tag first, so a child the FragmentManager restored after
            // recreation is reused rather than duplicated.
            homeRecommendSonFragment = (HomeSonFragment) getChildFragmentManager().findFragmentByTag("homeRecommendSonFragment");
        }
        if (homeRecommendSonFragment == null) {
            homeRecommendSonFragment = new HomeSonFragment();
        }

        // Adds only when neither this instance nor a tagged one is attached; otherwise the
        // existing child is just shown. commitAllowingStateLoss lets the transaction run even
        // after state is saved, at the risk of it being lost on restore.
        if (!homeRecommendSonFragment.isAdded() && getChildFragmentManager().findFragmentByTag("homeRecommendSonFragment") == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, homeRecommendSonFragment,"homeRecommendSonFragment").commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(homeRecommendSonFragment).commitAllowingStateLoss();
        }
    }
}
