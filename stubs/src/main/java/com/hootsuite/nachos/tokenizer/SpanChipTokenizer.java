// Stand-in for nachos' SpanChipTokenizer (com.hootsuite.nachos.tokenizer): chips are spans of class C over their text.
package com.hootsuite.nachos.tokenizer;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;

import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.chip.ChipCreator;

import java.util.Arrays;
import java.util.Comparator;

public class SpanChipTokenizer<C extends Chip> {
    private final Context context;
    private final ChipCreator<C> chipCreator;
    private final Class<C> chipClass;

    public SpanChipTokenizer(Context context, ChipCreator<C> chipCreator, Class<C> chipClass) {
        this.context = context;
        this.chipCreator = chipCreator;
        this.chipClass = chipClass;
    }

    public CharSequence terminateToken(CharSequence text, Object data) {
        SpannableString chipText = new SpannableString(text);
        // The span covers just the bare text here, unlike nachos' SpanChipTokenizer, which wraps
        // the chip text in separator characters before setting the span.
        chipText.setSpan(chipCreator.createChip(context, text, data), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return chipText;
    }

    /** The chips within or touching [start, end], in text order. */
    public C[] findAllChips(int start, int end, Spanned text) {
        C[] chips = text.getSpans(start, end, chipClass);
        Arrays.sort(chips, Comparator.comparingInt(text::getSpanStart));
        return chips;
    }

    /** Removes the chip with its text and the space after it. */
    public void deleteChip(Chip chip, Editable text) {
        int start = text.getSpanStart(chip);
        int end = text.getSpanEnd(chip);
        text.removeSpan(chip);
        if (start < 0) return;
        if (end < text.length() && text.charAt(end) == ' ') end++;
        text.delete(start, end);
    }

    public void applyConfiguration(Editable text, ChipConfiguration chipConfiguration) {
        for (C chip : findAllChips(0, text.length(), text)) {
            chipCreator.configureChip(chip, chipConfiguration);
        }
    }
}
