/*
 * Runs the channel profile screen. When the view is created, long-lived subscriptions load the
 * channel, its photo and video count, the translation settings, the current user's role, the
 * notification settings and the owner and admin list. Each result is written into the shared
 * ChannelProfileViewModel and pushed again to the view. Each user-action stream the view exposes
 * is turned into an API or use-case call on an IO thread, and the result comes back on the main
 * thread to update the model, log analytics or navigate. Every disposable joins mainSubscription,
 * and the channel field filled by monitorChannel is read later by the share handler and the QR
 * supplier.
 */
package im.yzer.chat.ui.channel.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.channel.ChannelWithMemberCount;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriber;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.ui.profile.notifications.NotificationSettingsUseCase;
import im.yzer.chat.ui.util.ClipboardUtil;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Every repository and API call is scoped to the one channelPeer given at construction, and screen
 * state lives in a ViewModel taken from the provider rather than in presenter fields.
 */
public class ChannelProfilePresenter extends Presenter.Base<ChannelProfileView> {

    /**
     * Passed as a ChannelPeer or by id to channel APIs and repositories; asPeer() supplies the
     * generic peer for translation, notification and message queries.
     */
    private final ChannelPeer channelPeer;
    private final ChannelProfileViewModel viewModel;
    /**
     * Stays null until monitorChannel first emits, so readers must handle null.
     */
    private Channel channel;
    /**
     * Created in onViewCreated, so every method that uses it is only subscribed from there.
     */
    private NotificationSettingsUseCase notificationSettingsUseCase;

    public ChannelProfilePresenter(ChannelPeer channelPeer, ViewModelProvider viewModelProvider) {
        this.channelPeer = channelPeer;
        // ViewModelProvider.get returns the instance already held for this owner if one exists, so
        // fields written by an earlier presenter are still there.
        this.viewModel = viewModelProvider.get(ChannelProfileViewModel.class);
        this.viewModel.peer = channelPeer;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Must exist before monitorNotificationSettings and the notification action handlers below
        // are built, since they call it at subscription time.
        notificationSettingsUseCase = new NotificationSettingsUseCase(channelPeer.asPeer(),
                dataManager.repositories().notificationSettingsRepository(),
                dataManager.repositories().peerTypeNotificationSettingsRepository(),
                dataManager.apis().dialogApi());
        // The QR component gets a supplier rather than the channel itself, so it reads the field
        // when it needs it, not the null value present at this point.
        mainSubscription.addAll(
                monitorChannel(),
                monitorMediaCount(),
                loadChannelSettings(),
                monitorNotificationSettings(),
                monitorOwnerAndAdmins(),

                view.getQrComponentContract().installForChannel(dataManager.getLinkGenerator(), () -> channel));
        // Each view action stream gets exactly one handler, and its disposable is tied to the same
        // mainSubscription as the data streams.
        mainSubscription.addAll(
                observeTranslateEnabled(view.translateEnabledObservable()),
                observeAddAdmins(view.addAdminsObservable()),
                observeAddSubscribers(view.addMembersObservable()),
                observeRevokeAdmin(view.revokeAdminObservable()),
                observeTransferOwnership(view.transferOwnershipObservable()),
                observeTranslationLanguage(view.translateLanguageObservable()),
                observeEditChannel(view.editChannelObservable()),
                observeClickDeleteChannel(view.clickDeleteChannelObservable()),
                observeConfirmDeleteChannel(view.confirmDeleteChannelObservable()),
                observeShareChannel(view.shareChannelObservable()),
                observeClickLeave(view.clickLeaveObservable()),
                observeConfirmLeave(view.confirmLeaveObservable()),
                observeNotificationsEnabled(view.notificationsEnabledObservable()),
                observeMuteForPeriod(view.muteForPeriodObservable()),
                observeNotificationsToDefault(view.notificationsToDefaultObservable())
        );

    }

