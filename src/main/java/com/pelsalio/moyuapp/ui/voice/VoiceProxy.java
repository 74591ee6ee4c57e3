/*
 * Holds the single VoiceProxy, which starts voice playback in the floating box, remembers which
 * bean the clip came from, and tears everything down when playback stops. Each start method checks
 * the bean's voice and the overlay permission, stores the bean and shows the box. It then installs
 * a MediaUtil listener that forwards elapsed time and stop events to the registered ITelTimeCall.
 * VoiceFloatBoxView reads the stored bean for its avatar and registers itself as that callback.
 */
package com.pelsalio.moyuapp.ui.voice;

import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.ui.dynamic.bean.DynamicListBean;
import com.pelsalio.moyuapp.ui.home.bean.ItemUserInfoBean;
import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;
import com.pelsalio.moyuapp.utils.MediaUtil;

public class VoiceProxy {

    private static final String TAG = "RongCallProxy";
    private static VoiceProxy mInstance;
    private ItemUserInfoBean mItemUserInfoBean;
    private DynamicListBean.ListBean mDynamicBean;
    private UserDetailsBean mUserDetailsBean;

    /**
     * Set by VoiceFloatBoxView.showFloatBox and cleared by onDestroy.
     */
    private ITelTimeCall mITelTimeCall;

    public void setmITelTimeCall(ITelTimeCall mITelTimeCall) {
        this.mITelTimeCall = mITelTimeCall;
    }

    /**
     * 在悬浮框中播放语音
     */
    public void startPlayVoiceInWindow(ItemUserInfoBean bean) {

        // The bean must be non-null. A bean without voice, or no overlay permission (MediaUtil
        // then asks for it instead of playing), leaves the box and the listener untouched.
        if (bean.getVoice() == null || !MediaUtil.getInstance().hasOverlayPermission(MyApplication.getInstance())) return;
        this.mItemUserInfoBean = bean;
        // The bean is stored first because showFloatBox reads it to load the avatar.
        VoiceFloatBoxView.showFloatBox();
        // Replaces any earlier listener. On stop, finish hides the box; onDestroy then clears
        // state, and its own hideFloatBox call finds nothing shown.
        MediaUtil.getInstance().setEventListenerTwo(new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                if (mITelTimeCall!=null){
                    mITelTimeCall.finish();
                }
                VoiceProxy.this.onDestroy();

            }

            @Override
            public void onDuration(final int duration) {


                if (mITelTimeCall!=null){
                    // Reports whole seconds by integer division, so 12500 ms gives "12s".
                    mITelTimeCall.getTime(duration / 1000 + "s");
                }


            }
        });
    }

    /**
     * 在悬浮框中播放语音
     */
    public void startPlayVoiceInWindow(UserDetailsBean bean) {

        // Same checks and flow as the ItemUserInfoBean overload, with the bean kept in
        // mUserDetailsBean.
        if (bean.getVoice() == null || !MediaUtil.getInstance().hasOverlayPermission(MyApplication.getInstance())) return;
        this.mUserDetailsBean = bean;
        VoiceFloatBoxView.showFloatBox();
        MediaUtil.getInstance().setEventListenerTwo(new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                if (mITelTimeCall!=null){
                    mITelTimeCall.finish();
                }
                VoiceProxy.this.onDestroy();

            }

            @Override
            public void onDuration(final int duration) {


                if (mITelTimeCall!=null){
                    mITelTimeCall.getTime(duration / 1000 + "s");
                }


            }
        });

    }

    /**
     * 在悬浮框中播放语音
     */
    public void startPlayVoiceInWindow2(DynamicListBean.ListBean bean) {

        // Same flow again. When the box picks an avatar, this bean takes priority over the other
        // two.
        if (bean.getVoice() == null || !MediaUtil.getInstance().hasOverlayPermission(MyApplication.getInstance())) return;
        this.mDynamicBean = bean;
        VoiceFloatBoxView.showFloatBox();
        MediaUtil.getInstance().setEventListenerTwo(new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                if (mITelTimeCall!=null){
                    mITelTimeCall.finish();
                }
                VoiceProxy.this.onDestroy();

            }

            @Override
            public void onDuration(final int duration) {


                if (mITelTimeCall!=null){
                    mITelTimeCall.getTime(duration / 1000 + "s");
                }


            }
        });
    }




    /**
     * Clears all three beans, not only the one in use, so a later start finds just its own bean
     * and the avatar order cannot pick a stale one.
     */
    public void onDestroy() {
        mITelTimeCall = null;
        this.mItemUserInfoBean = null;
        this.mUserDetailsBean = null;
        this.mDynamicBean = null;

        VoiceFloatBoxView.hideFloatBox();

    }

    /**
     * Created on the first call. synchronized makes concurrent first calls share one instance.
     */
    public static synchronized VoiceProxy getInstance() {
        if (mInstance == null) {
            mInstance = new VoiceProxy();
        }
        return mInstance;
    }

    public ItemUserInfoBean getmItemUserInfoBean(){
        return mItemUserInfoBean;
    }

    public DynamicListBean.ListBean getmDynamicBean(){
        return mDynamicBean;
    }

    public UserDetailsBean getmUserDetailsBean(){
        return mUserDetailsBean;
    }

    public Boolean getIsShown(){
        return VoiceFloatBoxView.getIsShown();
    }

    /**
     * getTime receives the elapsed time as text such as "12s". finish is called when playback
     * stops.
     */
    public interface ITelTimeCall{
        void getTime(String time);
        void finish();
    }
}
