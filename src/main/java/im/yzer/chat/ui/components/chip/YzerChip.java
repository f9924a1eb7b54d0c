package im.yzer.chat.ui.components.chip;

import android.content.Context;

import com.hootsuite.nachos.chip.ChipSpan;

/**
 * Chip of the forward screen's search field; its data is the chosen item.
 */
public class YzerChip extends ChipSpan {

    public YzerChip(Context context, CharSequence text, Object data) {
        super(context, text, data);
    }
}