    /**
     * The edit, leave and delete clicks only open a screen or dialog; leaving and deleting happen
     * only when the matching confirm stream emits.
     */
    private Disposable observeEditChannel(Observable<Object> observable) {
        return observable.subscribe(o -> view.openEditChannelScreen());
    }

    private Disposable observeClickLeave(Observable<Object> observable) {
        return observable.subscribe(o -> view.showLeaveChannelDialog());
    }

    private Disposable observeClickDeleteChannel(Observable<Object> observable) {
        return observable.subscribe(o -> view.showDeleteChannelDialog());
    }

    /**
     * retry resubscribes to the view stream if it signals an error; the link is copied only once
     * monitorChannel has set channel.
     */
    private Disposable observeShareChannel(Observable<Object> observable) {
        return observable
                .retry()
                .subscribe(o -> {
                    if (channel != null) {
                        String channelLink = dataManager.getLinkGenerator().getChannelLink(channel);
                        ClipboardUtil.copyText(view.getContext(), channelLink);
                        view.showGenericSuccess(R.string.profile_screen_link_copied);
                    }
                }, Timber::e);
    }

    @NonNull
    private Disposable monitorOwnerAndAdmins() {
        // Owner and admins are sorted in place on a computation thread using the elements' natural
        // order before they reach the view.
        return dataManager.repositories()
                .channelSubscriberRepository()
                .monitorOwnerAndAdmins(channelPeer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(channelSubscriberExts -> {
                    Collections.sort(channelSubscriberExts);
                    return channelSubscriberExts;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ownerAndAdmins -> {
                    // Also read by observeAddAdmins to skip peers that are already admins.
                    viewModel.ownerAndAdmins = ownerAndAdmins;
                    view.setAdmins(ownerAndAdmins);
                });
    }

    @NonNull
    private Disposable loadChannelSettings() {
        // zipWith waits for both the translation settings and the current user's subscriber
        // record, and emits them together as one Tuple.
        return dataManager.repositories().translateSettingsRepository().getOrDefault(channelPeer.asPeer())
                .zipWith(dataManager.repositories()
                        .channelSubscriberRepository()
                        .loadSubscriber(channelPeer, dataManager.modules().userModule().getMyPeer()), Tuple::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tuple -> {
                    TranslateSettings translateSettings = tuple.t1;
                    ChannelSubscriber subscriber = tuple.t2;
                    viewModel.enableTranslation = translateSettings.isEnabled();
                    viewModel.translationLanguage = translateSettings.getLanguage();
                    // These role flags decide in observeAddSubscribers whether users are added
                    // directly or only invited.
                    viewModel.admin = subscriber.isAdmin();
                    viewModel.owner = subscriber.isOwner();
                    view.setAccessRights(subscriber.isAdmin(), subscriber.isOwner());
                    view.setChannelProfileModel(viewModel);
                });
    }

    @NonNull
    private Disposable monitorNotificationSettings() {
        // t1 holds this channel's own notification settings and t2 the settings for its peer type;
        // both are stored so the view can show either.
        return notificationSettingsUseCase.monitor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tuple -> {
                    viewModel.notificationSettings = tuple.t1;
                    viewModel.peerTypeNotificationSettings = tuple.t2;
                    view.setChannelProfileModel(viewModel);
                });
    }

    private Disposable observeTranslateEnabled(Observable<Boolean> observable) {
        // Debounce sends only the last toggle after 500 ms of quiet: true at 0 ms then false at
        // 200 ms yields a single false call at about 700 ms. Enabling sends whatever
        // translationLanguage holds at that moment. On failure, doOnError logs it and retry
        // resubscribes so later toggles still work, while the failed value never reaches the
        // model.
        return observable
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMapSingle(enabled -> {
                    TranslateApi translateApi = dataManager.apis().translateApi();
                    if (Boolean.TRUE.equals(enabled)) {
                        return translateApi
                                .enableTranslate(channelPeer.asPeer(), viewModel.translationLanguage)
                                .toSingleDefault(enabled);
                    } else {
                        return translateApi
                                .disableTranslate(channelPeer.asPeer())
                                .toSingleDefault(enabled);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(enabled -> {
                    // The model changes only after the server call completes, so the stored state
                    // follows what was accepted.
                    viewModel.enableTranslation = enabled;
                    view.setChannelProfileModel(viewModel);
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelTranslateAuto, "state", enabled);
                    dataManager.analyticsManager().switchChatTranslations(viewModel.enableTranslation, viewModel.translationLanguage.name(), "channel", "profile");
                    Timber.d("Translate enabled=%s", enabled);
                }, Timber::e);
    }

    /**
     * overrideDefault returns the saved settings; analytics records the enabled state as the
     * inverse of mute.
     */
    private Disposable observeNotificationsEnabled(Observable<Boolean> observable) {
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(enabled -> notificationSettingsUseCase.overrideDefault(enabled))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelNotifications, "state", !settings.isMute());
                    viewModel.notificationSettings = settings;
                    view.setChannelProfileModel(viewModel);
                }, Timber::e);
    }

