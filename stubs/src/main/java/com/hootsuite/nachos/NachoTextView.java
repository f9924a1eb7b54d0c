// Stand-in for nachos' NachoTextView (com.hootsuite.nachos): a text field holding chips as spans among typed text;
// a chip touched by a deletion is deleted whole through its tokenizer.
package com.hootsuite.nachos;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.chip.ChipInfo;
import com.hootsuite.nachos.tokenizer.SpanChipTokenizer;

import java.util.ArrayList;
import java.util.List;

public class NachoTextView extends MultiAutoCompleteTextView {
    private final List<Chip> chipsToDelete = new ArrayList<>();
    private SpanChipTokenizer<?> chipTokenizer;
    private boolean settingChips;

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (chipTokenizer == null || settingChips || count == 0) return;
                Editable text = getText();
                for (Chip chip : chipTokenizer.findAllChips(start, start + count, text)) {
                    if (text.getSpanStart(chip) < start + count && text.getSpanEnd(chip) > start) chipsToDelete.add(chip);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<Chip> chips = new ArrayList<>(chipsToDelete);
                chipsToDelete.clear();
                for (Chip chip : chips) chipTokenizer.deleteChip(chip, s);
            }
        });
    }

    public void setChipTokenizer(SpanChipTokenizer<?> chipTokenizer) {
        this.chipTokenizer = chipTokenizer;
        applyConfiguration();
    }

    public void setTextWithChips(List<ChipInfo> chips) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (ChipInfo chip : chips) {
            text.append(chipTokenizer.terminateToken(chip.getText(), chip.getData())).append(' ');
        }
        settingChips = true;
        setText(text);
        settingChips = false;
        setSelection(length());
        applyConfiguration();
    }

    /** The typed text between the chips, trimmed, leaving out empty parts. */
    public List<String> getTokenValues() {
        Editable text = getText();
        List<String> values = new ArrayList<>();
        int from = 0;
        if (chipTokenizer != null) {
            for (Chip chip : chipTokenizer.findAllChips(0, text.length(), text)) {
                addValue(values, text.subSequence(from, Math.max(from, text.getSpanStart(chip))));
                from = Math.max(from, text.getSpanEnd(chip));
            }
        }
        addValue(values, text.subSequence(from, text.length()));
        return values;
    }

    private static void addValue(List<String> values, CharSequence part) {
        String value = part.toString().trim();
        if (!value.isEmpty()) values.add(value);
    }

    private void applyConfiguration() {
        if (chipTokenizer == null) return;
        // The chip colours are fixed grey and the field's text colour here, unlike nachos, whose
        // view takes its chip background and text colour from its XML attributes.
        chipTokenizer.applyConfiguration(getText(), new ChipConfiguration(0xFFE0E0E0, getCurrentTextColor()));
        invalidate();
    }
}
