/*
 * A TextWatcher that rewrites the field after every edit. It keeps only the digits, trims them to
 * the expected length, pads the rest with the placeholder and puts the cursor after the digits.
 */
package im.yzer.chat.common.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a fixed-length code field: the digits typed so far, then placeholders up to the expected
 * length, with the cursor after the last digit.
 */
public class BucketedTextChangeListener implements TextWatcher {

    private final EditText editText;
    private final int expectedLength;
    private final String placeholder;

    public BucketedTextChangeListener(EditText editText, int expectedLength, String placeholder) {
        this.editText = editText;
        this.expectedLength = expectedLength;
        this.placeholder = placeholder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Placeholders are removed here along with any other non-digit, so each pass rebuilds from
        // the digits alone.
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > expectedLength) {
            digits = digits.substring(0, expectedLength);
        }
        StringBuilder text = new StringBuilder(digits);
        // Example with length 6 and placeholder "-": the text "12-" gives digits "12" and the new
        // text "12----".
        for (int i = digits.length(); i < expectedLength; i++) {
            text.append(placeholder);
        }
        // The text is only replaced when it differs, so a field that is already in shape is not
        // rewritten.
        if (!text.toString().equals(s.toString())) {
            // The listener is detached while replacing, because replace would otherwise call
            // afterTextChanged again from inside itself.
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), text);
            editText.addTextChangedListener(this);
        }
        // The cursor goes to the digit count, which also keeps it after the digits when the
        // placeholder is longer than one character.
        editText.setSelection(digits.length());
    }
}
