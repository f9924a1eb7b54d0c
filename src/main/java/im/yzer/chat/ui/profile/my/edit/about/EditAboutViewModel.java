/*
 * Holds the about text being edited in one plain field, which is null until setAbout stores a
 * value.
 */
package im.yzer.chat.ui.profile.my.edit.about;

import im.yzer.chat.common.injection.InjectableViewModel;

public class EditAboutViewModel extends InjectableViewModel {
    private String about;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
