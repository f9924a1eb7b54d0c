/*
 * Drives the edit-channel screen. On view creation it loads the local channel copy and the current
 * user's subscriber rights, and subscribes to the view's title, description, shortname and save
 * streams. Text changes are written into a view model obtained from the ViewModelProvider, and
 * each save compares those values with the loaded channel, calling the channel API only for
 * changed fields, one after another, then uploading a picked avatar. Failures re-enable the save
 * button, show a shortname or network error and resubscribe, so later save taps are still handled.
 */
package im.yzer.chat.ui.channel.edit;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static io.reactivex.schedulers.Schedulers.io;

import android.os.Bundle;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.R;
import im.yzer.chat.api.client.exception.ApiException;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.ui.image.ImagePickerPresenter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class EditChannelPresenter extends ImagePickerPresenter<EditChannelView> {
    private final ChannelPeer channelPeer;
    /**
     * Set by loadChannel on the main thread and null until then; observeSave drops save events
     * while it is null and uses it as the baseline for change detection.
     */
    private Channel persistedChannel;
    /**
     * Obtained from the provider rather than created here, so the typed form values can outlive
     * this presenter when the provider's owner is kept.
     */
    private EditChannelViewModel viewModel;

    public EditChannelPresenter(ChannelPeer channelPeer, ViewModelProvider provider) {
        this.channelPeer = channelPeer;
        viewModel = provider.get(EditChannelViewModel.class);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mainSubscription.addAll(loadChannel(), loadAccessRights());
        mainSubscription.addAll(observeTitle(view.titleObservable()),
                observeDescription(view.descriptionObservable()),
                observeShortname(view.shortnameObservable()),
                observeSave(view.saveChannelObservable()));
        // Enabled before the channel has loaded, but taps made before then are dropped by the
        // persistedChannel filter in observeSave.
        view.setSaveButtonEnabled(true);
    }

    /**
     * Each save event passes through four flatMapSingle steps in a fixed order: title, about,
     * shortname, avatar. An unchanged field yields Single.just and makes no call. For example, if
     * only the description differs from persistedChannel, only changeAbout runs and the other
     * steps pass the event straight through. The button is disabled on the main thread first, so
     * repeated taps do not start overlapping saves.
     */
    private Disposable observeSave(Observable<Object> obs) {
        return obs.observeOn(mainThread()).filter(dt -> persistedChannel != null)
                .doOnNext(dt -> view.setSaveButtonEnabled(false))
                .observeOn(io()).flatMapSingle(dt -> {
                    if (StringUtils.equals(viewModel.title, persistedChannel.getTitle())) {
                        return Single.just(dt);
                    } else {
                        return dataManager.apis().channelApi()
                                .changeTitle(channelPeer, viewModel.title).toSingleDefault(dt);
                    }
                }).observeOn(io()).flatMapSingle(dt -> {
                    if (StringUtils.equals(viewModel.description, persistedChannel.getAbout())) {
                        return Single.just(dt);
                    } else {
                        return dataManager.apis().channelApi()
                                .changeAbout(channelPeer, viewModel.description).toSingleDefault(dt);
                    }
                }).observeOn(io()).flatMapSingle(dt -> {
                    if (StringUtils.equals(viewModel.shortname, persistedChannel.getShortname())) {
                        return Single.just(dt);
                    } else {
                        return dataManager.apis().channelApi()
                                .changeShortname(channelPeer, viewModel.shortname)
                                .toSingleDefault(dt);
                    }
                }).observeOn(io()).flatMapSingle(dt -> {
                    // pickedImageUri comes from ImagePickerPresenter and is non-null only after
                    // the user has picked an image.
                    if (pickedImageUri == null) {
                        return Single.just(dt);
                    } else {
                        return dataManager.modules().channelModule()
                                .changeAvatar(channelPeer, pickedImageUri).toSingleDefault(dt);
                    }
                }).observeOn(mainThread()).doOnError(this::handleSaveChannelError).retry().subscribe(dt -> {
                    view.onChannelSaved();
                });
    }

    /**
     * Maps INVALID_SHORTNAME and SHORTNAME_RESERVED API errors to shortname messages. Any other
     * ApiException or exception type gets the generic network error.
     */
    private void handleSaveChannelError(Throwable throwable) {
        Timber.e(throwable);
        view.setSaveButtonEnabled(true);
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (apiException.getErrorType() == Common.ErrorType.INVALID_SHORTNAME) {
                view.showShortNameError(R.string.create_channel_error_invalid_shortname);
            } else if (apiException.getErrorType() == Common.ErrorType.SHORTNAME_RESERVED) {
                view.showShortNameError(R.string.create_channel_error_reserved_shortname);
            } else {
                view.showGenericError(R.string.common_network_error);
            }
        } else {
            view.showGenericError(R.string.common_network_error);
        }
    }

    private Disposable observeTitle(Observable<String> obs) {
        return obs.subscribe(title -> {
            viewModel.title = title;
            view.setSaveButtonEnabled(viewModel.isValid());
        });
    }

    /**
     * The description is not part of isValid, so editing it leaves the save button state
     * unchanged.
     */
    private Disposable observeDescription(Observable<String> obs) {
        return obs.subscribe(description -> {
            viewModel.description = description;
        });
    }

    private Disposable observeShortname(Observable<String> obs) {
        return obs.subscribe(shortname -> {
            // ROOT locale keeps lowercasing independent of the device language, so "MyChan" is
            // stored as "mychan". Validity is checked on the lowercased value.
            viewModel.shortname = shortname.toLowerCase(Locale.ROOT);
            view.setSaveButtonEnabled(viewModel.isValid());
        });
    }

    @NonNull
    private Disposable loadAccessRights() {
        return dataManager.repositories().channelSubscriberRepository()
                .loadSubscriber(channelPeer, dataManager.modules().userModule().getMyPeer())
                .subscribeOn(io()).observeOn(mainThread()).subscribe(subscriber -> {
                    view.setAccessRights(subscriber.isAdmin(), subscriber.isOwner());
                });
    }

    private Disposable loadChannel() {
        // Reads only the local copy. That copy is the baseline for save, and the form's starting
        // values while the view model holds none, so edits kept there survive re-creation.
        return dataManager.repositories().channelRepository()
                .findLocalChannel(channelPeer.getId()).subscribeOn(io())
                .observeOn(mainThread()).subscribe(persistedChannel -> {
                    this.persistedChannel = persistedChannel;
                    // A null title marks a view model that has never been filled. All four fields
                    // are copied together only then, so values typed before re-creation are not
                    // overwritten.
                    if (viewModel.title == null) {
                        viewModel.avatar = persistedChannel.getAvatar();
                        viewModel.title = persistedChannel.getTitle();
                        viewModel.description = persistedChannel.getAbout();
                        viewModel.shortname = persistedChannel.getShortname();
                    }
                    //update ui
                    view.setEditChannelViewModel(viewModel);
                });
    }
}
