/*
 * Builds the "me" page and fills it from the profile stored in Shareds. initView inflates the
 * layout and keeps the root, which init then uses to attach one click handler per entry, each
 * starting its own screen. The profile is redrawn in both loadData and onResume, so values changed
 * on another screen show when the user comes back.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.Shareds;

/**
 * The "me" page of MainActivity: the stored profile with its counts, and the way into the account,
 * lists, price, skills, nickname, signature and settings screens.
 */
public class MeFragment extends BaseFragment {

    private View rootView;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me, null);
        return rootView;
    }

    @Override
    public void init() {
        open(R.id.tv_name, SetNickNameActivity.class);
        open(R.id.tv_signature, SetSignatureActivity.class);
        open(R.id.ll_follow, MyAttentionActivity.class);
        open(R.id.ll_fans, MyFansActivity.class);
        open(R.id.ll_visit, MyVisitorActivity.class);
        open(R.id.tv_account, MyAccountActivity.class);
        open(R.id.tv_charge_setting, ChargeSettinglActivity.class);
        open(R.id.tv_skill, SelectSkillActivity.class);
        open(R.id.tv_setting, SettingActivity.class);
    }

    /**
     * activity is final so the anonymous listener can capture it; mActivity is read at click time,
     * not when the listener is set.
     */
    private void open(int viewId, final Class<?> activity) {
        rootView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, activity));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showMyInfo();
    }

    @Override
    protected void loadData() {
        showMyInfo();
    }

    /** Shows the stored profile; the list screens write their counts back when left. */
    private void showMyInfo() {
        LoginBean.UserInfoBean myInfo = Shareds.getInstance().getMyInfo();
        // Returns quietly when called before initView has set rootView, or when no profile is
        // stored, e.g. after logout has set it to null.
        if (rootView == null || myInfo == null) {
            return;
        }
        // The signature falls back to a prompt text when self_intro is null or empty; counts
        // become text by concatenation with an empty string, so 0 shows as "0".
        ImageLoadeUtils.loadImage(myInfo.getAvatar(), rootView.findViewById(R.id.civ_head));
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(myInfo.getNick_name());
        ((TextView) rootView.findViewById(R.id.tv_signature)).setText(
                myInfo.getSelf_intro() == null || myInfo.getSelf_intro().isEmpty() ? "编辑个性签名" : myInfo.getSelf_intro());
        ((TextView) rootView.findViewById(R.id.tv_id)).setText("ID：" + myInfo.getUser_id());
        ((TextView) rootView.findViewById(R.id.tv_follow_num)).setText("" + myInfo.getFollow_num());
        ((TextView) rootView.findViewById(R.id.tv_fans_num)).setText("" + myInfo.getFans_num());
        ((TextView) rootView.findViewById(R.id.tv_visit_num)).setText("" + myInfo.getVisit_num());
    }
}
