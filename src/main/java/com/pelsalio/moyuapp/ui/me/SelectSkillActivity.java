/*
 * Lets the user pick skills from a server-supplied list and saves the picks when leaving the
 * screen. init reads the cached profile and requests the skill list. On success, the list becomes
 * the data of a tag adapter, and each tap flips an item's selected flag and redraws the tags.
 * onBackPressed, reached from both the back arrow and system back, gathers the selected items and
 * joins their names with commas. updateUserInfo then posts that string, stores the picks in the
 * cached profile on success and closes the screen once the request ends. If the list never
 * arrived, back closes the screen without posting.
 */
package com.pelsalio.moyuapp.ui.me;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.me.bean.SkillListBean;
import com.pelsalio.moyuapp.utils.PUtil;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.view.RoundTextView;
import com.pelsalio.moyuapp.view.flowview.FlowLayout;
import com.pelsalio.moyuapp.view.flowview.TagAdapter;
import com.pelsalio.moyuapp.view.flowview.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：选择个人技能
 */

public class SelectSkillActivity extends BaseActivity {
    /**
     * Profile snapshot taken in init; it gets the new skills and is written back to Shareds only
     * after a successful save.
     */
    private LoginBean.UserInfoBean myInfo;
    /**
     * Stays null until the skill-list request succeeds; onBackPressed uses that null to decide
     * between just closing and saving.
     */
    private List<UserDetailsBean.SkillsEntity> mDatas;
    /**
     * Rebuilt on every back press from items whose selected flag is 1; held as a field so the save
     * callback can put it into the profile.
     */
    private List<UserDetailsBean.SkillsEntity> selectDatas = new ArrayList<>();

    @BindView(R.id.tfl_skill)
    TagFlowLayout tfl_skill;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_skill;
    }

    @Override
    protected void init() {
        myInfo = Shareds.getInstance().getMyInfo();

        // Routed through onBackPressed rather than finish so the arrow also triggers the save.
        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });

        getSkillList();
    }

    private void updateUserInfo(String skills) {
        // Sends the single "skills" form field with caching off, tagged with this activity.
        PostRequest<LzyResponse<CommonBean>> request = OkGo.<LzyResponse<CommonBean>>post("https://api.service-host.example:9501/user/profile/modify")
                .params("skills", skills)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<CommonBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                Log.e("yyyy", "onSuccess");
                // Uses selectDatas as filled by the onBackPressed call that started this request.
                myInfo.setSkills(selectDatas);
                Shareds.getInstance().setMyInfo(myInfo);
            }

            @Override
            public void onError(Response<LzyResponse<CommonBean>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or error, so the screen closes even when the save
                // fails; on failure the cached profile keeps its old skills.
                finish();
            }
        });
    }

    private void getSkillList() {
        PostRequest<LzyResponse<SkillListBean>> request = OkGo.<LzyResponse<SkillListBean>>post("https://api.service-host.example:9501/user/skill/list")
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<SkillListBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<SkillListBean>> response) {

                // The adapter is built over this same list, so toggles in onSelected change the
                // entities that onBackPressed later reads.
                mDatas = response.body().data.getList();
                tfl_skill.setAdapter(new TagAdapter<UserDetailsBean.SkillsEntity>(mDatas) {
                    @Override
                    public View getView(FlowLayout parent, int position, UserDetailsBean.SkillsEntity skillsEntity, int oneImgWidth, int oneImgHeight) {
                        RoundTextView tv = (RoundTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_flash_point_lable, parent, false);
                        tv.setText(skillsEntity.getSkill());
                        // 0 draws an unselected tag: white fill with a 0.5dp grey border. Any
                        // other value draws a selected tag with the server's colour and no border.
                        if (skillsEntity.getSelected() == 0) {
                            tv.getDelegate().setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tv.getDelegate().setStrokeWidth(PUtil.dip2px(0.5f));
                            tv.getDelegate().setStrokeColor(Color.parseColor("#D2D2D2"));
                        } else {
                            // An empty colour string skips the parse and keeps the layout's own
                            // background.
                            if (!TextUtils.isEmpty(skillsEntity.getBg_color())) {
                                tv.getDelegate().setBackgroundColor(Color.parseColor(skillsEntity.getBg_color()));
                            }
                            tv.getDelegate().setStrokeWidth(0);
                        }
                        return tv;
                    }

                    @Override
                    public void onSelected(int position, View view) {
                        super.onSelected(position, view);
                        // Flips 0 to 1 and any other value to 0; notifyDataChanged then reruns
                        // getView so the new style shows.
                        if (mDatas.get(position).getSelected() == 0) {
                            mDatas.get(position).setSelected(1);
                        } else {
                            mDatas.get(position).setSelected(0);
                        }
                        notifyDataChanged();
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<SkillListBean>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Null means the list request has not succeeded, so there is nothing to save.
        if (mDatas == null) {
            finish();
        } else {
            String skills = "";
            // Cleared first so repeated back presses do not pile up duplicates.
            selectDatas.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                // Only a flag of exactly 1 counts here. For example, [A, B, C] with A and C
                // selected gives "A,C," before trimming.
                if (mDatas.get(i).getSelected() == 1) {
                    selectDatas.add(mDatas.get(i));
                    skills += mDatas.get(i).getSkill() + ",";
                }
            }
            int length = skills.length();
            // Drops the trailing comma, so "A,C," becomes "A,C". With nothing selected, the empty
            // string is still posted, which clears the skills.
            if (length > 0) {
                skills = skills.substring(0, length - 1);
            }
            updateUserInfo(skills);
        }

    }
}
