/*
 * Holds the email address being edited in one plain field, which stays null until setEmail is
 * called.
 */
package im.yzer.chat.ui.profile.my.edit.email;

import im.yzer.chat.common.injection.InjectableViewModel;

public class EditEmailViewModel extends InjectableViewModel {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
