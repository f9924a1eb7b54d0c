/*
 * Drives the about screen: it loads the current user's about text, tracks edits in
 * EditAboutViewModel and saves them through the profile sub-module. userModule is taken from
 * dataManager in bindView, so bindView must run before onViewCreated. onViewCreated creates the
 * load, edit and save subscriptions together in mainSubscription.
 */
package im.yzer.chat.ui.profile.my.edit.about;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.R;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.user.UserModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class EditAboutPresenter extends Presenter.Base<EditAboutView> {

    private UserModule userModule;
    private EditAboutViewModel viewModel;

    public EditAboutPresenter(ViewModelProvider viewModelProvider) {
        this.viewModel = viewModelProvider.get(EditAboutViewModel.class);
    }

    @Override
    public void bindView(EditAboutView view) {
        super.bindView(view);
        this.userModule = dataManager.modules().userModule();
    }

    @Override
    public void onViewCreated(Bundle arguments) {
        super.onViewCreated(arguments);

        mainSubscription.addAll(loadAbout(), createAboutChangesSubscription(), createSaveButtonClicksSubscription());
    }

    @NonNull
    private Disposable createAboutChangesSubscription() {
        // Every emission, including the one made on subscribe, stores the text and enables save;
        // the about string is not validated.
        return view.aboutChanges().subscribe(about -> {
            String aboutString = about.toString();
            viewModel.setAbout(aboutString);
            view.setSaveButtonEnabled(true);
        });
    }

    @NonNull
    private Disposable loadAbout() {
        return userModule.loadMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> view.showAbout(user.getAbout()), throwable -> {
                    Timber.e(throwable, "Couldn't load about");
                    view.showGenericError(R.string.common_network_error);
                });
    }

    @NonNull
    private Disposable createSaveButtonClicksSubscription() {
        // The button is disabled, the view model's about is sent, and completion is mapped to the
        // click object so the success handler runs. On an error the button is re-enabled and an
        // error is shown on the main thread, then retry() resubscribes so later clicks are still
        // handled.
        return view.saveButtonClicks()
                .doOnNext(o -> view.setSaveButtonEnabled(false))
                .flatMap(o -> {
                    Timber.d("Save button click!");
                    return userModule.myProfileSubModule()
                            .changeAbout(viewModel.getAbout())
                            .observeOn(Schedulers.io())
                            .toSingleDefault(o)
                            .toObservable();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't change about");
                    view.showGenericError(R.string.common_network_error);
                    view.setSaveButtonEnabled(true);
                })
                .retry()
                .subscribe(o -> {
                    Timber.d("Success!");
                    // Re-enables the button and closes the screen once the change succeeds.
                    view.setSaveButtonEnabled(true);
                    view.goBack();
                });
    }

}
