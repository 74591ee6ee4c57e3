/*
 * Shows another user's profile. It reads profile_user_id from the launching Intent and requests
 * the profile from initData. initUserInfo then stores the result in userDetailsBean and fills the
 * header, banner, tab pager and action buttons. Until that bean exists, onClick ignores every
 * button except back. The say-hi button starts a chat and opens ChatActivity. The call button
 * requests the record-audio permission and opens a CallDialog from the PermissionInter onFinish
 * callback. The follow button toggles the follow state on the server.
 */
package com.pelsalio.moyuapp.ui.home;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.callback.MyServerException;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.ui.home.bean.StartChatBean;
import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.ui.voice.VoiceProxy;
import com.pelsalio.moyuapp.utils.GlideImageWhiteLoader;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.utils.PUtil;
import com.pelsalio.moyuapp.utils.PermissionInter;
import com.pelsalio.moyuapp.utils.PersissionUtils;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.StatusBarUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.weyye.hipermission.PermissionItem;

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

public class UserDetailsActivity extends BaseActivity implements PermissionInter {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_fans_count)
    TextView tv_fans_count;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.iv_online)
    ImageView iv_online;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_xing)
    TextView tv_xing;
    @BindView(R.id.tv_meili)
    TextView tv_meili;
    @BindView(R.id.tv_haoqi)
    TextView tv_haoqi;
    @BindView(R.id.tv_attention)
    TextView tv_attention;
    @BindView(R.id.magic_indicator1)
    MagicIndicator magic_indicator1;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_tell)
    LinearLayout ll_tell;
    @BindView(R.id.ll_hi)
    LinearLayout ll_hi;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_voice_time)
    TextView tv_voice_time;
    @BindView(R.id.lvv)
    LineWaveVoiceView lvv;
    @BindView(R.id.gp_voice)
    Group gp_voice;

    /**
     * Profile id sent with the detail and follow requests; it is 0 when the Intent carries no
     * "profile_user_id" extra, and 0 is still sent.
     */
    private int profile_user_id;

    private List<ImageView> images = new ArrayList<>();
    /**
     * Tab titles for the indicator; getCount returns this list's size, so the indicator shows one
     * title per entry.
     */
    private List<String> mTitle = Arrays.asList("资料", "动态");
    private UserDynamicPageAdapter userDynamicPageAdapter;
    /**
     * Stays null until getUserDetails succeeds. onClick tests it so that handlers which
     * dereference it run only after the profile has loaded.
     */
    private UserDetailsBean userDetailsBean;

    @Override
    protected void init() {
        StatusBarUtils.setWindowStatusFullWithBlackFont(mContext);

        // getIntExtra falls back to 0 when the extra is absent.
        profile_user_id = getIntent().getIntExtra("profile_user_id", 0);

        banner.setImageLoader(new GlideImageWhiteLoader());

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(500, 1000));

        images.add(new ImageView(mContext));
        images.add(new ImageView(mContext));

        // A limit of 2 keeps up to two pages on each side of the current page alive, so with two
        // tabs neither page is destroyed when switching.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setCurrentItem(0);

        // Builds the tab strip and ties it to view_pager so tab selection and paging follow each
        // other.
        initMagicIndicator1();


        // Starts the wobble on both action buttons 2000 ms after init. The null checks cover the
        // bound fields having been cleared before the Runnable runs.
        ll_tell.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ll_tell != null) {
                    ObjectAnimator tada = tada(ll_tell, 1f);
                    // With INFINITE repeats, the one-second tada loops for as long as the animator
                    // is left running.
                    tada.setRepeatCount(ObjectAnimator.INFINITE);
                    tada.start();
                }
                if (ll_hi != null) {
                    ObjectAnimator tada = tada(ll_hi, 1f);
                    tada.setRepeatCount(ObjectAnimator.INFINITE);
                    tada.start();
                }
            }
        }, 2000);

    }

    @OnClick({R.id.iv_back, R.id.iv_voice_bg, R.id.ll_hi, R.id.ll_tell, R.id.tv_attention, R.id.iv_more})
    public void onClick(View v) {
        // Every case except back reads userDetailsBean, so clicks made before the profile loads
        // are dropped instead of dereferencing null.
        if (userDetailsBean == null && v.getId() != R.id.iv_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice_bg:
                // Works as a toggle: if the wave view is already playing, a tap stops both the
                // media player and the wave animation.
                if (lvv.isPlaying()) {
                    MediaUtil.getInstance().stop();
                    lvv.stopPlay();
                } else {
                    MediaUtil.getInstance().play(mContext, userDetailsBean.getVoice().getLink());
                    // Resets the wave view when playback stops on its own; the null check covers
                    // the field being cleared first.
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            if (lvv != null) {
                                lvv.stopPlay();
                            }
                        }

                        @Override
                        public void onDuration(int duration) {

                        }
                    });
                    // Hands the profile to VoiceProxy as local playback starts; onDestroy later
                    // checks VoiceProxy's shown state before stopping the player.
                    VoiceProxy.getInstance().startPlayVoiceInWindow(userDetailsBean);
                    lvv.startPlay();
                }

                break;

            case R.id.ll_hi:
                chat_start();
                break;
            case R.id.ll_tell:

                // Only the record-audio permission is requested. This activity registers as the
                // PermissionInter, so the call dialog opens from onFinish rather than here.
                List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
                permissonItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音", R.drawable.permission_ic_camera));
                PersissionUtils.setOnPermissionInter(this);
                PersissionUtils.setPermissionList(this, permissonItems);

                break;
            case R.id.tv_attention:
                // Sends the opposite of the current state: is_liked 1 sends op 0, and any other
                // value sends op 1.
                if (userDetailsBean.getIs_liked() == 1) {
                    user_follow(0);
                } else {
                    user_follow(1);
                }
                break;


        }
    }

    @Override
    protected void initData() {
        getUserDetails();


    }


    /**
     * Asks the server to open a chat with the loaded user and launches ChatActivity with the
     * returned IM account. A loading dialog is shown in onStart and closed in onFinish, which
     * covers both success and error.
     */
    private void chat_start() {

        // tag(this) labels the request with this activity, so OkGo can find or cancel it by that
        // tag.
        OkGo.<LzyResponse<StartChatBean>>post("https://api.chatservice.example:9501/message/chat/start")
                .tag(this)//
                .params("chat_user_id", userDetailsBean.getUser_id())
                .execute(new JsonCallback<LzyResponse<StartChatBean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<StartChatBean>, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<StartChatBean>> response) {
                        // If data is missing or its IM account is empty, nothing opens and only
                        // the loading dialog closes.
                        if (response.body().data != null) {
                            if (!TextUtils.isEmpty(response.body().data.getIm_account())) {
                                Intent intent=new Intent(mContext,ChatActivity.class);
                                intent.putExtra("im_account",response.body().data.getIm_account());
                                startActivity(intent);

                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<StartChatBean>> response) {

                        if (response.getException() instanceof MyServerException) {
                            // Server error code 300001 shows a dialog with the server's message
                            // and a button leading to TopUpMoneyActivity. Other server codes show
                            // the message as a toast, and errors that are not MyServerException go
                            // to JsonCallback's default handling.
                            if (((MyServerException) response.getException()).getCode() == 300001) {
                                CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                                commonDialog.setShowHint(((MyServerException) response.getException()).getMsg());
                                commonDialog.setOkText("去充值");
                                commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                                    @Override
                                    public void onClickOk() {
                                        Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                commonDialog.show();

                            } else {
                                ToastUtil.showToast(((MyServerException) response.getException()).getMsg());
                            }

                        } else {
                            super.onError(response);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });

    }


    /**
     * Requests the profile for profile_user_id and passes the response data to initUserInfo. On
     * error, userDetailsBean stays null, so only the back button responds.
     */
    private void getUserDetails() {

        OkGo.<LzyResponse<UserDetailsBean>>post("https://api.chatservice.example:9501/index/user/detail")
                .tag(this)//
                .params("profile_user_id", profile_user_id)
                .execute(new JsonCallback<LzyResponse<UserDetailsBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<UserDetailsBean>> response) {

                        initUserInfo(response.body().data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<UserDetailsBean>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * The op value becomes the local is_liked flag. The flag and the button label change only in
     * onSuccess, so a failed request leaves both unchanged.
     */
    private void user_follow(int op) {

        OkGo.<LzyResponse<CommonBean>>post("https://api.chatservice.example:9501/user/follow")
                .tag(this)//
                .params("profile_user_id", profile_user_id)
                .params("op", op)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        userDetailsBean.setIs_liked(op);
                        // Reads back the value just stored, so the label matches op: 1 selects the
                        // followed text and 0 the follow text.
                        if (userDetailsBean.getIs_liked() == 1) {
                            tv_attention.setText("已关注");
                        } else {
                            tv_attention.setText("+关注");
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommonBean>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Stores the profile and fills every header view from it. Each flag check here (gender, star
     * mark, online, liked, can_call, can_chat) treats only the value 1 as set.
     */
    private void initUserInfo(UserDetailsBean userDetailsBean) {
        this.userDetailsBean = userDetailsBean;
        // The adapter receives the whole bean, so the pager has pages only once the profile has
        // arrived.
        userDynamicPageAdapter = new UserDynamicPageAdapter(getSupportFragmentManager(), userDetailsBean);
        view_pager.setAdapter(userDynamicPageAdapter);

        // The banner loads the poster list through the GlideImageWhiteLoader installed in init,
        // and start begins displaying it.
        banner.setImages(userDetailsBean.getBig_poster());
        banner.start();

        tv_username.setText(userDetailsBean.getNick_name());
        tv_fans_count.setText("粉丝数:" + userDetailsBean.getFans_num());

        Drawable drawable;
        // Gender 1 selects one badge background and icon pair; any other value selects the other
        // pair.
        if (userDetailsBean.getGender() == 1) {
            tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
            drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
        } else {
            tv_sex.setBackgroundResource(R.mipmap.sex_bg);
            drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
        }
        // setCompoundDrawables draws a drawable only within its bounds, so the icon is first sized
        // to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        tv_sex.setCompoundDrawables(drawable, null, null, null);

        // Prefixing "" turns the value into a String. For an int, setText(int) would instead look
        // up a string resource with that id.
        tv_sex.setText("" + userDetailsBean.getAge());

        // A star mark of 1 shows the level text; otherwise the view is GONE and takes no layout
        // space.
        if (userDetailsBean.getStar_mark() == 1) {
            tv_xing.setText("" + userDetailsBean.getLevel());
            tv_xing.setVisibility(View.VISIBLE);
        } else {
            tv_xing.setVisibility(View.GONE);
        }

        tv_meili.setText("魅力值 " + userDetailsBean.getCharm_value());

        tv_haoqi.setText("豪气值 " + userDetailsBean.getRich_value());

        tv_money.setText(userDetailsBean.getCoin_setting() + "");

        if (userDetailsBean.getOnline_status() == 1) {
            iv_online.setVisibility(View.VISIBLE);
        } else {
            iv_online.setVisibility(View.GONE);
        }


        if (userDetailsBean.getIs_liked() == 1) {
            tv_attention.setText("已关注");
        } else {
            tv_attention.setText("关注");
        }

        // Hides the follow button when the profile's user id equals the signed-in id stored in
        // Shareds, so users cannot follow themselves.
        if (userDetailsBean.getUser_id() == Shareds.getInstance().getUserId()) {
            tv_attention.setVisibility(View.GONE);
        } else {
            tv_attention.setVisibility(View.VISIBLE);
        }


        // can_call and can_chat only hide or show the buttons; the repeating tada animation
        // started in init still targets them when hidden.
        if (userDetailsBean.getCan_call() == 1) {
            ll_tell.setVisibility(View.VISIBLE);
        } else {
            ll_tell.setVisibility(View.GONE);
        }


        if (userDetailsBean.getCan_chat() == 1) {
            ll_hi.setVisibility(View.VISIBLE);
        } else {
            ll_hi.setVisibility(View.GONE);
        }


        // A null voice hides the whole voice group; otherwise the duration is shown with an "s"
        // suffix, for example 15 becomes "15s".
        if (userDetailsBean.getVoice() != null) {
            gp_voice.setVisibility(View.VISIBLE);
            tv_voice_time.setText(userDetailsBean.getVoice().getDuration() + "s");
        } else {
            gp_voice.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a CommonNavigator with one scaling title per mTitle entry and a fixed-size line
     * indicator. ViewPagerHelper.bind then forwards the pager's scroll and selection events to the
     * indicator.
     */
    private void initMagicIndicator1() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                //使用缩放效果
                final SimplePagerTitleView simplePagerTitleView=new ScaleTransitionPagerTitleView(context);

                // Wraps the title view so selection switches it to bold and deselection back to
                // normal weight, on top of the title's own scale transition.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context) {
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

                simplePagerTitleView.setText(mTitle.get(index));
                simplePagerTitleView.setTextSize(24);
                simplePagerTitleView.setPadding(PUtil.dip2px(5), 0, PUtil.dip2px(5), 0);
                // Normal and selected colors are identical, so only the weight and scale changes
                // mark the selected tab.
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                // Tapping a title moves the pager to that index and removes any badge from the
                // wrapping view.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view_pager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context, true);
                // MODE_EXACTLY makes the line use the fixed 12 dp width from setLineWidth rather
                // than the title's width. A 2.5 dp radius is half the 5 dp height, so the line's
                // ends are fully rounded.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 12));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2.5));

                return linePagerIndicator;
            }
        });

        magic_indicator1.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator1, view_pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo_details;
    }

    /**
     * Returns an unstarted one-second wobble. Scale dips to 0.9 over the first 20%, holds at 1.1
     * from 30% to 90%, and returns to 1. Rotation swings between -3 and +3 degrees times intensity
     * and ends at 0. With the 1f used in init, the swing is 3 degrees each way. The caller sets
     * any repeat and starts the animator.
     */
    public static ObjectAnimator tada(View view, float intensity) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -3f * intensity),
                Keyframe.ofFloat(.2f, -3f * intensity),
                Keyframe.ofFloat(.3f, 3f * intensity),
                Keyframe.ofFloat(.4f, -3f * intensity),
                Keyframe.ofFloat(.5f, 3f * intensity),
                Keyframe.ofFloat(.6f, -3f * intensity),
                Keyframe.ofFloat(.7f, 3f * intensity),
                Keyframe.ofFloat(.8f, -3f * intensity),
                Keyframe.ofFloat(.9f, 3f * intensity),
                Keyframe.ofFloat(1f, 0)
        );

        // All three holders share one animator, so scale and rotation stay on the same timeline
        // over 1000 ms.
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }

    /**
     * Returns an unstarted half-second horizontal shake. translationX alternates between -delta
     * and +delta at keyframes 0.1 through 0.9, spaced 0.16 apart, and starts and ends at 0. delta
     * is R.dimen.spacing_medium truncated to whole pixels by getDimensionPixelOffset.
     */
    public static ObjectAnimator nope(View view) {

        int delta = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0)
        );

        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }

    /**
     * onGuarantee, onClose and onDeny are left empty; of the PermissionInter callbacks, this class
     * acts only in onFinish.
     */
    @Override
    public void onGuarantee() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Opens the call dialog with the profile's user id and coin setting, unless ShengWangProxy
     * reports a call in progress; in that case it shows the calling hint as a toast instead.
     */
    @Override
    public void onFinish() {
        if ( ShengWangProxy.getInstance().isCallIng()) {
            ToastUtil.showToast(getString(R.string.calling_hint));
        } else {
            CallDialog callDialog=new CallDialog(mContext,userDetailsBean.getUser_id(),userDetailsBean.getCoin_setting());
            callDialog.show();
        }

    }

    @Override
    public void onDeny() {

    }

    /**
     * Stops the shared player on exit only while VoiceProxy reports it is not shown, so playback
     * handed over by startPlayVoiceInWindow is left running while VoiceProxy reports it shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!VoiceProxy.getInstance().getIsShown())
        MediaUtil.getInstance().stop();
    }
}
