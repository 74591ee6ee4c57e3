/*
 * Shows one moment, picked by the "moment_id" intent extra, as a list header plus a paged comment
 * list, and lets the user like the moment, follow its author, like comments, and post a comment or
 * a reply. init wires the views and listeners; initData starts the detail and comment-list
 * requests, which run independently and each take one cached response before the network one.
 * Shared state ties the handlers together: page is the next comment page to fetch, and commentId
 * picks the reply target, set by comment taps and cleared by hideSoftKeyboard. Like and follow
 * responses change the bean in place and restyle the tapped view directly.
 */
package com.pelsalio.moyuapp.ui.dynamic;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.dialog.DynamicMoreDialog;
import com.pelsalio.moyuapp.ui.dynamic.bean.CommentListBean;
import com.pelsalio.moyuapp.ui.dynamic.bean.DynamicListBean;
import com.pelsalio.moyuapp.ui.voice.VoiceProxy;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.view.RoundTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.text.MessageFormat;

public class DynamicDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.edit_commit)
    EditText edit_commit;
    @BindView(R.id.iv_send)
    ImageView iv_send;

    private DynamicDetailsAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Defaults to 0 when the intent carries no extra; it is still sent to the server as is.
     */
    private int moment_id; //动态id
    /**
     * Lets only the first cached detail response render; later cache hits are ignored.
     */
    private boolean isInitCache = false;
    /**
     * Same one-shot guard for the comment list, so cached pages 2 and up, or a cache hit after
     * posting, never touch the adapter.
     */
    private boolean isInitCommentCache = false;
    /**
     * Advanced only after a non-empty response and reset to 1 after posting a comment, so it
     * always names the next page to load.
     */
    private int page = 1;
    /**
     * Set when a comment row is tapped, and reset to 0 by the moment's comment button and by
     * hideSoftKeyboard.
     */
    private int commentId; //被回复的评论id，0表示直接评论动态

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_details;
    }

    @Override
    protected void init() {
        moment_id = getIntent().getIntExtra("moment_id", 0);
        // Only load-more stays on; the list reloads from page 1 only after a comment is posted.
        refreshLayout.setEnableRefresh(false);

        initAdapter();

        edit_commit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the icon changes here; the send handler checks for empty text again on its
                // own.
                if (editable.toString().length() > 0) {
                    iv_send.setImageResource(R.mipmap.send_comment_pass);
                } else {
                    iv_send.setImageResource(R.mipmap.send_comment);
                }
            }
        });

        mAdapter.setOnItemClickLis(new DynamicDetailsAdapter.DynamicDetailsOnItemClickLis() {
            @Override
            public void onHeadClick(View view, DynamicListBean.ListBean listBean) {
                if (view.getId() == R.id.tv_zan) {
                    //点赞
                    moment_like((TextView) view, listBean);
                } else if (view.getId() == R.id.tv_pinglun) {
                    // Clearing the reply target means a tap on the moment's comment button always
                    // comments on the moment, even after an earlier reply tap.
                    commentId = 0;
                    // Focus is requested and the keyboard shown only when isSoftShowing reports it
                    // hidden, so a second tap does nothing.
                    if (!isSoftShowing()) {
                        //获取焦点
                        edit_commit.requestFocus();
                        edit_commit.setFocusable(true);
                        //显示
                        showSoftKeyboard();
                    }
                } else if (view.getId() == R.id.tv_attention) {
                    //关注
                    if (listBean.getIs_followed() == 1) {
                        //取消关注
                        user_follow((RoundTextView) view, listBean, 0);
                    } else {
                        //关注
                        user_follow((RoundTextView) view, listBean, 1);
                    }
                }
            }

            @Override
            public void onItemClick(View view, CommentListBean.ListEntity data) {
                // The empty branch stops avatar taps from falling through to the reply branch
                // below.
                if (view.getId() == R.id.iv_head) {
                    //头像点击不处理
                } else if (view.getId() == R.id.tv_zan) {
                    //点赞
                    comment_like((TextView) view, data);
                } else {
                    // Any other view in a comment row starts a reply to that comment.
                    if (!isSoftShowing()) {
                        //获取焦点
                        edit_commit.requestFocus();
                        edit_commit.setFocusable(true);
                        //显示
                        showSoftKeyboard();
                    }

                    // Set after the keyboard step, so the reply target and the "回复@nickname:" hint
                    // change even when the keyboard was already open.
                    commentId = data.getComment_id();
                    edit_commit.setHint(MessageFormat.format("回复@{0}:", data.getNickname()));
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the current page; if the last response was empty, page was not advanced
                // and the same page is asked for again.
                getCommentListData();
            }
        });

        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; text of only spaces still gets posted.
                if (TextUtils.isEmpty(edit_commit.getText().toString())) {
                    ToastUtil.showToast("请输入留言");
                } else {
                    moment_comment(edit_commit.getText().toString());
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header bean stays null until a detail response, cached or from the network,
                // arrives, and until then this button does nothing.
                if (mAdapter.getDynamicListBean() != null) {
                    new DynamicMoreDialog(DynamicDetailsActivity.this, true, mAdapter.getDynamicListBean().getUser_id(), moment_id).show();
                }
            }
        });

    }

    private void showSoftKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Any exception here is swallowed and only logged, so a failure leaves the keyboard
            // hidden without notice.
            imm.showSoftInput(edit_commit, InputMethodManager.SHOW_FORCED);
        }catch (Exception e){
            Log.d("showSoftKeyBroad", "showSoftKeyBroad: ");

        }
    }

    public boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Treats the keyboard as shown when the visible bottom plus the navigation bar height
        // falls below two thirds of the decor height. Example: height 2400 gives 2400*2/3 = 1600;
        // with the keyboard up, rect.bottom 1400 plus bar 0 gives 1600 > 1400, true; with it down,
        // rect.bottom 2400 gives false.
        return screenHeight * 2 / 3 > rect.bottom + getSoftButtonsBarHeight();
    }

    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getMetrics can leave out the system bars, while getRealMetrics counts the full display;
        // the gap between them is taken as the bar height.
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Never negative: for real 2400 and usable 2280 it returns 120, and for equal heights it
        // returns 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    @Override
    protected void initData() {
        // Neither request waits for the other; if comments arrive first, the comment_num update in
        // getCommentListData is skipped because the header bean is still null.
        getDynamicData();
        getCommentListData();
    }

    private void initAdapter() {
        mAdapter = new DynamicDetailsAdapter(mContext);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setAdapter(mAdapter);
    }

    /**
     * 拉取动态详情
     */
    private void getDynamicData() {
        // FIRST_CACHE_THEN_REQUEST hands any cached copy younger than 86400 seconds (one day) to
        // onCacheSuccess, then makes the network call and hands its result to onSuccess.
        OkGo.<LzyResponse<DynamicListBean.ListBean>>post("https://api.app-server.example:9501/moment/detail")
                .params("moment_id", moment_id)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheTime(86400L)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<DynamicListBean.ListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<DynamicListBean.ListBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        // The network result always replaces the header, including one already
                        // drawn from cache.
                        mAdapter.setDynamicListBean(response.body().data);
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<DynamicListBean.ListBean>> response) {
                        Log.e("yyyy", "onCacheSuccess");
                        if (!isInitCache) {
                            isInitCache = true;
                            // Reuses onSuccess so the cached detail renders exactly like a fresh
                            // one.
                            onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<DynamicListBean.ListBean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 拉取评论列表
     */
    private void getCommentListData() {
        OkGo.<LzyResponse<CommentListBean>>post("https://api.app-server.example:9501/moment/comment/list")
                .params("moment_id", moment_id)
                .params("page", page)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheTime(86400L)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommentListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommentListBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        rv_list.setVisibility(View.VISIBLE);
                        // An empty page marks the list as finished and leaves page unchanged.
                        if (response.body().data.getList().size() > 0) {
                            if (page == 1) {
                                if (mAdapter.getDynamicListBean() != null){
                                    // comment_num is set to the number of comments on the first
                                    // page alone, for example 20 when page 1 holds 20 items.
                                    mAdapter.getDynamicListBean().setComment_num(response.body().data.getList().size());
                                }
                                // Page 1 goes through updateItems, while later pages are appended
                                // with addItems.
                                mAdapter.updateItems(response.body().data.getList());
                            } else {
                                mAdapter.addItems(response.body().data.getList());
                            }
                            refreshLayout.finishLoadMore();
                            // Incremented only after a successful non-empty load, so a failed
                            // request retries the same page.
                            page++;

                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<CommentListBean>> response) {
                        Log.e("yyyy", "onCacheSuccess");
                        if (!isInitCommentCache) {
                            isInitCommentCache = true;
                            rv_list.setVisibility(View.VISIBLE);
                            // Cached items are appended with addItems; a network page 1 then
                            // arrives through updateItems instead.
                            mAdapter.addItems(response.body().data.getList());
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommentListBean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 评论
     */
    private void moment_comment(String content) {
        // comment_id 0 posts on the moment itself; a nonzero value posts a reply to that comment.
        OkGo.<LzyResponse<CommonBean>>post("https://api.app-server.example:9501/moment/comment")
                .params("moment_id", moment_id)
                .params("content", content)
                .params("comment_id", commentId)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        // Resetting page makes the reload fetch page 1 and pass it through
                        // updateItems; by now the comment cache guard is set, so only the network
                        // result is applied.
                        page = 1;
                        getCommentListData();
                        // Also clears the text, restores the default hint and resets commentId, so
                        // the next send is a plain comment again.
                        hideSoftKeyboard();
                    }
                });
    }

    /**
     * 关注
     */
    private void user_follow(RoundTextView textView, DynamicListBean.ListBean data, int op) {
        OkGo.<LzyResponse<CommonBean>>post("https://api.app-server.example:9501/user/follow")
                .params("profile_user_id", data.getUser_id())
                .params("op", op)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        // The UI changes only after the server accepts the request, and op is
                        // stored as the new follow state.
                        data.setIs_followed(op);
                        if (data.getIs_followed() == 1) {
                            //已关注
                            textView.setText("已关注");
                            textView.setTextColor(Color.parseColor("#D1D1D1"));
                            textView.getDelegate().setStrokeColor(Color.parseColor("#D1D1D1"));
                        } else {
                            //+关注
                            textView.setText("+关注");
                            textView.setTextColor(Color.parseColor("#F55363"));
                            textView.getDelegate().setStrokeColor(Color.parseColor("#F55363"));
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommonBean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 点赞
     */
    private void moment_like(TextView tv_zan, DynamicListBean.ListBean bean) {
        OkGo.<LzyResponse<CommonBean>>post("https://api.app-server.example:9501/moment/like")
                .params("moment_id", bean.getMoment_id())
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        Log.e("yyyy", "onSuccess");
                        // The request carries only moment_id, so the new state is found by
                        // flipping the bean's previous is_liked value locally.
                        if (bean.getIs_liked() == 1) {
                            //已点赞--取消
                            bean.setIs_liked(0);
                            // like_num is changed by one locally, not read back from the server
                            // response.
                            bean.setLike_num(bean.getLike_num() - 1);
                        } else {
                            //未点赞--点赞
                            bean.setIs_liked(1);
                            bean.setLike_num(bean.getLike_num() + 1);
                        }

                        Drawable drawable;
                        if (bean.getIs_liked() == 1) {
                            drawable = mContext.getResources().getDrawable(R.mipmap.item_zan_pass);
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // must be set first or the icon will not appear.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_zan.setTextColor(Color.parseColor("#F75151"));
                        } else {
                            drawable = mContext.getResources().getDrawable(R.mipmap.item_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_zan.setTextColor(mContext.getResources().getColor(R.color.gec_9));
                        }
                        tv_zan.setCompoundDrawables(drawable, null, null, null);

                        // Counts of 10000 and up show one decimal with "W", for example 12345 *
                        // 0.0001 gives "1.2W"; 1000 to 9999 show "K", for example 1500 gives
                        // "1.5K"; counts of 0 or less show the word "点赞".
                        if (bean.getLike_num() > 0) {
                            if (bean.getLike_num() >= 10000) {
                                tv_zan.setText(String.format("%.1f", bean.getLike_num() * 0.0001) + "W");
                            } else if (bean.getLike_num() >= 1000) {
                                tv_zan.setText(String.format("%.1f", bean.getLike_num() * 0.001) + "K");
                            } else {
                                tv_zan.setText(bean.getLike_num() + "");
                            }
                        } else {
                            tv_zan.setText("点赞");
                        }
                    }

                    // An empty override, so nothing runs when the request finishes either way.
                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 评论点赞
     */
    private void comment_like(TextView tv_zan, CommentListBean.ListEntity bean) {
        // Here the desired new state is worked out before sending and passed as "option";
        // onSuccess then flips the bean the same way.
        int isLike;
        if (bean.getIs_liked() == 1) {
            isLike = 0;
        } else {
            isLike = 1;
        }

        OkGo.<LzyResponse<CommonBean>>post("https://api.app-server.example:9501/moment/comment/like")
                .params("moment_id", moment_id)
                .params("option", isLike)
                .params("comment_id", bean.getComment_id())
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        // Same local flip, count change and display rules as moment_like, applied
                        // to the comment row's view.
                        if (bean.getIs_liked() == 1) {
                            //已点赞--取消
                            bean.setIs_liked(0);
                            bean.setLike_num(bean.getLike_num() - 1);

                        } else {
                            //未点赞--点赞
                            bean.setIs_liked(1);
                            bean.setLike_num(bean.getLike_num() + 1);

                        }

                        Drawable drawable;
                        if (bean.getIs_liked() == 1) {
                            drawable = mContext.getResources().getDrawable(R.mipmap.item_zan_pass);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_zan.setTextColor(Color.parseColor("#F75151"));
                        } else {
                            drawable = mContext.getResources().getDrawable(R.mipmap.item_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_zan.setTextColor(mContext.getResources().getColor(R.color.gec_9));
                        }
                        tv_zan.setCompoundDrawables(drawable, null, null, null);

                        if (bean.getLike_num() > 0) {
                            if (bean.getLike_num() >= 10000) {
                                tv_zan.setText(String.format("%.1f", bean.getLike_num() * 0.0001) + "W");
                            } else if (bean.getLike_num() >= 1000) {
                                tv_zan.setText(String.format("%.1f", bean.getLike_num() * 0.001) + "K");
                            } else {
                                tv_zan.setText(bean.getLike_num() + "");
                            }
                        } else {
                            tv_zan.setText("点赞");
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down while the box is empty, including one on the box itself, runs
        // hideSoftKeyboard, which also drops a pending reply target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取输入框的值
            String str = edit_commit.getText().toString();
            if (str.length() <= 0) {
                hideSoftKeyboard();
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(event);
    }

    private void hideSoftKeyboard() {
        try {
            // State is cleared before the keyboard is hidden, so commentId and the hint are reset
            // even if the hiding step throws.
            commentId = 0;
            edit_commit.setText("");
            edit_commit.setHint("就等着你的评论啦～");
            //实例化输入法控制类
            InputMethodManager imm = (InputMethodManager) edit_commit.getContext().getSystemService(INPUT_METHOD_SERVICE);
            //隐藏输入法
            if (imm != null) {
                imm.hideSoftInputFromWindow(edit_commit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.d("showSoftKeyBroad", "showSoftKeyBroad: ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback through MediaUtil is stopped only when VoiceProxy.getInstance().getIsShown()
        // returns false.
        if (!VoiceProxy.getInstance().getIsShown()) {
            MediaUtil.getInstance().stop();
        }
    }
}
