/*
 * Asks for a phone number, requests a verification code for it, then hands over to
 * LoginInputCodeActivity. init connects the get-code button to an empty-input check followed by
 * getCode. It also stores the soft-keyboard height in SharedsOtherInfo whenever that height
 * changes. When the code request succeeds, the phone number and the source tag "BindPhoneActivity"
 * are put in the intent extras and this activity finishes; errors are left to JsonCallback's
 * default handling.
 */
package com.pelsalio.moyuapp.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.SharedsOtherInfo;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.view.KeyboardLayout;

public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.tv_getcode)
    TextView tv_getcode;

    @BindView(R.id.edt_phone)
    EditText edt_phone;

    @BindView(R.id.keyboard_layout)
    KeyboardLayout keyboard_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a field holding only spaces counts as empty, so it shows
                // the toast instead of sending a request.
                if (edt_phone.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请输入手机号");
                } else {
                    getCode();
                }
            }
        });

        keyboard_layout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                // A height of 0 is skipped, and the stored value is rewritten only when the new
                // height differs. For example, a reported 800 over a stored 750 saves 800, while a
                // reported 0 leaves 750 in place.
                if (keyboardHeight != 0 && keyboardHeight != SharedsOtherInfo.getInstance().getKeyboardHeight()) {
                    SharedsOtherInfo.getInstance().setKeyboardHeight(keyboardHeight);
                }
            }
        });
    }

    /**
     * The request is tagged with this activity so it can be cancelled by tag. The phone extra is
     * read from the field again when the reply arrives, not copied from the value that was sent.
     */
    private void getCode() {
        OkGo.<LzyResponse<LoginBean>>post("https://api.service.example:9501/auth/captcha/get")
                .params("phone", edt_phone.getText().toString().trim())
                .tag(this)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        Intent intent = new Intent(mContext, LoginInputCodeActivity.class);
                        intent.putExtra("phone", edt_phone.getText().toString().trim());
                        intent.putExtra("from", "BindPhoneActivity");
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        super.onError(response);
                    }
                });
    }
}
