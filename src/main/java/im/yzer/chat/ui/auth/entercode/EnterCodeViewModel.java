/*
 * Holds the typed code, trimmed, and reports it as valid only when it is exactly five numeric
 * characters.
 */
package im.yzer.chat.ui.auth.entercode;

import im.yzer.chat.common.injection.InjectableViewModel;

import org.apache.commons.lang3.StringUtils;

public class EnterCodeViewModel extends InjectableViewModel {

    public static final int CODE_LENGTH = 5;

    private String code = "";

    public void setCode(String code) {
        // A null code becomes empty, so getCode never returns null.
        code = StringUtils.trimToEmpty(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean isCodeValid() {
        return code.length() == CODE_LENGTH && StringUtils.isNumeric(code);
    }
}
