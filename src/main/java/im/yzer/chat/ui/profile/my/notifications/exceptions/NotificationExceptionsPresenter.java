/*
 * Shows the notification exceptions for one peer type, filtered by the view's search text, and
 * applies reset, override and timed-mute changes to single peers. Exceptions, the peer type's own
 * settings and the lowercased query are combined; each exception gets those settings attached, and
 * the list is then narrowed by name. All work is tied to mainSubscription. The repositories and
 * dialog API are fetched in onViewCreated, so the action methods must not run before it.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;

import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.notification.NotificationException;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.profile.notifications.NotificationSettingsUseCase;
import im.yzer.chat.util.Tuple;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class NotificationExceptionsPresenter extends Presenter.Base<NotificationExceptionsView> {

    /**
     * Fixed at construction; it picks both which exceptions are watched and which peer-type
     * settings are attached to them.
     */
    private final Peers.PeerType peerType;
    private NotificationSettingsRepository notificationSettingsRepository;
    private PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository;
    private DialogApi dialogApi;

    public NotificationExceptionsPresenter(Peers.PeerType peerType) {
        this.peerType = peerType;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // These fields stay null until this runs, and resetToDefault, overrideDefault and
        // muteForPeriod all read them.
        peerTypeNotificationSettingsRepository = dataManager.repositories().peerTypeNotificationSettingsRepository();
        notificationSettingsRepository = dataManager.repositories().notificationSettingsRepository();
        dialogApi = dataManager.apis().dialogApi();

        mainSubscription.addAll(loadExceptions());
    }

    @NonNull
    private Disposable loadExceptions() {
        // combineLatest emits only after each of the three sources has emitted once. startWith("")
        // lets the full list show before any typing, because every name contains the empty string.
        return Flowable.combineLatest(
                notificationSettingsRepository.monitorExceptions(peerType),
                peerTypeNotificationSettingsRepository.getByPeerType(peerType).toFlowable(),
                view.queryChanged().startWith("").toFlowable(BackpressureStrategy.LATEST).map(String::toLowerCase),
                (list, settings, s) -> {
                    // The settings are set on the exception objects in place, so the same objects
                    // that pass the filter carry them to the view.
                    for (NotificationException e : list) {
                        e.setPeerTypeNotificationSettings(settings);
                    }
                    // The list is paired with the query so the next step can filter. Name and
                    // query are both lowercased, so a query "bo" matches "Bob".
                    return new Tuple<>(list, s);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(tuple -> Stream.of(tuple.t1)
                        .filter(e -> e.getName().toLowerCase().contains(tuple.t2))
                        .toList())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exceptions -> {
                    // An empty result covers both no exceptions at all and a query that matches
                    // none, for example "xyz" with no such name.
                    if (exceptions.isEmpty()) {
                        view.showEmptyView();
                    } else {
                        view.showItems(exceptions);
                    }
                }, e -> Timber.e(e, "Couldn't display contact list"));
    }


    /**
     * Each call builds a fresh use case from the current repositories and API. The resulting
     * settings are only logged, and errors go to Timber.
     */
    public void resetToDefault(Peer peer) {
        mainSubscription.add(
                new NotificationSettingsUseCase(peer,
                        notificationSettingsRepository,
                        peerTypeNotificationSettingsRepository,
                        dialogApi
                )
                        .resetToDefault()
                        .subscribeOn(Schedulers.io())
                        .subscribe(notificationSettings -> {
                            Timber.d("Notification settings %s", notificationSettings);
                        }, Timber::e)
        );
    }

    /**
     * The boxed flag is passed unchanged to the use case's overrideDefault.
     */
    public void overrideDefault(Peer peer, Boolean isSoundEnabled) {
        mainSubscription.add(
                new NotificationSettingsUseCase(peer,
                        notificationSettingsRepository,
                        peerTypeNotificationSettingsRepository,
                        dialogApi
                )
                        .overrideDefault(isSoundEnabled)
                        .subscribeOn(Schedulers.io())
                        .subscribe(notificationSettings -> {
                            Timber.d("Notification settings %s", notificationSettings);
                        }, Timber::e)
        );
    }

    /**
     * Completion does nothing here; only a failure is logged.
     */
    public void muteForPeriod(Peer peer, int hours) {
        mainSubscription.add(
                new NotificationSettingsUseCase(peer,
                        notificationSettingsRepository,
                        peerTypeNotificationSettingsRepository,
                        dialogApi
                )
                        .muteForPeriod(hours)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {

                        }, Timber::e)
        );
    }
}
