/*
 * Holds display text either as a literal string or as an Android string resource id, and resolves
 * it when filling a TextView or producing a String. Each constructor sets one side and marks the
 * other as unset: null text or id -1. setFor, asString and isEmpty all treat an id above zero as
 * taking precedence over the text.
 */
package im.yzer.chat.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class StringResource implements Comparable<StringResource>, Serializable {
    /**
     * Shared empty value; isEmpty is true for it because its text is empty and its id is -1.
     */
    public static final StringResource EMPTY = new StringResource("");

    public final String text;
    @StringRes
    public final int textId;

    public StringResource(String text) {
        this.text = text;
        textId = -1;
    }

    public StringResource(int textId) {
        text = null;
        this.textId = textId;
    }

    public void setFor(TextView v) {
        if (textId > 0) {
            v.setText(textId);
        } else {
            v.setText(text);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringResource)) return false;

        StringResource that = (StringResource) o;

        if (textId != that.textId) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + textId;
        return result;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text) && textId <= 0;
    }

    public String asString(Context context) {
        if (textId > 0) {
            return context.getResources().getString(textId);
        } else {
            return text;
        }
    }

    @Override
    public int compareTo(@NonNull StringResource o) {
        if (text != null && o.text != null) {
            return StringUtils.compare(text, o.text);
        }
        if (text == null && o.text != null) {
            return 1;
        }
        if (text != null && o.text == null) {
            return -1;
        }

        return Integer.compare(hashCode(), o.hashCode());
    }
}
