/*
 * Holds an entered code and checks it. setCode trims the input and maps null to empty. isCodeValid
 * needs exactly five digits, so " 12345 " passes and "1234a" fails.
 */
package im.yzer.chat.ui.delete.entercode;

import im.yzer.chat.common.injection.InjectableViewModel;

import org.apache.commons.lang3.StringUtils;

public class EnterCodeViewModel extends InjectableViewModel {
    public static final int CODE_LENGTH = 5;

    private String code = "";

    public void setCode(String code) {
        this.code = StringUtils.trimToEmpty(code);
    }

    public String getCode() {
        return code;
    }

    public boolean isCodeValid() {
        return code.length() == CODE_LENGTH && StringUtils.isNumeric(code);
    }
}