    /**
     * The period is logged before the request, and the use case returns only completion. The
     * completion callback is empty, so this handler only reports errors.
     */
    private Disposable observeMuteForPeriod(Observable<Integer> observable) {
        return observable
                .doOnNext(integer -> dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelMuteForPeriod, "period", integer))
                .flatMapCompletable(notificationSettingsUseCase::muteForPeriod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // do nothing
                }, Timber::e);
    }

    /**
     * Resets the channel to the defaults, stores the settings the use case returns, and shows
     * them.
     */
    private Disposable observeNotificationsToDefault(Observable<Object> observable) {
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> notificationSettingsUseCase.resetToDefault())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationSettings -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelNotifications, "state", "default");
                    viewModel.notificationSettings = notificationSettings;
                    view.setChannelProfileModel(viewModel);
                    Timber.d("Notification settings %s", notificationSettings);
                }, Timber::e);
    }

    /**
     * Splits the chosen list into single peers and drops any whose user peer is already in
     * ownerAndAdmins. Each remaining peer is first subscribed to the channel and then granted
     * admin. Example: choosing [A, B] while A is already admin calls subscribeUsers and grantAdmin
     * for B only. toList emits only when the view stream completes, and its consumer takes no
     * action.
     */
    private Disposable observeAddAdmins(Observable<List<UserPeer>> observable) {
        return observable
                .flatMap(Observable::fromIterable)
                .filter(peer -> !Stream.of(viewModel.ownerAndAdmins)
                        .map(ext -> ext.user.getPeer())
                        .toList()
                        .contains(peer))
                .observeOn(Schedulers.io())
                .flatMapSingle(peer -> dataManager.apis().channelApi()
                        .subscribeUsers(channelPeer, Collections.singletonList(peer))
                        .map(notInvited -> peer))
                .observeOn(Schedulers.io())
                .flatMapSingle(peer -> dataManager.apis().channelApi().grantAdmin(channelPeer, peer).toSingleDefault(peer))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                }, Timber::e);
    }

    private Disposable observeAddSubscribers(Observable<List<UserPeer>> observable) {
        // Owners and admins subscribe the chosen users directly, anyone else sends invitations.
        // Both calls return the peers that were not added, paired with the request list.
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(list -> {
                    if (viewModel.admin || viewModel.owner) {
                        return dataManager.apis().channelApi()
                                .subscribeUsers(channelPeer, list)
                                .map(notInvited -> new Tuple<>(list, notInvited));
                    } else {
                        return dataManager.apis().channelApi()
                                .inviteUsers(channelPeer, list)
                                .map(notInvited -> new Tuple<>(list, notInvited));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tuple -> {
                    List<UserPeer> notInvited = tuple.t2;
                    // Only when some peers were not added are their stored User records loaded and
                    // shown. Example: three chosen with one refused shows a one-user list.
                    if (notInvited.size() > 0) {
                        // The nested load joins mainSubscription so it is disposed together with
                        // the screen.
                        mainSubscription.add(dataManager.repositories()
                                .userRepository()
                                .loadExistingUsers(notInvited)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(users -> view.showNotJoinedUsers(users), Timber::e)
                        );
                    }
                }, Timber::e);
    }

    private Disposable observeRevokeAdmin(Observable<UserPeer> observable) {
        // The server call runs off the main thread; success leaves local state unchanged and only
        // errors are logged.
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(peer -> dataManager.apis().channelApi()
                        .revokeAdmin(channelPeer, peer)
                        .toSingleDefault(peer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(peer -> {
                    // do nothing
                }, Timber::e);
    }

    private Disposable observeTransferOwnership(Observable<UserPeer> observable) {
        // Success leaves local state unchanged and only errors are logged.
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(peer -> dataManager.apis().channelApi()
                        .transferOwnership(channelPeer, peer)
                        .toSingleDefault(peer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(peer -> {
                    // do nothing
                }, Timber::e);
    }

    private Disposable observeConfirmDeleteChannel(Observable<Object> observable) {
        // Only after deleteChannel completes is the deletion logged and the user sent to the main
        // screen; an error is logged and ends this subscription.
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> dataManager.apis().channelApi().deleteChannel(channelPeer).toSingleDefault(channelPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(peer -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelDelete);
                    view.showMainScreen();
                }, Timber::e);
    }

    private Disposable observeConfirmLeave(Observable<Object> observable) {
        // Navigation happens only after the unsubscribe call completes.
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> dataManager.apis().channelApi().unsubscribe(channelPeer).toSingleDefault(channelPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(peer -> {
                    view.showMainScreen();
                }, Timber::e);
    }

    private Disposable observeTranslationLanguage(Observable<Langs.Language> observable) {
        // The chosen language is stored and sent to analytics only after changeLanguage completes.
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(language -> dataManager.apis()
                        .translateApi()
                        .changeLanguage(channelPeer.asPeer(), language)
                        .toSingleDefault(language))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translationLanguage -> {
                    viewModel.translationLanguage = translationLanguage;
                    view.setChannelProfileModel(viewModel);
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChannelTranslateLang, "lang", translationLanguage);
                    dataManager.analyticsManager().switchChatTranslations(viewModel.enableTranslation, translationLanguage.name(), "channel", "profile");
                }, Timber::e);
    }

    private Disposable monitorChannel() {
        // Each emission replaces channel, which the share handler and QR supplier read, and
        // refreshes the description and toolbar. The online count is passed as 0.
        return dataManager.repositories()
                .channelRepository()
                .monitorChannelWithMembers(channelPeer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ChannelWithMemberCount withMemberCount) -> {
                    channel = withMemberCount.channel;
                    viewModel.description = channel.getAbout();
                    view.setChannelProfileModel(viewModel);
                    view.getToolbarView().showTitle(channel.getTitle());
                    view.getToolbarView().showAvatar(channel.getTitle(), channel.getPeer().getId(), channel.getAvatar());
                    view.getToolbarView().showSubtitleChannelSubscriberCount(channel.getSubsCount(), 0);
                });
    }

    private Disposable monitorMediaCount() {
        // Counts only photo and video messages in this channel; the count is narrowed to int for
        // the model.
        return dataManager.repositories()
                .messageRepository().monitorMediaCount(channelPeer.asPeer(), MessageMediaType.PHOTO, MessageMediaType.VIDEO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    viewModel.mediaFilesCount = count.intValue();
                    view.setChannelProfileModel(viewModel);
                });
    }

    /**
     * The picked language returns through translateLanguageObservable and is handled by
     * observeTranslationLanguage.
     */
    public void onSelectLanguage() {
        view.showLanguagePicker(viewModel.translationLanguage);
    }
}
