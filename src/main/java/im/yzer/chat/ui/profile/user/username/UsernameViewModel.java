/*
 * Holds a username in one mutable field, which stays null until setUsername stores a value.
 */
package im.yzer.chat.ui.profile.user.username;

import im.yzer.chat.common.injection.InjectableViewModel;

public class UsernameViewModel extends InjectableViewModel {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
