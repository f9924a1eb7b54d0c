/*
 * EditText that sets its letter spacing in all three constructors, so fields built from code, from
 * XML or with a style are all spaced the same way.
 */
package im.yzer.chat.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code field that draws its characters spread apart.
 */
public class SpacedEditText extends AppCompatEditText {

    /**
     * Letter spacing is measured in ems, so 0.5 adds half the text size between characters.
     */
    private static final float LETTER_SPACING_EM = 0.5f;

    public SpacedEditText(Context context) {
        super(context);
        setLetterSpacing(LETTER_SPACING_EM);
    }

    public SpacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLetterSpacing(LETTER_SPACING_EM);
    }

    public SpacedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLetterSpacing(LETTER_SPACING_EM);
    }
}
