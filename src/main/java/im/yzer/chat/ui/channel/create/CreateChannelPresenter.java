/*
 * Drives channel creation. It copies the view's title, short-name and description edits into a
 * CreateChannelViewModel and re-checks the model's validity after each edit to enable saving. On a
 * save click it calls the channel module's create with those values and the picked avatar URI.
 * Success logs an analytics event and opens the invite screen. Failures become short-name or
 * network errors. onViewCreated needs a bound view, because every subscription it adds goes
 * through view.
 */
package im.yzer.chat.ui.channel.create;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.annimon.stream.Optional;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.ui.image.ImagePickerPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import timber.log.Timber;

public class CreateChannelPresenter extends ImagePickerPresenter<CreateChannelView> {

    private ChannelRepository channelRepository;
    private CreateChannelViewModel viewModel;

    public CreateChannelPresenter(ChannelRepository channelRepository, ViewModelProvider viewModelProvider) {
        this.channelRepository = channelRepository;
        // Taken from a fragment-scoped provider, so the same model instance outlives the presenter
        // across configuration changes.
        this.viewModel = viewModelProvider.get(CreateChannelViewModel.class);
    }

    @Override
    public void bindView(CreateChannelView createChannelView) {
        super.bindView(createChannelView);
    }

    @Override
    public void onViewCreated(Bundle arguments) {
        super.onViewCreated(arguments);

        // Sets the button state before any text event arrives.
        refreshSaveButtonState();

        final ChannelModule channelModule = dataManager.modules().channelModule();
        // Disables the button on the main thread, runs the create on an io thread and handles the
        // result back on the main thread. After any error, retry() resubscribes to the click
        // stream, so a failed create leaves the button re-enabled and waiting for the next click.
        mainSubscription.add(view.saveClicks()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext((c) -> view.setSaveButtonEnabled(false))
                .observeOn(Schedulers.io())
                .flatMap((c) ->
                        channelModule.create(viewModel.getTitle(), viewModel.getShortname(), viewModel.getDescription(), Optional.ofNullable(pickedImageUri))
                                .toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::handleCreateChannelError)
                .retry()
                .subscribe((ch) -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelCreate);
                    ch.getAvatar();
                    ch.getAbout();
                    // Keeps saving disabled so that no second create starts while navigating away.
                    view.setSaveButtonEnabled(false);
                    view.navigateToChannelInvite(ch.getPeer(), ch.getTitle());
                }, Timber::e)
        );

        mainSubscription.add(view.titleChanges()
                .doOnNext((s) -> viewModel.setTitle(s))
                .subscribe((s) -> refreshSaveButtonState())
        );
        mainSubscription.add(view.shortNameChanges()
                .doOnNext((shortName) -> viewModel.setShortname(shortName.toLowerCase(Locale.ROOT)))
                .subscribe((s) -> refreshSaveButtonState())
        );
        mainSubscription.add(view.aboutChanges()
                .doOnNext((desc) -> viewModel.setDescription(desc))
                .subscribe((s) -> refreshSaveButtonState())
        );
    }

    /**
     * Always re-enables saving. Only an ApiException of INVALID_SHORTNAME or SHORTNAME_RESERVED
     * gives a short-name error; every other failure shows the generic network error.
     */
    private void handleCreateChannelError(Throwable e) {
        Timber.e(e);
        view.setSaveButtonEnabled(true);
        if (e instanceof ApiException) {
            ApiException err = (ApiException) e;
            if (err.getErrorType() == Common.ErrorType.INVALID_SHORTNAME) {
                view.showShortNameError(R.string.create_channel_error_invalid_shortname);
            } else if (err.getErrorType() == Common.ErrorType.SHORTNAME_RESERVED) {
                view.showShortNameError(R.string.create_channel_error_reserved_shortname);
            } else {
                view.showGenericError(R.string.common_network_error);
            }
        } else {
            view.showGenericError(R.string.common_network_error);
        }
    }

    private void refreshSaveButtonState() {
        // Any edit, including title or description, clears a short-name error that is showing.
        view.hideShortNameError();
        view.setSaveButtonEnabled(viewModel.isValid());
    }
}
