/*
 * Extends the translation view model with the user's chosen sex, which starts as Unknown until
 * set.
 */
package im.yzer.chat.ui.profile.translations;

import im.yzer.chat.api.proto.Users.Sex;

public class MyTranslateViewModel extends TranslateViewModel {

  private Sex sex = Sex.Unknown;

  public Sex getSex() {
    return sex;
  }

  public void setSex(Sex sex) {
    this.sex = sex;
  }
}
