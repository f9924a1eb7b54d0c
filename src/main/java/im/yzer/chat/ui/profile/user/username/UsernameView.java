/*
 * Operations UsernamePresenter drives on its screen: showing the name and errors, toggling save,
 * leaving, and exposing clicks and text edits as streams.
 */
package im.yzer.chat.ui.profile.user.username;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface UsernameView extends CommonView {

    void showUsername(String username);

    void showUsernameError(String message);

    void showUsernameError(int message);

    void goBack();

    Observable<Object> saveButtonClicks();

    Observable<CharSequence> usernameChanges();

    void setSaveButtonEnabled(boolean enabled);
}
