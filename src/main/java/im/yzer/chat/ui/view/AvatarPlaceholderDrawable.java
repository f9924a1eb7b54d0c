package im.yzer.chat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * Avatar stand-in: the initials of a name on a colour picked from the peer id, round or square.
 */
public class AvatarPlaceholderDrawable extends Drawable {

    private static final int[] COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFFF8A65
    };

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String initials;
    private final boolean round;

    public AvatarPlaceholderDrawable(String name, long peerId, float textSizeSp, Context context, boolean round) {
        this.initials = initials(name);
        this.round = round;
        backgroundPaint.setColor(COLORS[(int) Math.abs(peerId % COLORS.length)]);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
    }

    private static String initials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && result.length() < 2) {
                result.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
            }
        }
        return result.toString();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (round) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, backgroundPaint);
        } else {
            canvas.drawRect(bounds, backgroundPaint);
        }
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(initials, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
