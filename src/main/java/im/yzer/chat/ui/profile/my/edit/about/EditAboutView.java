/*
 * Contract between EditAboutPresenter and its fragment: click and text streams go to the
 * presenter, while about text, save state and navigation come back.
 */
package im.yzer.chat.ui.profile.my.edit.about;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface EditAboutView extends CommonView {

    void showAbout(String about);

    Observable<Object> saveButtonClicks();

    Observable<CharSequence> aboutChanges();

    void setSaveButtonEnabled(boolean enabled);

    void goBack();
}
