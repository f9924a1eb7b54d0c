/*
 * Supplies the chip factory for a chip text field: createChip builds each chip from its text and
 * data, and configureChip then applies the configuration's background and text colours.
 */
package im.yzer.chat.ui.components.chip;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.chip.ChipCreator;

/**
 * Makes {@link YzerChip}s and gives them the colours of the field's chip configuration.
 */
public class YzerChipCreator implements ChipCreator<YzerChip> {

    @Override
    public YzerChip createChip(Context context, CharSequence text, Object data) {
        return new YzerChip(context, text, data);
    }

    @Override
    public void configureChip(YzerChip chip, ChipConfiguration chipConfiguration) {
        chip.setBackgroundColor(chipConfiguration.getChipBackground());
        chip.setTextColor(chipConfiguration.getChipTextColor());
    }
}
