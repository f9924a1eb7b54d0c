// Stand-in for nachos' ChipCreator (com.hootsuite.nachos.chip): makes the chips of a tokenizer and applies the view's chip configuration to them.
package com.hootsuite.nachos.chip;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;

public interface ChipCreator<C extends Chip> {
    C createChip(Context context, CharSequence text, Object data);

    void configureChip(C chip, ChipConfiguration chipConfiguration);
}
