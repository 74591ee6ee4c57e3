/*
 * Settings screen. init shows the app version and the cache size and wires each row. Rows open the
 * blacklist, this app's system details page, and the agreement and privacy pages in a web view
 * with links read from Shareds. The cache row clears the cache after a confirmation dialog. Logout
 * posts to the server and, on success, reopens MainActivity with a logout flag. Account
 * cancellation fetches a tip from the server and shows it in a two-button dialog.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.dialog.CommonTwoDialog;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.me.bean.ZhuXiaoBean;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.CacheUtil;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.utils.Utils;

/**
 * 功能：设置
 */

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_versions)
    TextView tv_versions;
    @BindView(R.id.tv_cache)
    TextView tv_cache;
    @BindView(R.id.tv_cache_title)
    TextView tv_cache_title;
    @BindView(R.id.tv_logout)
    TextView tv_logout;
    @BindView(R.id.tv_black)
    TextView tv_black;
    @BindView(R.id.tv_sys_setting)
    TextView tv_sys_setting;
    @BindView(R.id.tv_zhuxiao)
    TextView tv_zhuxiao;
    @BindView(R.id.tv_xieyi)
    TextView tv_xieyi;
    @BindView(R.id.tv_yinsi)
    TextView tv_yinsi;

    /**
     * Created on the first successful cancel-info response and kept for later taps.
     */
    private CommonTwoDialog commonTwoDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        tv_versions.setText("" + Utils.getVerName(this));
        // Reading the cache size can throw; then the error is printed and the label keeps its
        // layout text.
        try {
            tv_cache.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_cache_title.setOnClickListener(v -> {
            showCache();
        });

        tv_logout.setOnClickListener(v -> {
            auth_logout();
        });

        //黑名单
        tv_black.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BlackListActivity.class);
            startActivity(intent);
        });

        iv_back.setOnClickListener(v -> {
            finish();
        });

        //系统设置
        tv_sys_setting.setOnClickListener(v -> {
            startActivity(getAppDetailSettingIntent());
        });

        //注销账号
        tv_zhuxiao.setOnClickListener(v -> {
            auth_cancel_info();
        });

        //用户协议
        tv_xieyi.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CommonWebViewActivity.class);
            // The link comes from Shareds as stored; a missing value is passed as it is.
            intent.putExtra("url", Shareds.getInstance().getProtocol_link());
            startActivity(intent);
        });

        //隐私政策
        tv_yinsi.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CommonWebViewActivity.class);
            intent.putExtra("url", Shareds.getInstance().getPrivate_link());
            startActivity(intent);
        });

    }

    /**
     * Posts to the cancel-info endpoint and shows the returned tip in a dialog; errors go to the
     * JsonCallback default handling.
     */
    public void auth_cancel_info() {
        PostRequest<LzyResponse<ZhuXiaoBean>> request = OkGo.<LzyResponse<ZhuXiaoBean>>post("https://api.service-host.example:9501/auth/cancel_info")
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<ZhuXiaoBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<ZhuXiaoBean>> response) {
                // The tip is set only when the dialog is built, so later taps show the first tip
                // again even if the server sends a new one.
                if (commonTwoDialog == null) {
                    commonTwoDialog = new CommonTwoDialog(mContext, "注销账号");
                    commonTwoDialog.setShowHint(response.body().data.getTip());
                    commonTwoDialog.setCancalText("确定");
                }
                // Guards against showing the same dialog twice when responses arrive while it is
                // open.
                if (!commonTwoDialog.isShowing()) {
                    commonTwoDialog.show();
                }
            }

            @Override
            public void onError(Response<LzyResponse<ZhuXiaoBean>> response) {
                super.onError(response);
            }
        });
    }

    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // NEW_TASK starts the system settings page in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI with this app's package name, which makes the system open this
        // app's details page.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        return localIntent;
    }

    private void showCache() {
        // Nothing is cleared until onClickOk; dismissing the dialog leaves the cache untouched.
        CommonDialog commonDialog = new CommonDialog(mContext, "确认清理缓存？");
        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
            @Override
            public void onClickOk() {
                CacheUtil.clearAllCache(SettingActivity.this);
                try {
                    // Size is measured again after clearing so the label shows what remains.
                    tv_cache.setText(CacheUtil.getTotalCacheSize(SettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast("缓存已清理");
            }
        });
        commonDialog.show();
    }

    /**
     * Only a successful response starts MainActivity with "logout" set to true and closes this
     * screen; on error the user stays here.
     */
    private void auth_logout() {
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.service-host.example:9501/auth/logout")
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse>() {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

}
