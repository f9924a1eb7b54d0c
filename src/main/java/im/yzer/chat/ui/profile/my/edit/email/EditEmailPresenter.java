/*
 * Drives the email editing screen in three steps. It loads the current user's email into the view.
 * It mirrors each edit into EditEmailViewModel while toggling the save button. On each save tap it
 * sends the last stored email to the server. bindView must run before onViewCreated, because all
 * three subscriptions use the userModule fetched from dataManager there. The three subscriptions
 * are added to mainSubscription together.
 */
package im.yzer.chat.ui.profile.my.edit.email;

import android.os.Bundle;
import android.util.Patterns;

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

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class EditEmailPresenter extends Presenter.Base<EditEmailView> {
    private EditEmailViewModel viewModel;
    private UserModule userModule;

    public EditEmailPresenter(ViewModelProvider viewModelProvider) {
        // Fetched once per presenter; the provider passed in decides which scope owns the view
        // model.
        this.viewModel = viewModelProvider.get(EditEmailViewModel.class);
    }

    @Override public void bindView(EditEmailView view) {
        super.bindView(view);

        userModule = dataManager.modules().userModule();
    }

    @Override public void onViewCreated(Bundle savedState) {
        super.onViewCreated(savedState);

        mainSubscription.addAll(loadEmail(), createEmailChangesSubscription(),
                createSaveButtonClicksSubscription());
    }

    @NonNull private Disposable createEmailChangesSubscription() {
        return view.emailChanges().subscribe(charSequence -> {
            String email = charSequence.toString();

            viewModel.setEmail(email);
            view.setSaveButtonEnabled(isEmailValid(email) || StringUtils.isBlank(email));
        });
    }

    @NonNull private Disposable loadEmail() {
        // The user is loaded on the io scheduler and the email is shown on the main thread; a load
        // failure is only logged, leaving the field as it was.
        return userModule.loadMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> view.showEmail(user.getEmail()),
                        error -> Timber.e(error, "Couldn't load user"));
    }

    @NonNull private Disposable createSaveButtonClicksSubscription() {
        // Save is disabled as soon as a tap arrives, so the user can't tap again while the request
        // runs; the request sends whatever email the view model last received from the field.
        return view.saveButtonClicks()
                .doOnNext(ignore -> view.setSaveButtonEnabled(false))
                .flatMap(o -> {
                    Timber.d("Save button click!");
                    // The completion of changeEmail is turned into a one-item stream carrying the
                    // tap, so the success handler below runs once for each finished request.
                    return userModule.myProfileSubModule()
                            .changeEmail(viewModel.getEmail())
                            .observeOn(Schedulers.io())
                            .toSingleDefault(o)
                            .toObservable();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    Timber.e(error, "Couldn't change email");

                    // The two known API error types map to specific field messages; any other
                    // failure shows both a field error and the network error message.
                    if (error instanceof ApiException
                            && ((ApiException) error).getErrorType()
                            .equals(Common.ErrorType.EMAIL_RESERVED)) {
                        view.showEmailError(R.string.common_error_email_reserved);
                    } else if (error instanceof ApiException
                            && ((ApiException) error).getErrorType()
                            .equals(Common.ErrorType.INVALID_EMAIL)) {
                        view.showEmailError(R.string.common_error_email_invalid);
                    } else {
                        view.showEmailError("An error occured");
                        view.showGenericError(R.string.common_network_error);
                    }

                    // Save is re-enabled after any failure, and the retry that follows
                    // resubscribes to the tap stream, so later taps still start new requests.
                    view.setSaveButtonEnabled(true);
                })
                .retry()
                .subscribe(ignored -> {
                    Timber.d("Success!");
                    // On success save is re-enabled before goBack closes the screen.
                    view.setSaveButtonEnabled(true);
                    view.goBack();
                });
    }

    private boolean isEmailValid(String email) {
        // matches() requires the whole string to fit Android's email pattern, not only part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
