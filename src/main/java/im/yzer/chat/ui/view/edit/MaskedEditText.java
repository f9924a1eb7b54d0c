package im.yzer.chat.ui.view.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Digit field formatted by a mask: each '#' takes one digit, other mask characters are shown
 * between digits (e.g. "### ###-##-##" turns 9123456 into "912 345-6").
 */
public class MaskedEditText extends AppCompatEditText {

    private static final char DIGIT = '#';

    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyMask(s);
            }
        });
    }

    public void setMask(String mask) {
        this.mask = mask;
        applyMask(getText());
    }

    private void applyMask(Editable text) {
        if (formatting || mask == null || text == null) {
            return;
        }
        StringBuilder entered = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            boolean fixed = i < mask.length() && mask.charAt(i) != DIGIT && mask.charAt(i) == ch;
            if (!fixed && ch >= '0' && ch <= '9') {
                entered.append(ch);
            }
        }
        String digits = entered.toString();
        StringBuilder formatted = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char c = mask.charAt(i);
            formatted.append(c == DIGIT ? digits.charAt(next++) : c);
        }
        if (!formatted.toString().equals(text.toString())) {
            formatting = true;
            text.replace(0, text.length(), formatted);
            formatting = false;
            setSelection(text.length());
        }
    }
}
