package im.yzer.chat.ui.view.smiles;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.graphics.PaintCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The emoji offered by the emoji keyboard: the pictographs of the main Unicode emoji blocks that
 * the device's font can draw.
 */
@Singleton
public class SmileProcessor {

    private static final int[][] RANGES = {
            {0x1F600, 0x1F64F}, // emoticons
            {0x1F90C, 0x1F9FF}, // supplemental symbols and pictographs
            {0x1F300, 0x1F5FF}, // miscellaneous symbols and pictographs
            {0x1F680, 0x1F6FF}, // transport and map symbols
    };

    private final Context context;
    private volatile List<String> emoji = Collections.emptyList();

    @Inject
    public SmileProcessor(Context context) {
        this.context = context;
    }

    public void loadEmoji() {
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 24);
        List<String> found = new ArrayList<>();
        for (int[] range : RANGES) {
            for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                String candidate = new String(Character.toChars(codePoint));
                if (PaintCompat.hasGlyph(paint, candidate)) {
                    found.add(candidate);
                }
            }
        }
        emoji = Collections.unmodifiableList(found);
    }

    public List<String> getEmoji() {
        return emoji;
    }
}
