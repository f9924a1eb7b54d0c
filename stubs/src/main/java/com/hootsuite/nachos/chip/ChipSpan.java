// Stand-in for nachos' ChipSpan (com.hootsuite.nachos.chip): a chip drawn in place of its text as a rounded label.
package com.hootsuite.nachos.chip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class ChipSpan extends ReplacementSpan implements Chip {
    private final CharSequence text;
    private final Object data;
    private final float padding;
    private int backgroundColor = 0xFFE0E0E0;
    private int textColor;

    public ChipSpan(Context context, CharSequence text, Object data) {
        this.text = text;
        this.data = data;
        // The padding is fixed at 8dp and there is no icon, unlike nachos' ChipSpan, which can
        // draw an icon and takes its corner radius and height from setters.
        this.padding = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence ignored, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) paint.getFontMetricsInt(fm);
        return Math.round(paint.measureText(text, 0, text.length()) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence ignored, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float radius = (bottom - top) / 2f;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor != 0 ? textColor : color);
        canvas.drawText(text, 0, text.length(), x + padding, y, paint);
        paint.setColor(color);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
