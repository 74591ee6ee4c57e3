/*
 * Drives a one-to-one chat screen: it loads the peer's cached conversation row, lists messages in
 * a RecyclerView and sends text, voice and image messages through a ChatPresenter or straight
 * through RongIMClient. Send and receive callbacks come back through the ChatView methods, which
 * append, replace or prepend adapter items and recompute each item's show-time flag, stored in the
 * message extra, against its neighbour. Before text, voice or image sends, flags on the
 * presenter's ChatBean are checked (blocked, message limit, picture limit). While the screen is
 * resumed, a proximity sensor listener is registered, and it switches voice playback between
 * speaker and earpiece while holding a screen-off wake lock.
 */
package com.pelsalio.moyuapp.ui.message;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.lcw.library.imagepicker.ImagePicker;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.dialog.CommonTwoDialog;
import com.pelsalio.moyuapp.dialog.UserMoreDialog;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.bean.ChatBean;
import com.pelsalio.moyuapp.ui.message.bean.CustomImageBean;
import com.pelsalio.moyuapp.ui.message.bean.CustomImageMessage;
import com.pelsalio.moyuapp.ui.message.bean.Message;
import com.pelsalio.moyuapp.ui.message.bean.MessageFactory;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.GlideLoader;
import com.pelsalio.moyuapp.utils.IMUtil;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.utils.PermissionInter;
import com.pelsalio.moyuapp.utils.PersissionUtils;
import com.pelsalio.moyuapp.utils.PushUtil;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.view.ChatInput;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.HQVoiceMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionItem;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements ChatView for presenter callbacks, PermissionInter for the record-audio permission
 * request started by the call button, and SensorEventListener for proximity readings during voice
 * playback.
 */
public class ChatActivity extends BaseActivity implements ChatView, PermissionInter, SensorEventListener {
    /**
     * Request code passed to ImagePicker in sendImage; its result is handled by the multi-select
     * branch of onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_MORE = 69;
    /**
     * Request code routed to the single-file preview branch of onActivityResult, which reads the
     * "path" and "isOri" extras.
     */
    private static final int IMAGE_PREVIEW = 400;

    @BindView(R.id.rv_chat_list)
    RecyclerView rv_chat_list;

