/*
 * Builds the view's background as a GradientDrawable from four values held in an inner delegate.
 * The values are first read from the rv_ XML attributes and later changed through the delegate's
 * setters. Each change discards the old drawable and sets a new one with the current fill, corner
 * radius and stroke.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelsalio.moyuapp.R;

/**
 * TextView with a rounded background and stroke. The look is changed through getDelegate(); each
 * setter redraws the background.
 */
public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate must exist before the attributes are copied into it; as an inner class, its
        // apply sets this view's background.
        delegate = new RoundViewDelegate();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        // Missing attributes fall back to 0, which gives a transparent colour and no stroke or
        // rounding.
        delegate.backgroundColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);
        delegate.strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);
        delegate.strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        delegate.cornerRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
        // The TypedArray is recycled once all four values are read and before apply, which needs
        // only the copied fields.
        a.recycle();
        delegate.apply();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    public class RoundViewDelegate {
        private int backgroundColor;
        private int strokeColor;
        private int strokeWidth;
        /**
         * The corner radius has no setter, so it keeps its XML value.
         */
        private int cornerRadius;

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            apply();
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            apply();
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            apply();
        }

        private void apply() {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(backgroundColor);
            bg.setCornerRadius(cornerRadius);
            bg.setStroke(strokeWidth, strokeColor);
            setBackground(bg);
        }
    }
}
