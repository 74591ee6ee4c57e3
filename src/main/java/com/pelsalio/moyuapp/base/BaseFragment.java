/*
 * Base for the app's fragments. onCreateView builds the view through initView(), binds it, runs
 * init(), marks the fragment as created, and then runs initData(). loadData() is reached two ways:
 * from onViewCreated when the fragment is already visible, and from setUserVisibleHint when it
 * becomes visible later. The isCreate flag, cleared in onDestroyView, keeps the second way from
 * firing while no view exists.
 */
package com.pelsalio.moyuapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: builds and binds the view, runs init() and initData(), and calls
 * loadData() whenever the fragment is created and visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Captured on attach so subclasses and the analytics call have the host activity.
     */
    protected Activity mActivity;

    private boolean isCreate = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView();
        ButterKnife.bind(this, view);
        init();
        // From here on, a visibility change triggers loadData.
        isCreate = true;
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is visible at creation, whose earlier setUserVisibleHint call
        // came while isCreate was false and so skipped loading.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreate) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset so visibility changes while the view is gone do not run loadData against unbound
        // views.
        isCreate = false;
        super.onDestroyView();
    }

    public abstract View initView();

    public abstract void init();

    public void initData() {
    }

    /** Runs each time the created fragment becomes visible. */
    protected void loadData() {
    }

    protected boolean isFragmentCreate() {
        return isCreate;
    }

    /**
     * Logs an analytics event against the host activity, which is null before onAttach.
     */
    protected void mobclickAgentOnEvent(String eventId) {
        MobclickAgent.onEvent(mActivity, eventId);
    }
}
