// Stand-in for the Shanyan one-key sign-in SDK's auth page: shows the device's masked number and a login button, built in code.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Reads the carrier number from the OneKeyLoginManager singleton and finishes at once when it is
 * null. Otherwise it shows the title, the number masked to its first three and last four
 * characters (13812345678 shows 138****5678; a number under eight characters shows whole), and a
 * button that hands the unmasked number back to the manager.
 */
public class ShanYanOneKeyActivity extends Activity {
    private OneKeyLoginManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OneKeyLoginManager.getInstance();
        final String phone = manager.getCarrierNumber();
        if (phone == null) {
            finish();
            return;
        }
        ShanYanUIConfig config = manager.getUiConfig() != null ? manager.getUiConfig() : new ShanYanUIConfig.Builder().build();
        int pad = dp(24);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView nav = new TextView(this);
        nav.setText(config.getNavText());
        nav.setTextSize(18);
        nav.setTextColor(Color.BLACK);
        root.addView(nav);

        TextView number = new TextView(this);
        number.setText(mask(phone));
        number.setTextSize(26);
        number.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(120);
        root.addView(number, lp);

        Button login = new Button(this);
        login.setText(config.getLogBtnText());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.onLoginClicked(phone);
            }
        });
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(40);
        root.addView(login, lp);

        setContentView(root);
        manager.onAuthPageShown(this);
    }

    @Override
    public void onBackPressed() {
        manager.onAuthBack();
        if (!isFinishing()) {
            finish();
        }
    }

    private static String mask(String phone) {
        if (phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
