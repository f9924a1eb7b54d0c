/*
 * Holds a typed confirmation code and checks that it is exactly CODE_LENGTH digits.
 */
package im.yzer.chat.ui.profile.my.edit.phone;

import im.yzer.chat.common.injection.InjectableViewModel;

import org.apache.commons.lang3.StringUtils;

public class EnterCodeViewModel extends InjectableViewModel {
  public static final int CODE_LENGTH = 5;

  private String code = "";

  public void setCode(String code) {
    // trimToEmpty maps null to "" and strips outer spaces, so " 12345 " is stored as "12345" and
    // passes isCodeValid.
    this.code = StringUtils.trimToEmpty(code);
  }

  public String getCode() {
    return code;
  }

  public boolean isCodeValid() {
    return code.length() == CODE_LENGTH && StringUtils.isNumeric(code);
  }
}
