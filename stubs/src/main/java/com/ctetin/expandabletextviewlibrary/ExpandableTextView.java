// Stand-in for the ExpandableTextView library: a TextView that folds text longer than four lines behind a "展开" toggle and offers "收起" when unfolded.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int MAX_LINES = 4;
    private static final String EXPAND = "展开";
    private static final String COLLAPSE = "收起";
    private static final String ELLIPSIS = "… ";
    private static final int TOGGLE_COLOR = Color.parseColor("#576B95");

    private String content = "";
    private boolean expanded;
    private int toggleStart = -1;
    private int toggleEnd = -1;
    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            render();
        }
    };

    public ExpandableTextView(Context context) {
        super(context);
    }

    /**
     * XML attributes reach only TextView, and none of the library's own attributes, such as its
     * fold line count, is read here, so folding is fixed at four lines.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        expanded = false;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            removeCallbacks(renderTask);
            post(renderTask);
        }
    }

    private void render() {
        toggleStart = -1;
        toggleEnd = -1;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || measure(content, width) <= MAX_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text;
        if (expanded) {
            text = new SpannableStringBuilder(content).append(' ');
        } else {
            int end = layout(content, width).getLineEnd(MAX_LINES - 1);
            String folded = stripEnd(content.substring(0, end));
            while (!folded.isEmpty() && measure(folded + ELLIPSIS + EXPAND, width) > MAX_LINES) {
                folded = stripEnd(folded.substring(0, folded.length() - 1));
            }
            text = new SpannableStringBuilder(folded).append(ELLIPSIS);
        }
        toggleStart = text.length();
        text.append(expanded ? COLLAPSE : EXPAND);
        toggleEnd = text.length();
        text.setSpan(new ForegroundColorSpan(TOGGLE_COLOR), toggleStart, toggleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (toggleStart >= 0 && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            if (offset >= toggleStart && offset <= toggleEnd && x <= layout.getLineRight(line)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    expanded = !expanded;
                    render();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private int measure(CharSequence text, int width) {
        return layout(text, width).getLineCount();
    }

    private StaticLayout layout(CharSequence text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }

    private static String stripEnd(String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }
}