    @BindView(R.id.input_panel)
    ChatInput input_panel;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_tell)
    TextView tv_tell;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_msg_count)
    TextView tv_msg_count;

    /**
     * Kept as a field so showMessage(List) can call scrollToPositionWithOffset after older
     * messages are prepended.
     */
    private LinearLayoutManager linearLayoutManager;
    private ChatAdapter mAdapter;
    private ChatPresenter mPresenter;
    /**
     * Set by getChatInfoSucc(ConversationBean); it may stay null when the database has no row for
     * im_account, and it is written back to the database on back press.
     */
    private ConversationBean mConversationBean;

    private String im_account;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.iv_more)
    ImageView iv_more;

    /**
     * Proximity sensor handling: the listener lives from onResume to onPause, and onSensorChanged
     * uses the power manager to turn the screen off while the sensor is covered.
     */
    private SensorManager sensorManager;
    //距离传感器
    private Sensor mSensor;
    private PowerManager mPowerManager;
    /**
     * Created lazily on the first near reading during playback and set back to null when the
     * sensor reads far again, so null means no lock object exists.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Exposes the peer's IM id that init read from the intent.
     */
    public String getIm_account() {
        return im_account;
    }

    /**
     * Setup order matters: im_account must be read before the database lookup and the presenter,
     * and the adapter must exist before the refresh listener can call it.
     */
    @Override
    protected void init() {
        // Peer IM id used as the conversation target for every message built here; the screen
        // expects the "im_account" extra.
        im_account = getIntent().getStringExtra("im_account");
        ConversationBean bean= DbManager.getInstance().getConversationDataDao().queryOne(im_account);
        // Shows the cached title right away; the bean may be null, which
        // getChatInfoSucc(ConversationBean) checks for.
        getChatInfoSucc(bean);
        mPresenter = new ChatPresenter(mContext, this,im_account);
        mPresenter.start();
        input_panel.setChatView(this);
        ViewGroup viewGroup = findViewById(R.id.root);
        // Animates size changes of the root layout, for example when the input panel opens or
        // closes; this needs a LayoutTransition set on the root view, because getLayoutTransition
        // is dereferenced directly.
        viewGroup.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        mAdapter = new ChatAdapter(mContext);

        refreshLayout.setColorSchemeColors(Color.parseColor("#F78361"), Color.parseColor("#F54B64"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads older history: it passes the oldest loaded message (index
                // 0) as the anchor, or null when the list is empty.
                mPresenter.getMessage(mAdapter.getDataSize() > 0 ? mAdapter.getDatas().get(0).getMessage() : null);
            }
        });

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_chat_list.setLayoutManager(linearLayoutManager);
        rv_chat_list.setAdapter(mAdapter);

        // getDefaultSensor returns null on devices without a proximity sensor, and onResume then
        // skips registration.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The call button first requests the record-audio permission; the permission helper
        // reports back through onFinish, onDeny, onGuarantee and onClose.
        tv_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
                permissonItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音", R.drawable.permission_ic_camera));
                PersissionUtils.setOnPermissionInter(ChatActivity.this);
                PersissionUtils.setPermissionList(ChatActivity.this, permissonItems);
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current blocking state to the menu dialog, defaulting to 0 when chat
                // info has not loaded yet.
                UserMoreDialog mUserMoreDialog = new UserMoreDialog(mContext, mPresenter.getChatBean() != null ? mPresenter.getChatBean().getIs_blocking() : 0
                        , new UserMoreDialog.OnBlockClickLis() {
                    @Override
                    public void onClickBlock(int type) {
                        // Type 0 asks for confirmation before blocking; any other type removes the
                        // block at once without a dialog.
                        if (type == 0) {
                            CommonDialog mBlockDialog = new CommonDialog(mContext, "确定拉黑对方么？");
                            mBlockDialog.setShowHint("拉黑后，你们将无法发消息、互相看不\n到动态、互相无法拨打语音");
                            mBlockDialog.setOkText("放过他");
                            mBlockDialog.setCancalText("拉黑");
                            // The dialog's cancel button carries the block action and its OK
                            // button dismisses, so blocking runs in the cancel listener.
                            mBlockDialog.setOnCancalClickLis(new CommonDialog.OnCancalClickLis() {
                                @Override
                                public void onClick() {
                                    mPresenter.user_black_add(mConversationBean.getUser_id());
                                }
                            });
                            mBlockDialog.show();
                        } else {
                            mPresenter.user_black_remove(mConversationBean.getUser_id());
                        }
                    }
                });
                mUserMoreDialog.show();
            }
        });

        rv_chat_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //拖动列表时隐藏键盘
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag on the list closes the keyboard and any open input panel.
                    input_panel.setInputMode(ChatInput.InputMode.NONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData() {
        // Loads the first page of history for this peer, then fetches chat info, whose ChatBean
        // drives the send checks and the call button.
        mPresenter.getMessage(im_account);
        mPresenter.getChatInfo();
    }

    /**
     * Appends one message at the bottom. The first item in an empty list always shows its time
     * ("1"); otherwise IMUtil.isHasTime compares it with the current last item.
     */
    @Override
    public void showMessage(io.rong.imlib.model.Message message) {
        if (message != null) {
            // MessageFactory returns null for content types it does not map, and such messages are
            // dropped silently.
            Message msg = MessageFactory.getMessage(message);
            if (msg == null) {
                return;
            }
            //如果是第一条消息 直接显示
            if (mAdapter.getDataSize() == 0) {
                msg.getMessage().setExtra("1");
            } else {
                //否则根据上一条消息判断是否显示时间
                msg.getMessage().setExtra(IMUtil.isHasTime(msg.getMessage(), mAdapter.getDatas().get(mAdapter.getDataSize() - 1).getMessage()));
            }
            mAdapter.addEndItem(msg);
            // Keeps the newest message in view after each append.
            rv_chat_list.scrollToPosition(mAdapter.getDataSize() - 1);
        }
    }

    /**
     * Handles an incoming or status-updated message. A custom image message with SENT status from
     * the current user replaces its placeholder, found by matching the oldMessageId in its ext
     * info, instead of being appended.
     */
    @Override
    public void showReceive(io.rong.imlib.model.Message message) {
        if (message != null) {
            Message msg = MessageFactory.getMessage(message);
            if (msg == null) {
                return;
            }
            //代替一条原来的
            if (msg instanceof CustomImageMessage && message.getSentStatus().getValue() == io.rong.imlib.model.Message.SentStatus.SENT.getValue()) {
                if (message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                    // The search runs from the end because the placeholder was appended recently;
                    // when no item matches, nothing is added.
                    for (int i = mAdapter.getDataSize() - 1; i >= 0; i--) {
                        if (mAdapter.getDatas().get(i).getMessage().getMessageId() == ((CustomImageMessage) msg).getmMyCustomBean().getExt_info().getOldMessageId()) {
                            mAdapter.replaceItem(msg, i);
                            break;
                        }
                    }
                } else {
                    //如果是第一条消息 直接显示
                    //否则根据上一条消息判断是否显示时间
                    if (mAdapter.getDataSize() == 0) {
                        msg.getMessage().setExtra("1");
                    } else {
                        msg.getMessage().setExtra(IMUtil.isHasTime(msg.getMessage(), mAdapter.getDatas().get(mAdapter.getDataSize() - 1).getMessage()));
                    }
                    mAdapter.addEndItem(msg);
                    rv_chat_list.scrollToPosition(mAdapter.getDataSize() - 1);
                }
            } else {
                //如果是第一条消息 直接显示
                if (mAdapter.getDataSize() == 0) {
                    msg.getMessage().setExtra("1");
                } else {
                    //否则根据上一条消息判断是否显示时间
                    msg.getMessage().setExtra(IMUtil.isHasTime(msg.getMessage(), mAdapter.getDatas().get(mAdapter.getDataSize() - 1).getMessage()));
                }
                mAdapter.addEndItem(msg);
                rv_chat_list.scrollToPosition(mAdapter.getDataSize() - 1);
            }
        }
    }

    /**
     * Handles a page of history. A non-empty list gets the page prepended, and an empty list gets
     * it as the whole data set, scrolled to the bottom.
     */
    @Override
    public void showMessage(List<Message> messageList) {
        if (mAdapter.getDatas().size() != 0) {
            mAdapter.addTopItems(messageList);
            // The former first item now sits at index messageList.size(); for example, after
            // prepending 20 messages, item 20 is placed 100 px from the top, so the view does not
            // jump.
            linearLayoutManager.scrollToPositionWithOffset(messageList.size(), 100);
            refreshLayout.setRefreshing(false);
        } else {
            mAdapter.updateItems(messageList);
            rv_chat_list.scrollToPosition(mAdapter.getItemCount() - 1);
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Replaces the item with the same message id by the revoked message so the adapter can redraw
     * it; the scan stops at the first match.
     */
    @Override
    public void showRevokeMessage(io.rong.imlib.model.Message message) {
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            if (mAdapter.getDatas().get(i).getMessage().getMessageId() == message.getMessageId()) {
                mAdapter.replaceItem(message, i);
                break;
            }
        }
    }

    /**
     * Swaps the pending local item for the sent version. The time flag is recomputed against the
     * item just before it (index i-1), and an item at index 0 gets "1".
     */
    @Override
    public void onSendMessageSuccess(io.rong.imlib.model.Message message) {
        //查找更新
        for (int i = mAdapter.getDataSize() - 1; i >= 0; i--) {
            if (message.getMessageId() == mAdapter.getDatas().get(i).getMessage().getMessageId()) {
                Message msg = MessageFactory.getMessage(message);
                if (i - 1 >= 0) {
                    msg.getMessage().setExtra(IMUtil.isHasTime(msg.getMessage(), mAdapter.getDatas().get(i - 1).getMessage()));
                } else {
                    msg.getMessage().setExtra("1");
                }
                mAdapter.replaceItem(msg, i);
                break;
            }
        }
    }

    /**
     * Marks the matching local message FAILED and redraws it, then shows a toast chosen by the
     * error code.
     */
    @Override
    public void onSendMessageFail(RongIMClient.ErrorCode errorCode, int messageId) {
        for (int i = mAdapter.getDataSize() - 1; i >= 0; i--) {
            if (mAdapter.getDatas().get(i).getMessage().getMessageId() == messageId) {
                io.rong.imlib.model.Message mMessage=mAdapter.getDatas().get(i).getMessage();
                mMessage.setSentStatus(io.rong.imlib.model.Message.SentStatus.FAILED);
                Message mLocalMessage = MessageFactory.getMessage(mMessage);
                mAdapter.replaceItem(mLocalMessage,i);
                // A null error code skips the toast switch, leaving only the failed status on the
                // item.
                if(errorCode==null){
                    break;
                }
                // Most codes map to their own toast; RC_RECALL_PARAMETER_INVALID and
                // RC_NETWORK_IS_DOWN_OR_UNREACHABLE show nothing, the two network channel codes
                // share one text, and any other code gets a generic failure toast.
                switch (errorCode) {
                    case MSG_SEND_OVERFREQUENCY:
                        ToastUtil.showToast("发消息的频率过高");
                        break;
                    case RC_SIGHT_MSG_DURATION_LIMIT_EXCEED:
                        ToastUtil.showToast("发送的视频时长超出限制");
                        break;
                    case RC_MSG_SIZE_OUT_OF_LIMIT:
                        ToastUtil.showToast("消息超过最大长度");
                        break;
                    case RC_MSG_BLOCKED_SENSITIVE_WORD:
                        ToastUtil.showToast(getString(R.string.chat_content_bad));
                        break;
                    case RC_CONN_OTHER_DEVICE_LOGIN:
                        ToastUtil.showToast(getString(R.string.kick_logout));
                        break;
                    case RC_RECALL_PARAMETER_INVALID:
                        break;
                    case RC_NET_CHANNEL_INVALID:
                        ToastUtil.showToast("呀！掉网了！请等一等！");
                        break;
                    case RC_NET_UNAVAILABLE:
                        ToastUtil.showToast("呀！掉网了！请等一等！");
                        break;
                    case RC_NETWORK_IS_DOWN_OR_UNREACHABLE:
                        break;
                    case REJECTED_BY_BLACKLIST:
                        ToastUtil.showToast("对方已把你拉黑，消息发送失败");
                        break;
                    default:
                        ToastUtil.showToast("消息发送失败");
                        break;
                }
            }
        }
    }

    /**
     * The checks run in a fixed order: blocked first, then the picture limit (a dialog offering
     * top-up), then the message limit. When chat info is missing, every check passes and the
     * picker opens.
     */
    @Override
    public void sendImage() {
        if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getIs_blocked() == 1) {
            ToastUtil.showToast("抱歉！你暂时无法与对方互动！");
        } else {
            if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getPic_limit() == 1) {
                CommonDialog mDialog = new CommonDialog(mContext, "温馨提示");
                mDialog.setShowHint(mPresenter.getChatBean().getPic_limit_tip());
                mDialog.setOkText("去充值");
                mDialog.setCancalText("取消");
                mDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                    @Override
                    public void onClickOk() {
                        Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                        startActivity(intent);
                    }
                });
                mDialog.show();
            } else if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getMsg_limit() == 1) {
                CommonTwoDialog mDialog = new CommonTwoDialog(mContext, "温馨提示");
                mDialog.setShowHint(mPresenter.getChatBean().getMsg_limit_tip());
                mDialog.setCancalText("确定");
                mDialog.show();
            } else {
                // The picker shows only images, with no camera, at most 3 selections and an
                // original-image toggle; the result comes back under REQUEST_CODE_CHOOSE_MORE.
                ImagePicker.getInstance().setTitle("图片").showCamera(false).showImage(true).showVideo(false)
                        .setSingleType(true).setShowOriImaage(true).setMaxCount(3)
                        .setImageLoader(new GlideLoader()).start(this, REQUEST_CODE_CHOOSE_MORE);
            }
        }
    }

    /**
     * Text is sent directly through RongIMClient rather than through the presenter. It runs the
     * same blocked and message-limit checks, and input that is empty or only whitespace is ignored
     * and left in the box.
     */
    @Override
    public void sendText() {
        if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getIs_blocked() == 1) {
            ToastUtil.showToast("抱歉！你暂时无法与对方互动！");
        } else if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getMsg_limit() == 1) {
            CommonTwoDialog mDialog = new CommonTwoDialog(mContext, "温馨提示");
            mDialog.setShowHint(mPresenter.getChatBean().getMsg_limit_tip());
            mDialog.setCancalText("确定");
            mDialog.show();
        } else if (input_panel.getText().toString().trim().length() == 0) {
            return;
        } else {
            // The emptiness check trims, but the text sent keeps its leading and trailing
            // whitespace.
            TextMessage myTextMessage = TextMessage.obtain(input_panel.getText().toString());
            final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(im_account, Conversation.ConversationType.PRIVATE, myTextMessage);
            // onAttached fires once the message is stored locally and appends it; onSuccess and
            // onError then find that item again by its message id.
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message message) {
                    showMessage(message);
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    onSendMessageSuccess(message);
                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                    onSendMessageFail(errorCode, message.getMessageId());
                }
            });
            // The input clears as soon as the send starts, without waiting for the result.
            input_panel.setText("");
        }

    }

    /**
     * Receives a recorded file path and duration from ChatInput, then after the same blocked and
     * limit checks wraps it as a high-quality voice message sent through the presenter.
     */
    @Override
    public void sendVoice(String path, int time) {
        if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getIs_blocked() == 1) {
            ToastUtil.showToast("抱歉！你暂时无法与对方互动！");
        } else if (mPresenter.getChatBean() != null && mPresenter.getChatBean().getMsg_limit() == 1) {
            CommonTwoDialog mDialog = new CommonTwoDialog(mContext, "温馨提示");
            mDialog.setShowHint(mPresenter.getChatBean().getMsg_limit_tip());
            mDialog.setCancalText("确定");
            mDialog.show();
        } else {
            HQVoiceMessage mHqVoiceMessage = HQVoiceMessage.obtain(Uri.fromFile(new File(path)), time);
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(im_account, Conversation.ConversationType.PRIVATE, mHqVoiceMessage);
            mPresenter.sendMessage(message);

        }

    }

    @Override
    public void showDraft(String draft) {
        // Appends the saved draft to whatever is already in the input box.
        input_panel.getText().append(draft);
    }

    /**
     * The call button is shown only when can_call equals 1.
     */
    @Override
    public void getChatInfoSucc(ChatBean data) {
        if (data.getCan_call() == 1) {
            tv_tell.setVisibility(View.VISIBLE);
        } else {
            tv_tell.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title from the nickname and writes the bean back to the conversation table. At init
     * this writes back the same row that was just read.
     */
    @Override
    public void getChatInfoSucc(ConversationBean mConversationBean) {
        this.mConversationBean = mConversationBean;
        if (mConversationBean != null) {
            tv_title.setText(mConversationBean.getNick_name());
            //同时更新一下数据库
            DbManager.getInstance().getConversationDataDao().update(this.mConversationBean);
        }
    }

    /**
     * Shows the unread badge. Counts up to 99 appear as numbers, so 42 shows "42", while 100 or
     * more shows "99+", and 0 or a negative count hides the badge.
     */
    @Override
    public void getMessageCount(int messageCount) {
        if (messageCount > 0) {
            tv_msg_count.setVisibility(View.VISIBLE);
            if (messageCount < 100) {
                tv_msg_count.setText(messageCount + "");
            } else {
                tv_msg_count.setText("99+");
            }
        } else {
            tv_msg_count.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the message and asks the adapter to remove it; removal depends on how the adapter
     * matches items.
     */
    @Override
    public void delErrorImage(io.rong.imlib.model.Message message) {
        Message msg = MessageFactory.getMessage(message);
        mAdapter.removeItem(msg);
    }

    /**
     * Scrolls to the last item so the newest message stays visible above the keyboard.
     */
    @Override
    public void keyboardShow() {
        rv_chat_list.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Both branches read image size through a bounds-only decode, build a custom image message
     * with initImageBean and send it through the presenter. Compressed copies are sent from the
     * compression callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // "isOri" tells whether the original file was chosen; when it is false, the image
                // is compressed first.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File sendFile = new File(path);
                if (sendFile.exists()) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and
                    // allocates no bitmap.
                    options.inJustDecodeBounds = true;//只读边,不读内容
                    // A zero-length file is treated like a missing one and nothing is sent.
                    if (sendFile.length() == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (!isOri) {
                        // Luban skips compression for files under 100 KB and returns them
                        // unchanged; the filter also keeps GIFs and empty paths out of
                        // compression.
                        Luban.with(this).load(path).ignoreBy(100).filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 压缩成功后调用，返回压缩后的图片文件
                                        String mPath = file.getPath();
                                        // Reads the size of the compressed file, not the source,
                                        // so the message carries the dimensions of the image
                                        // actually sent.
                                        BitmapFactory.decodeFile(mPath, options);
                                        io.rong.imlib.model.Message message = initImageBean(mPath, options.outWidth, options.outHeight);
                                        mPresenter.sendMessage(message);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // 当压缩过程出现问题时调用
                                        Log.e("info", "压缩出错" + e.getMessage());
                                    }
                                }).launch();    //启动压缩
                    } else {
                        // Original image: bounds are read from the chosen path and the file is
                        // sent as is.
                        BitmapFactory.decodeFile(path, options);
                        io.rong.imlib.model.Message message = initImageBean(path, options.outWidth, options.outHeight);
                        mPresenter.sendMessage(message);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_MORE) {
            // Multi-select result: only the first selected file is checked for zero length and
            // existence before all selections are handled.
            if (resultCode == RESULT_OK) {
                File sendFile = new File(data.getStringArrayListExtra("selectItems").get(0));
                if (sendFile.length() == 0) {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else {
                    // Note that this branch reads the original flag under the key "is_ori".
                    boolean isOri = data.getBooleanExtra("is_ori", false);
                    if (sendFile.exists()) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;//只读边,不读内容
                        if (!isOri) {
                            try {
                                // The whole selection list is handed to Luban, and its listener
                                // sends each compressed file it delivers. Compression errors are
                                // only logged, so a failed image is not sent.
                                Luban.with(this)
                                        .load(data.getStringArrayListExtra("selectItems")).ignoreBy(100).filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                        .setCompressListener(new OnCompressListener() { //设置回调
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                // 压缩成功后调用，返回压缩后的图片文件
                                                String path = file.getPath();
                                                BitmapFactory.decodeFile(path, options);
                                                io.rong.imlib.model.Message message = initImageBean(path, options.outWidth, options.outHeight);
                                                mPresenter.sendMessage(message);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // 当压缩过程出现问题时调用
                                                Log.e("info", "压缩出错" + e.getMessage());
                                            }
                                        }).launch();
                            } catch (Exception e) {
                                // An exception thrown while setting up compression ends handling
                                // with a toast and nothing sent.
                                ToastUtil.showToast("您选择的图片不可用");
                                return;
                            }

                        } else {
                            // Original images are sent one by one. The shared options object is
                            // refilled by each decodeFile call before its width and height are
                            // read.
                            for (int i = 0; i < data.getStringArrayListExtra("selectItems").size(); i++) {
                                String path = data.getStringArrayListExtra("selectItems").get(i);
                                BitmapFactory.decodeFile(data.getStringArrayListExtra("selectItems").get(i), options);
                                io.rong.imlib.model.Message message = initImageBean(path, options.outWidth, options.outHeight);
                                mPresenter.sendMessage(message);
                            }
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter records which row opened the context menu; that row's item is the target of
        // every action below.
        final Message message = mAdapter.getDatas().get(mAdapter.getContextMenuPosition());
        switch (item.getItemId()) {
            // Item ids: 1 deletes locally, 2 resends, 3 saves, 4 revokes, 6 copies text. Any other
            // id does nothing here, and the method always returns the superclass result.
            case 1:
                // The row is removed from the adapter only after the local delete succeeds.
                RongIMClient.getInstance().deleteMessages(new int[]{message.getMessage().getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Log.e("info", "aBoolean=" + aBoolean);
                        mAdapter.removeItem(message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        ToastUtil.showToast("删除失败");
                    }
                });
                break;
            case 2:
                if (message instanceof CustomImageMessage) {
                    final CustomImageMessage customImageMessage = (CustomImageMessage) message;
                    // An empty remote image field on a custom image message means it never
                    // finished uploading; its local record is deleted first, and then
                    // sendMessageSon sends it again.
                    if (TextUtils.isEmpty(customImageMessage.getmMyCustomBean().getExt_info().getImage())) {
                        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessage().getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                mPresenter.sendMessageSon(customImageMessage.getMessage());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToastUtil.showToast("删除失败");
                            }
                        });
                    } else {
                        mPresenter.sendMessage(message.getMessage());
                    }
                } else {
                    mPresenter.sendMessage(message.getMessage());
                }
                break;
            case 3:
                // The message wrapper performs the save itself.
                message.save();
                break;
            case 4:
                mPresenter.revokeMessage(message.getMessage());
                break;
            case 6:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Item 6 is offered on text content only (ChatAdapter), so the cast holds.
                cmb.setText(((TextMessage) message.getMessage().getContent()).getContent());
                ToastUtil.showToast("复制成功");
                break;
        }
        return super.onContextItemSelected(item);
    }

    private io.rong.imlib.model.Message initImageBean(String path, int outWidth, int outHeight) {
        CustomImageBean bean = new CustomImageBean();
        // Builds a custom image payload of msg_type 6 that points at a local file, storing the
        // same path as both the local image and the thumbnail together with the decoded width and
        // height. It returns the IM message wrapped by CustomImageMessage for im_account.
        bean.setMsg_type(6);
        CustomImageBean.ExtInfoBean extInfoBean = new CustomImageBean.ExtInfoBean();
        extInfoBean.setLocalityImage(path);
        extInfoBean.setThumbnail(path);
        extInfoBean.setWidth(outWidth);
        extInfoBean.setHeight(outHeight);
        bean.setExt_info(extInfoBean);
        CustomImageMessage customImageMessage = new CustomImageMessage(bean, im_account);
        return customImageMessage.getMessage();
    }

    /**
     * onGuarantee, onClose and onDeny are permission callbacks that take no action here; only
     * onFinish acts.
     */
    @Override
    public void onGuarantee() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Before closing, this saves the input as a draft (or clears it with null), marks the
     * conversation read, writes back the conversation row and signals conversation-list listeners.
     * If the presenter is null, the screen just finishes.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            if (input_panel.getText().length() > 0) {
                mPresenter.saveDraft(im_account, input_panel.getText().toString());
            } else {
                mPresenter.saveDraft(im_account, null);
            }
            mPresenter.readMessages(im_account);
            if (mConversationBean != null) {
                DbManager.getInstance().getConversationDataDao().update(mConversationBean);
            }

            // Raised after the draft and read state are saved, so the conversation list refresh
            // sees them.
            MessageEvent.getInstance().handUpdateConversation();
        }
        finish();
    }


    /**
     * Runs after the record-audio permission flow started by the call button. When a call is
     * already active it shows a hint; otherwise it opens a call dialog with the peer's user id and
     * coin setting.
     */
    @Override
    public void onFinish() {
        if (ShengWangProxy.getInstance().isCallIng()) {
            ToastUtil.showToast(getString(R.string.calling_hint));
        } else {
            CallDialog callDialog = new CallDialog(mContext, mConversationBean.getUser_id(), mConversationBean.getCoin_setting());
            callDialog.show();
        }
    }

    @Override
    public void onDeny() {

    }


    /**
     * Switches voice playback to the earpiece and blanks the screen while the sensor is covered,
     * then back to speaker when uncovered. All readings are ignored while a wired headset is
     * plugged in.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (MediaUtil.getInstance().isWiredHeadsetOn()) {
            //插着耳机
            return;
        }

        float distance = event.values[0];

        // A reading of exactly 0 counts as near; a near reading with nothing playing changes
        // nothing.
        if (distance == 0) {
            if (MediaUtil.getInstance().isPlaying()) {
                if (mWakeLock == null) {
                    // 设置电源锁，在贴近时屏幕是黑屏
                    mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "myapp:mywakelocktag");
                }
                // Each near reading acquires the lock again, with a 10-minute timeout so the
                // screen cannot stay off indefinitely.
                mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
                setAudioMode(this, AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {

            if (mWakeLock != null) {
                // Turning off reference counting lets one release free the lock however many times
                // it was acquired across near readings.
                mWakeLock.setReferenceCounted(false);
                mWakeLock.release();
                mWakeLock = null;
            }
            // Speaker mode is restored on every far reading, even when no lock was held.
            setAudioMode(this, AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Changes the audio route only while getmCallState() returns 0, so an active call keeps its
     * route. setMode(true) selects the earpiece and setMode(false) the speaker, and modes other
     * than these two are ignored.
     */
    public void setAudioMode(Context context, int mode) {
        if (ShengWangProxy.getInstance().getmCallState() == 0) {
            switch (mode) {
                case AudioManager.MODE_NORMAL://扬声器模式
                    MediaUtil.getInstance().setMode(false);
                    break;
                case AudioManager.MODE_IN_COMMUNICATION://听筒模式
                    MediaUtil.getInstance().setMode(true);
                    break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    protected void onDestroy() {
        // The sensor listener is registered from onResume to onPause; the wake lock is released here.
        super.onDestroy();
        // Stops the presenter and input panel first, then halts playback so no audio outlives the
        // screen.
        if (mPresenter != null) {
            mPresenter.stop();
        }
        if (input_panel != null) {
            input_panel.release();
        }
        MediaUtil.getInstance().stop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // isHeld is checked because release on a lock that is not held throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops proximity updates while the screen is not in the foreground.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushUtil.getInstance().reset();
        // Registers only when the device has a proximity sensor; each resume pairs with the
        // unregister in onPause.
        if (mSensor != null && sensorManager != null) {
            sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
