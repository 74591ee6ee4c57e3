/*
 * Base for the app's activities. onCreate inflates the subclass layout, binds the annotated views,
 * stores the activity in mContext, and then calls init() followed by initData(), so both hooks can
 * use bound views. A single loading dialog is built lazily, shown and hidden on demand, and
 * dismissed in onDestroy.
 */
package com.pelsalio.moyuapp.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsalio.moyuapp.R;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout, binds the views, then runs init() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Assigned after binding but before init(), so both hooks can read it; it is null during
     * setContentView and binding.
     */
    protected BaseActivity mContext;

    /**
     * Built on the first showLoadingDialog call and reused after that, so repeated calls never
     * stack dialogs.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mContext = this;
        init();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected void initData() {
    }

    public void showLoadingDialog() {
        // A finishing activity's window may already be going away, so no dialog is shown then.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.CustomDialogStyle);
            mLoadingDialog.setContentView(new ProgressBar(this));
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog does not outlive its window.
        closeLoadingDialog();
        super.onDestroy();
    }
}
