// Stand-in for the MagicIndicator library: a line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final boolean roundEnds;
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    /**
     * The library's round radius defaults to 0, giving square ends; here -1 means unset, so
     * roundEnds decides the radius.
     */
    private float roundRadius = -1;
    private int[] lefts = new int[0];
    private int[] rights = new int[0];
    private int position;
    private float offset;

    /** roundEnds: ends are rounded (half the line height) unless a radius is set. */
    public LinePagerIndicator(Context context, boolean roundEnds) {
        super(context);
        this.roundEnds = roundEnds;
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
        // The library's LinePagerIndicator takes its colours from setColors; this stub has no
        // setColors and always paints this one fixed colour.
        paint.setColor(Color.parseColor("#F55363"));
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onTitleBounds(int[] lefts, int[] rights) {
        this.lefts = lefts;
        this.rights = rights;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = lefts.length;
        if (count == 0) {
            return;
        }
        int from = Math.max(0, Math.min(position, count - 1));
        int to = Math.min(from + 1, count - 1);
        float left = edge(from, true) + (edge(to, true) - edge(from, true)) * offset;
        float right = edge(from, false) + (edge(to, false) - edge(from, false)) * offset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        float radius = roundRadius >= 0 ? roundRadius : (roundEnds ? lineHeight / 2 : 0);
        canvas.drawRoundRect(line, radius, radius, paint);
    }

    private float edge(int index, boolean leftEdge) {
        if (mode == MODE_EXACTLY) {
            float center = (lefts[index] + rights[index]) / 2f;
            return leftEdge ? center - lineWidth / 2 : center + lineWidth / 2;
        }
        return leftEdge ? lefts[index] : rights[index];
    }
}
