/*
 * Builds a horizontal row of four bordered boxes and lays an EditText with invisible text and
 * cursor over them, so taps and typing go to the EditText while the boxes show its digits. After
 * each edit the text is copied one character per box. Once the text holds four characters, the
 * complete listener receives it.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.moyuapp.utils.PUtil;

/**
 * Input of the SMS code: a row of digit boxes over a transparent number field. When all boxes are
 * filled the listener gets the code.
 */
public class VerCodeInputView extends FrameLayout {

    private static final int CODE_LENGTH = 4;

    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private OnCompleteListener mOnCompleteListener;

    public VerCodeInputView(Context context) {
        this(context, null);
    }

    public VerCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Boxes are 48 dp square with 8 dp on each side; all sizes come through PUtil.dip2px.
        int size = PUtil.dip2px(48);
        int margin = PUtil.dip2px(8);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setStroke(PUtil.dip2px(1), Color.parseColor("#D2D2D2"));
            background.setCornerRadius(PUtil.dip2px(4));
            box.setBackground(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            row.addView(box, params);
            mBoxes[i] = box;
        }
        // The row is added first, so the EditText added later sits on top of it in the FrameLayout
        // and takes the touches.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text at four characters or fewer, which the box loop relies
        // on.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the text's length are cleared, so deleting a digit empties the
                    // last filled box.
                    mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Fires on every edit that leaves four characters: typing 1234 calls
                // onComplete("1234"), and deleting one digit then typing 5 calls it again with
                // 1235.
                if (code.length() == CODE_LENGTH && mOnCompleteListener != null) {
                    mOnCompleteListener.onComplete(code);
                }
            }
        });
        // MATCH_PARENT makes the field cover the whole view, so a tap anywhere on it reaches the
        // EditText.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    public interface OnCompleteListener {
        void onComplete(String content);
    }
}
