/*
 * Bottom sheet for a moment. The constructor inflates the layout, hides the block action when the
 * author is the logged-in user, and wires block to a POST with black_user_id. On success it
 * toasts, dismisses, and finishes the activity when finishAfterBlack is set. On failure it relies
 * on JsonCallback's toast and leaves the dialog open. onCreate attaches the view full-width at the
 * bottom of the screen.
 */
package com.pelsalio.moyuapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * "More" on a moment: block its author (not offered on one's own moment) or cancel. With finishAfterBlack
 * the activity closes once the author is blocked.
 */
public class DynamicMoreDialog extends Dialog {

    private View view;

    public DynamicMoreDialog(final Activity activity, final boolean finishAfterBlack, final int userId, int momentId) {
        super(activity, R.style.CustomDialogStyle);

        view = LayoutInflater.from(activity).inflate(R.layout.dialog_dynamic_more, null);
        TextView tv_black = view.findViewById(R.id.tv_black);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        // The author's id is compared with the stored login id, so a user cannot block themselves.
        if (userId == Shareds.getInstance().getUserId()) {
            tv_black.setVisibility(View.GONE);
        }

        tv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tagging the request with the activity lets OkGo cancel it by that tag. On
                // failure the dialog stays open, so the user can tap again.
                OkGo.<LzyResponse<CommonBean>>post("https://api.app-server.example:9501/user/black/add")
                        .params("black_user_id", userId)
                        .tag(activity)
                        .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                            @Override
                            public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                                ToastUtil.showToast("拉黑成功");
                                dismiss();
                                // Finishing closes the screen behind the dialog as well.
                                if (finishAfterBlack) {
                                    activity.finish();
                                }
                            }
                        });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT combined with bottom gravity spans the sheet edge to edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
