/*
 * Fills the details page from the UserDetailsBean passed in its arguments: initView inflates the
 * layout and keeps its four views, then init, which needs those views, writes the texts and
 * rebuilds the skill tags.
 */
package com.pelsalio.moyuapp.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;
import com.pelsalio.moyuapp.utils.PUtil;
import com.pelsalio.moyuapp.view.RoundTextView;

/**
 * The profile's "资料" page: signature, city, age and skill tags of the user.
 */
public class UserProfileFragment extends BaseFragment {

    private TextView tv_intro;
    private TextView tv_city;
    private TextView tv_age;
    private LinearLayout ll_skills;

    /**
     * Stored under "bean", the key init reads back.
     */
    public static UserProfileFragment newInstance(UserDetailsBean bean) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_profile, null);
        tv_intro = view.findViewById(R.id.tv_intro);
        tv_city = view.findViewById(R.id.tv_city);
        tv_age = view.findViewById(R.id.tv_age);
        ll_skills = view.findViewById(R.id.ll_skills);
        return view;
    }

    @Override
    public void init() {
        UserDetailsBean bean = getArguments() == null ? null : (UserDetailsBean) getArguments().getSerializable("bean");
        // Without a bean the views keep whatever the layout defines.
        if (bean == null) {
            return;
        }
        tv_intro.setText(TextUtils.isEmpty(bean.getSelf_intro()) ? "这个人很懒，什么都没留下" : bean.getSelf_intro());
        tv_city.setText(TextUtils.isEmpty(bean.getCity()) ? "未知" : bean.getCity());
        // The age is shown as given with 岁 appended, so an age of 0 reads 0岁.
        tv_age.setText(bean.getAge() + "岁");
        // Clearing first keeps the tags from doubling if init runs again on the same views.
        ll_skills.removeAllViews();
        if (bean.getSkills() != null) {
            for (UserDetailsBean.SkillsEntity skill : bean.getSkills()) {
                RoundTextView tv = new RoundTextView(mActivity);
                tv.setText(skill.getSkill());
                tv.setTextColor(Color.WHITE);
                // Padding is 10dp left and right and 3dp top and bottom, converted to pixels by
                // PUtil.dip2px; each tag also gets an 8dp right margin below.
                tv.setPadding(PUtil.dip2px(10), PUtil.dip2px(3), PUtil.dip2px(10), PUtil.dip2px(3));
                // An empty bg_color keeps the RoundTextView's default background; otherwise the
                // string is parsed as a colour.
                if (!TextUtils.isEmpty(skill.getBg_color())) {
                    tv.getDelegate().setBackgroundColor(Color.parseColor(skill.getBg_color()));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = PUtil.dip2px(8);
                ll_skills.addView(tv, lp);
            }
        }
    }
}
