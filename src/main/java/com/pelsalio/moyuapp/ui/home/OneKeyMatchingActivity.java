/*
 * Shows a matching screen while the app places an outgoing voice call through ShengWangProxy to a
 * partner the server picks. init reads from, coin_option and voicePopDetailBean from the intent
 * and registers this activity as the call listener and MessageEvent observer. It also starts the
 * wave animation and scatters up to 21 avatars over randomly chosen slots. Unless opened from
 * NewUserCallDialog, it asks the quick-call endpoint for a partner; success stores the partner's
 * conversation data and calls them, and acceptance opens InviteVoiceTelephony_swActivity.
 * MessageEvent updates hang up and request a new partner, and server error codes open dialogs that
 * lead to top-up, the waiting endpoint or closing.
 */
package com.pelsalio.moyuapp.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.callback.MyServerException;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.home.bean.NewFreeBean;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.StatusBarUtils;
import com.pelsalio.moyuapp.view.WaveView;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class OneKeyMatchingActivity extends BaseActivity implements Observer, RtmCallEventListener {


    @BindView(R.id.wave_view)
    WaveView wave_view;

    /**
     * These 21 avatar slots are all collected into images by init, and dataToView reveals randomly
     * chosen ones.
     */
    @BindView(R.id.civ_1_1)
    ImageView civ_1_1;
    @BindView(R.id.civ_1_5)
    ImageView civ_1_5;
    @BindView(R.id.civ_1_7)
    ImageView civ_1_7;
    @BindView(R.id.civ_1_9)
    ImageView civ_1_9;
    @BindView(R.id.civ_2_3)
    ImageView civ_2_3;
    @BindView(R.id.civ_2_6)
    ImageView civ_2_6;
    @BindView(R.id.civ_2_10)
    ImageView civ_2_10;
    @BindView(R.id.civ_3_1)
    ImageView civ_3_1;
    @BindView(R.id.civ_3_9)
    ImageView civ_3_9;
    @BindView(R.id.civ_4_3)
    ImageView civ_4_3;
    @BindView(R.id.civ_4_10)
    ImageView civ_4_10;
    @BindView(R.id.civ_5_1)
    ImageView civ_5_1;
    @BindView(R.id.civ_5_9)
    ImageView civ_5_9;
    @BindView(R.id.civ_6_3)
    ImageView civ_6_3;
    @BindView(R.id.civ_6_10)
    ImageView civ_6_10;
    @BindView(R.id.civ_7_1)
    ImageView civ_7_1;
    @BindView(R.id.civ_7_5)
    ImageView civ_7_5;
    @BindView(R.id.civ_7_7)
    ImageView civ_7_7;
    @BindView(R.id.civ_8_3)
    ImageView civ_8_3;
    @BindView(R.id.civ_8_5)
    ImageView civ_8_5;
    @BindView(R.id.civ_8_8)
    ImageView civ_8_8;

    /**
     * Always loads the current user's own avatar from Shareds, whatever the avatar list holds.
     */
    @BindView(R.id.iv_me_header)
    ImageView iv_me_header;

    @BindView(R.id.iv_back)
    ImageView iv_back;



    /**
     * Pool of unused avatar slots; dataToView removes each slot it fills, so no slot receives two
     * avatars.
     */
    private List<ImageView> images=new ArrayList<>();
    /**
     * Source screen from the intent. "NewUserCallDialog" selects the new_gift avatars and skips
     * the initial quick-call request; any other value uses the quick_call avatars and requests at
     * once.
     */
    private String from;
    /**
     * Passed unchanged to the quick-call endpoint as coin_option.
     */
    private String coin_option;

    /**
     * Parcelable extra holding the avatar lists for both entry paths.
     */
    private VoicePopDetailBean voicePopDetailBean;

    @Override
    protected void init() {

        StatusBarUtils.setWindowStatusBarColorWithWhiteFont(mContext,R.color.voice_r_bg);
        // Registered here and removed in onDestroy, so update only sees events while this activity
        // exists.
        MessageEvent.getInstance().addObserver(this);

        from = getIntent().getStringExtra("from");
        coin_option = getIntent().getStringExtra("coin_option");
        voicePopDetailBean = getIntent().getParcelableExtra("voicePopDetailBean");

        // Routes call events, such as onLocalInvitationAccepted, to this activity.
        ShengWangProxy.getInstance().setCallListener(this);

        wave_view.start();

        // The adding order has no visible effect, because dataToView picks slots at random.
        images.add(civ_1_1);
        images.add(civ_1_5);
        images.add(civ_1_7);
        images.add(civ_1_9);
        images.add(civ_2_3);
        images.add(civ_2_6);
        images.add(civ_2_10);
        images.add(civ_3_1);
        images.add(civ_3_9);
        images.add(civ_4_3);
        images.add(civ_4_10);
        images.add(civ_5_1);
        images.add(civ_5_9);
        images.add(civ_6_3);
        images.add(civ_6_10);
        images.add(civ_7_1);
        images.add(civ_7_5);
        images.add(civ_7_7);
        images.add(civ_8_3);
        images.add(civ_8_5);
        images.add(civ_8_8);

        dataToView();

        // From NewUserCallDialog no request starts here; the new-free request only runs when
        // update receives a change_host_for_new event.
        if (!from.equals("NewUserCallDialog")  ){
            getIndex_call_quick();
        }


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onBackPressed();
            }
        });


    }

    /**
     * Back, including the iv_back button, hangs up through ShengWangProxy before closing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        ShengWangProxy.getInstance().hangupCall(null);
        finish();
    }

    private void dataToView() {
        List<String> avatars;
        if (from.equals("NewUserCallDialog")){

            avatars = voicePopDetailBean.getNew_gift().getAvatars();

        }else {
            avatars = voicePopDetailBean.getQuick_call().getAvatars();
        }
        if (avatars!=null){
            // At most images.size() avatars are shown: 30 avatars fill all 21 slots, while 5 fill
            // 5 random slots and the other 16 keep their layout visibility. Each pick removes its
            // slot, so nextInt(images.size()) shrinks with the pool and never indexes past the
            // end.
            for (String avatar : avatars.subList(0, Math.min(avatars.size(), images.size()))) {
                Random random=new Random();
                int index = random.nextInt(images.size());

                ImageView imageView = images.remove(index);

                imageView.setVisibility(View.VISIBLE);
                ImageLoadeUtils.loadImage(avatar,imageView);
            }
        }
        ImageLoadeUtils.loadImage(Shareds.getInstance().getMyInfo().getAvatar(),iv_me_header);



    }





    /**
     * Asks the new-free endpoint for a partner without parameters. On success it saves the
     * partner's user_info as conversation data, sets this activity as the call listener again, and
     * calls the partner's im_account.
     */
    private void getIndex_call_new_free() {
        PostRequest<LzyResponse<NewFreeBean>> request = OkGo.<LzyResponse<NewFreeBean>>post("https://api.app.example:9501/index/call/new_free")
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<NewFreeBean>>(){
            @Override
            public void onSuccess(Response<LzyResponse<NewFreeBean>> response) {
                DbManager.getInstance().getConversationDataDao().add(response.body().data.getUser_info());
                ShengWangProxy.getInstance().setCallListener(OneKeyMatchingActivity.this);
                ShengWangProxy.getInstance().launchCallOut(true,response.body().data.getUser_info().getIm_account());
            }

            @Override
            public void onError(Response<LzyResponse<NewFreeBean>> response) {
                // If a body arrived, nothing happens here whatever its result. Only a missing body
                // falls through to the exception-based handling.
                if (response.body()!=null){


                    if (response.body().result ==100010||
                            response.body().result ==100007||
                            response.body().result ==100008){



                    }
                }else {
                    if (response.getException() instanceof MyServerException) {
                        MyServerException exception = (MyServerException) response.getException();
                        // Codes 100010 and 100007 end silently, 100008 offers TopUpMoneyActivity,
                        // 100013 offers to keep waiting, and any other code gets JsonCallback's
                        // own error handling.
                        if (exception.getCode() == 100010 ||
                        exception.getCode() == 100007){

                        }else if (exception.getCode() == 100008) {
                            CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                            commonDialog.setShowHint(exception.getMsg());
                            commonDialog.setOkText("去充值");
                            commonDialog.setCancalText("取消");
                            commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                                @Override
                                public void onClickOk() {

                                    Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                                    startActivity(intent);
                                }
                            });
                            commonDialog.show();

                        } else  if (exception.getCode() == 100013) {
                            CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                            commonDialog.setShowHint(exception.getMsg());
                            commonDialog.setOkText("继续等待");
                            commonDialog.setCancalText("取消");
                            commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                                @Override
                                public void onClickOk() {

                                    // Continues waiting with call_type 1; the quick path sends 2
                                    // instead.
                                    index_waiting(1);
                                }
                            });
                            commonDialog.setOnCancalClickLis(new CommonDialog.OnCancalClickLis() {
                                @Override
                                public void onClick() {
                                    // Cancelling the wait closes the matching screen.
                                    finish();

                                }
                            });
                            commonDialog.show();

                        } else {
                            super.onError(response);
                        }
                    }else{
                        super.onError(response);
                    }
                }
            }
        });
    }

    /**
     * Same flow as the new-free request, but it sends coin_option and so draws on the quick_call
     * path.
     */
    private void getIndex_call_quick() {
        PostRequest<LzyResponse<NewFreeBean>> request = OkGo.<LzyResponse<NewFreeBean>>post("https://api.app.example:9501/index/call/quick")
                .params("coin_option",coin_option)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<NewFreeBean>>(){
            @Override
            public void onSuccess(Response<LzyResponse<NewFreeBean>> response) {
                DbManager.getInstance().getConversationDataDao().add(response.body().data.getUser_info());

                ShengWangProxy.getInstance().setCallListener(OneKeyMatchingActivity.this);
                ShengWangProxy.getInstance().launchCallOut(true,response.body().data.getUser_info().getIm_account());
            }

            @Override
            public void onError(Response<LzyResponse<NewFreeBean>> response) {

                // Only MyServerException codes are inspected; any other failure gets
                // JsonCallback's default handling.
                if (response.getException() instanceof MyServerException) {
                    MyServerException exception = (MyServerException) response.getException();
                    if (exception.getCode() == 100010 ||
                            exception.getCode() == 100007){

                    }else if (exception.getCode() == 100008) {
                        CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("去充值");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {

                                Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                                startActivity(intent);
                            }
                        });
                        commonDialog.show();

                    } else  if (exception.getCode() == 100013) {
                        CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("继续等待");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {

                                index_waiting(2);
                            }
                        });
                        commonDialog.setOnCancalClickLis(new CommonDialog.OnCancalClickLis() {
                            @Override
                            public void onClick() {
                                finish();

                            }
                        });
                        commonDialog.show();

                    } else if (exception.getCode() == 100009) {

                        CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("去充值");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnCancalClickLis(new CommonDialog.OnCancalClickLis() {
                            @Override
                            public void onClick() {
                                finish();

                            }
                        });
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {

                                Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                                mContext.startActivity(intent);
                                OneKeyMatchingActivity.this.finish();
                            }
                        });
                        commonDialog.show();

                    }else {
                        super.onError(response);
                    }
                }else{
                    super.onError(response);
                }


            }
        });
    }


    /**
     * Tells the server the user keeps waiting, with call_type 1 from the new-free path or 2 from
     * the quick path. The success body is ignored, and errors go to JsonCallback's own onError.
     */
    private void index_waiting(int type){
        PostRequest<LzyResponse<CommonBean>> request = OkGo.<LzyResponse<CommonBean>>post("https://api.app.example:9501/index/waiting")
                .params("call_type",type)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<CommonBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<CommonBean>> response) {

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key_matching;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops MessageEvent from delivering events to this activity after
        // it is destroyed.
        MessageEvent.getInstance().deleteObserver(this);
    }
    @Override
    public void update(Observable o, Object arg) {
        // Only EventBean arguments are handled. change_host_for_new is checked first, so if both
        // flags are set only the new-free request runs. Each branch hangs up the current outgoing
        // call before asking for another partner.
        if (arg!=null&&arg instanceof EventBean){

            EventBean eventBean = (EventBean) arg;

            if (eventBean.isChange_host_for_new()){
                ShengWangProxy.getInstance().hangupCall(null);
                getIndex_call_new_free();
            }else if (eventBean.isMsg_change_host_for_quick()){
                ShengWangProxy.getInstance().hangupCall(null);
                getIndex_call_quick();
            }



        }
    }

    /**
     * Only acceptance of the outgoing invitation acts. A refusal, cancel or failure runs an empty
     * callback, so the screen stays until back is pressed or update asks for another partner.
     */
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {

    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {

    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {

    }

    /**
     * Opens the call screen and finishes this one, so back from the call does not return to
     * matching.
     */
    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        //跳转语音通话

        startActivity(new Intent(mContext, InviteVoiceTelephony_swActivity.class));

        finish();
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {

    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {

    }
}
