package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.callback.MyServerException;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.home.bean.StartChatBean;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.bean.UserRecListBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * Takes its data list `mDatas` and context `mContext` from `BaseRecyclerMoreAdapter`. The activity
 * fills it through `updateItems` and `addItems`, and reads it back with `getDatas`.
 */
public class UserRecListAdapter extends BaseRecyclerMoreAdapter<UserRecListBean.ListBean> {

    public UserRecListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_rec_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemViewHolder) holder).bind(mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a slot in the list and not a particular
        // user.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows, so the list can be drawn before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head)
        ImageView iv_head;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_sex)
        TextView tv_sex;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_btn_state)
        TextView tv_btn_state;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(UserRecListBean.ListBean bean) {
            ImageLoadeUtils.loadImage(bean.getAvatar(), iv_head);
            tv_nickname.setText(bean.getNick_name());
            Drawable drawable;
            // A gender value of 1 selects one background and icon pair. Every other value,
            // including 0 or an unexpected number, selects the other pair.
            if (bean.getGender() == 1) {
                tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
            } else {
                tv_sex.setBackgroundResource(R.mipmap.sex_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
            }
            // `setCompoundDrawables` uses the drawable's own bounds, so they are set to its
            // minimum size first. Without them the icon would have no size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_sex.setCompoundDrawables(drawable, null, null, null);
            // Turns the age into a String before it is set as the text.
            tv_sex.setText(bean.getAge() + "");

            // Listeners are set again on every bind, so a recycled row always acts on the bean it
            // currently shows.
            tv_btn_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat_start(bean.getUser_id());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    // The chosen user's id goes to the detail screen under the key
                    // "profile_user_id".
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * 发起聊天
     */
    private void chat_start(int chat_user_id) {
        // Posts the chosen user's id and tags the request with this adapter.
        PostRequest<LzyResponse<StartChatBean>> request = OkGo.<LzyResponse<StartChatBean>>post(
                "https://api.app.example:9501/message/chat/start"
        ).params("chat_user_id", chat_user_id)
                .tag(this);
        request.execute(
                new JsonCallback<LzyResponse<StartChatBean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<StartChatBean>, ? extends Request> request) {
                        super.onStart(request);
                        // The cast requires the adapter to be built with a `BaseActivity` context.
                        // Any other context throws a `ClassCastException` here.
                        if (mContext != null)
                            ((BaseActivity) mContext).showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<StartChatBean>> response) {
                        // Opens the chat screen only when the response has data and a non-empty IM
                        // account. Otherwise the tap ends with nothing shown.
                        if (null != response.body().data &&
                                !TextUtils.isEmpty(response.body().data.getIm_account())) {
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("im_account", response.body().data.getIm_account());
                            mContext.startActivity(intent);
                        }
                    }

                    public void onError(Response<LzyResponse<StartChatBean>> response) {
                        if (response.getException() instanceof MyServerException) {
                            // When the server exception has code 300001, a dialog shows the
                            // server's message, and its OK button opens `TopUpMoneyActivity`. Any
                            // other server code is shown as a toast.
                            if (((MyServerException) response.getException()).getCode() == 300001) {
                                //提示去充值
                                CommonDialog commonDialog = new CommonDialog(mContext, "温馨提示");
                                commonDialog.setShowHint(((MyServerException) response.getException()).getMsg());
                                commonDialog.setOkText("去充值");
                                commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                                    @Override
                                    public void onClickOk() {
                                        Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                });
                                commonDialog.show();
                            } else {
                                ToastUtil.showToast(((MyServerException) response.getException()).getMsg());
                            }
                        } else {
                            // Exceptions that are not `MyServerException` go to the default error
                            // handling in `JsonCallback`.
                            super.onError(response);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog opened in `onStart`, whether the request
                        // succeeded or failed.
                        super.onFinish();
                        if (mContext != null)
                            ((BaseActivity) mContext).closeLoadingDialog();
                    }
                });
    }
}
