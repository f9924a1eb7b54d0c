/*
 * Finishes the screen with whichever language the view reports as selected.
 */
package im.yzer.chat.ui.language;

import android.os.Bundle;

import im.yzer.chat.common.Presenter;

public class SelectLanguagePresenter extends Presenter.Base<SelectLanguageView> {

    @Override
    public void onViewCreated(Bundle savedInstance) {
        super.onViewCreated(savedInstance);
        mainSubscription.add(view.languageSelection().subscribe(language -> {
            view.finishActivityWithResult(language);
        }));
    }
}
