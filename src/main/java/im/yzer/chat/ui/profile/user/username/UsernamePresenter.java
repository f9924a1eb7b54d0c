/*
 * Loads the current username and saves a new one for the username screen. It is driven entirely
 * through UsernameView streams and callbacks. bindView fetches the user module, and onViewCreated
 * then starts three subscriptions in mainSubscription: the initial load, validation of each text
 * change, and the save flow. Each text change is stored in the view model, so a save click sends
 * the most recent text. Network work runs on the io scheduler and results return to the main
 * thread before they touch the view.
 */
package im.yzer.chat.ui.profile.user.username;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.R;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.user.UserModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class UsernamePresenter extends Presenter.Base<UsernameView> {

    private UsernameViewModel viewModel;
    private UserModule userModule;

    public UsernamePresenter(ViewModelProvider viewModelProvider) {
        // The view model is obtained from the provider rather than constructed here, so the last
        // typed username survives the view being recreated.
        this.viewModel = viewModelProvider.get(UsernameViewModel.class);
    }

    @Override
    public void bindView(UsernameView view) {
        super.bindView(view);

        // userModule is set here and used by the subscriptions that onViewCreated creates, so
        // bindView must run first.
        userModule = dataManager.modules().userModule();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mainSubscription.addAll(
                loadUsername(),

                createUsernameChangesSubscription(),

                createSaveButtonClicksSubscription()
        );
    }

    @NonNull
    private Disposable createUsernameChangesSubscription() {
        return view.usernameChanges()
                .subscribe(changes -> {
                    // Stores every edit, including the one emitted for the loaded name, and
                    // enables saving only for text that passes isUsernameValid.
                    String username = changes.toString();
                    viewModel.setUsername(username);
                    view.setSaveButtonEnabled(isUsernameValid(username));
                });
    }

    @NonNull
    private Disposable loadUsername() {
        return userModule.loadMe()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(user -> view.showUsername(user.getNickname()), throwable -> {
              Timber.e(throwable, "Couldn't load username");
              // A failed load leaves the field as it was and shows a generic network error.
              view.showGenericError(R.string.common_network_error);
          });
    }

    @NonNull
    private Disposable createSaveButtonClicksSubscription() {
        return view.saveButtonClicks()
                .doOnNext(click -> view.setSaveButtonEnabled(false))
                .flatMap(click -> {
                    Timber.d("Save button click!");
                    // Sends the username the view model holds at click time. toSingleDefault turns
                    // the request's completion into one emission of the click, so the success
                    // handler runs once for each successful request.
                    return userModule.myProfileSubModule().changeUsername(viewModel.getUsername())
                            .observeOn(Schedulers.io())
                            .toSingleDefault(click)
                            .toObservable();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't change username");
                    // Only an ApiException whose error type is SHORTNAME_RESERVED gets the
                    // specific reserved-name message. Every other failure sets a field error and
                    // also shows a generic network error.
                    if (throwable instanceof ApiException
                            && ((ApiException) throwable).getErrorType().equals(Common.ErrorType.SHORTNAME_RESERVED)) {
                        view.showUsernameError(R.string.common_error_username_reserved);
                    } else {
                        view.showUsernameError("An error occured");
                        view.showGenericError(R.string.common_network_error);
                    }
                    // Re-enables saving so the user can try again. retry then resubscribes to the
                    // whole chain, including saveButtonClicks, so later clicks are still handled
                    // after a failure.
                    view.setSaveButtonEnabled(true);
                })
                .retry()
                .subscribe(success -> {
                    Timber.d("Success!");
                    view.setSaveButtonEnabled(true);
                    // Leaves the screen only after the change request has completed.
                    view.goBack();
                });
    }

    /**
     * Validate username.
     *
     * @param username to validate.
     * @return true if username is valid.
     */
    private boolean isUsernameValid(String username) {
        // Accepts only ASCII letters and digits, with a length of 5 to 120 characters. "abcd"
        // fails on length, "abcde" passes, and "abc_de" fails the pattern.
        return username.matches("^[a-zA-Z0-9]*$") && username.length() > 4 && username.length() <= 120;
    }

}
