/*
 * Runs the group profile screen. On view creation it subscribes to repository streams for group
 * info, members, media count, translation and notification settings, and the current user's
 * rights. Each result is copied into the shared GroupProfileViewModel, and the model or list is
 * then pushed to the view. It also subscribes to the user-action streams the view exposes. Action
 * handlers do network and database work on the io scheduler and switch back to the main thread
 * before touching the view. Several handlers read model state written by the monitors, such as the
 * member list or the translation language, so their outcome depends on what has already loaded.
 */
package im.yzer.chat.ui.group.profile.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.group.member.GroupMemberExt;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.ui.profile.notifications.NotificationSettingsUseCase;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;
import im.yzer.chat.ui.util.ClipboardUtil;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GroupProfilePresenter extends Presenter.Base<GroupProfileView> {

    private final GroupPeer groupPeer;
    /**
     * ViewModelProvider returns one instance per owner scope, so state written here outlives this
     * presenter within that scope.
     */
    private GroupProfileViewModel viewModel;
    /**
     * Created in onViewCreated. monitorNotificationSettings and the notification handlers
     * dereference it, so none of them may run earlier.
     */
    private NotificationSettingsUseCase notificationSettingsUseCase;
    /**
     * Assigned in onViewCreated; onClearMessage depends on it being set.
     */
    private MessageModule messageModule;

    public GroupProfilePresenter(GroupPeer groupPeer, ViewModelProvider viewModelProvider) {
        this.groupPeer = groupPeer;
        this.viewModel = viewModelProvider.get(GroupProfileViewModel.class);
        // Records which group the shared model describes.
        this.viewModel.peer = groupPeer;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // dataManager and view are only used after this call returns.
        super.onViewCreated(savedInstanceState);
        messageModule = dataManager.modules().messageModule();

        // Built before the subscriptions below, because several of them call into it as soon as
        // they subscribe.
        notificationSettingsUseCase = new NotificationSettingsUseCase(groupPeer.asPeer(), dataManager.repositories().notificationSettingsRepository(),
                dataManager.repositories().peerTypeNotificationSettingsRepository(), dataManager.apis().dialogApi());

        // Data sources. They emit asynchronously and in no fixed order, and each one writes its
        // own set of model fields before re-rendering.
        mainSubscription.addAll(
                monitorGroup(),
                monitorMediaCount(),
                loadTranslateSettings(),
                monitorNotificationSettings(),
                loadAccessRights(),
                monitorMembers()
        );

        // User-action streams from the view. Their disposables are kept in mainSubscription
        // together with the data sources above.
        mainSubscription.addAll(
                observeTranslateEnabled(view.translateEnabledObservable()),
                observeAddMembers(view.addMembersObservable()),
                observeRemoveMember(view.removeMemberObservable()),
                observeTranslationLanguage(view.translateLanguageObservable()),
                observeClickDeleteGroup(view.clickDeleteGroupObservable()),
                observeConfirmDeleteGroup(view.confirmDeleteGroupObservable()),
                observeShareGroup(view.shareGroupObservable()),
                observeShowQr(view.getQrComponentContract()),
                observeClickLeaveGroup(view.clickLeaveGroupObservable()),
                observeConfirmLeaveGroup(view.confirmLeaveGroupObservable()),
                observeGrantAdmin(view.grantAdminObservable()),
                observeRevokeAdmin(view.revokeAdminObservable()),
                observeRevokeOwner(view.revokeOwnerObservable()),
                observeTransferOwnership(view.transferOwnershipObservable()),
                observeEditGroup(view.editGroupObservable()),
                observeNotificationsEnabled(view.notificationsEnabledObservable()),
                observeMuteForPeriod(view.muteForPeriodObservable()),
                observeNotificationsToDefault(view.notificationsToDefaultObservable()),
                observeClearChat(view.clearChatObservable())
        );
    }

    /**
     * Grants admin to each emitted user in this group. flatMapSingle lets several requests be in
     * flight at once. A request error goes to Timber::e and terminates this subscription, since
     * there is no retry here. On success it only logs, and the model is not changed.
     */
    private Disposable observeGrantAdmin(Observable<UserPeer> grantAdminObservable) {
        return grantAdminObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(userPeer -> dataManager.apis().groupApi()
                        .grantAdmin(groupPeer, userPeer)
                        .toSingleDefault(userPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userPeer -> Timber.d("Admin granted %s", userPeer),
                        Timber::e);
    }

    /**
     * Same shape as observeGrantAdmin, but calls revokeAdmin. On success it only logs.
     */
    private Disposable observeRevokeAdmin(Observable<UserPeer> revokeAdminObservable) {
        return revokeAdminObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(userPeer -> dataManager.apis().groupApi()
                        .revokeAdmin(groupPeer, userPeer)
                        .toSingleDefault(userPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userPeer -> Timber.d("Admin revoked %s", userPeer),
                        Timber::e);
    }

    /**
     * Same shape as observeGrantAdmin, but calls transferOwnership for the emitted user.
     */
    private Disposable observeTransferOwnership(Observable<UserPeer> transferOwnershipObservable) {
        return transferOwnershipObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(userPeer -> dataManager.apis().groupApi()
                        .transferOwnership(groupPeer, userPeer)
                        .toSingleDefault(userPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userPeer -> Timber.d("Owner granted %s", userPeer),
                        Timber::e);
    }

    /**
     * Same shape as observeGrantAdmin, but calls revokeOwner. A failure ends this subscription.
     */
    private Disposable observeRevokeOwner(Observable<UserPeer> revokeOwnerObservable) {
        return revokeOwnerObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(userPeer -> dataManager.apis().groupApi()
                        .revokeOwner(groupPeer, userPeer)
                        .toSingleDefault(userPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userPeer -> Timber.d("Owner revoked %s", userPeer),
                        Timber::e);
    }

    /**
     * Hands the QR component an unsubscribed Single for the invitation link, already set to run on
     * io. The component decides when to subscribe, and the Disposable it returns is tracked with
     * the others.
     */
    private Disposable observeShowQr(ShowQrComponentContract qrComponentContract) {
        return qrComponentContract.installForGroup(dataManager.apis().groupApi().queryGroupInvitationLink(groupPeer).subscribeOn(Schedulers.io()));
    }

    /**
     * Each click fetches the invitation link again. retry comes after the query, so a failed query
     * resubscribes to the click stream and the next click tries again. As a result, errors never
     * reach Timber::e here.
     */
    private Disposable observeShareGroup(Observable<Object> shareGroupObservable) {
        return shareGroupObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(click -> dataManager.apis().groupApi().queryGroupInvitationLink(groupPeer))
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(link -> {
                            // Runs on the main thread because of the observeOn above, which the
                            // clipboard and view calls need.
                            ClipboardUtil.copyText(view.getContext(), link);
                            view.showGenericSuccess(R.string.profile_screen_link_copied);
                        },
                        Timber::e);
    }

    /**
     * Only opens the confirmation dialog; clearing itself is done by onClearMessage.
     */
    private Disposable observeClearChat(Observable<Object> clearChatObservable) {
        return clearChatObservable
                .retry()
                .subscribe(o -> view.showClearChatDialog(),
                        Timber::e);
    }

    /**
     * Clears messages for the given peer, which need not be groupPeer. On an error it is logged
     * and a message is shown.
     */
    void onClearMessage(Peer peer) {
        // Tracked in mainSubscription alongside the other subscriptions. Success and failure are
        // both reported through the view on the main thread.
        mainSubscription.add(messageModule.clearMessages(peer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> view.showGenericSuccess(R.string.chat_screen_message_cleared),
                        error -> {
                            Timber.e(error);
                            view.showGenericError(R.string.common_error);
                        })
        );
    }

    @NonNull
    private Disposable monitorMembers() {
        // Emits the full member list on every change. The list is sorted in place on the
        // computation scheduler using GroupMemberExt's natural ordering. It is then stored as
        // viewModel.members, which observeAddMembers, observeRemoveMember and
        // observeClickLeaveGroup read.
        return dataManager.repositories().groupMemberRepository().monitorMembers(groupPeer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(members -> {
                    Collections.sort(members);
                    return members;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(members -> {
                    // Replaces the reference rather than merging, so any local removal made by
                    // observeRemoveMember is overwritten by the next emission.
                    viewModel.members = members;
                    view.setMembers(members);
                    // Access rights of the current user, if they are a member
                    Stream.of(members)
                            .filter(member -> member.user.getPeer().equals(dataManager.getPrefs().getAuthPrefsAccess().getCurrentUserPeer().get()))
                            .findFirst()
                            .executeIfPresent(member -> {
                                // If the current user is not in the list, the view keeps whatever
                                // rights were last set, for example by loadAccessRights.
                                view.setAccessRights(member.groupMember.isAdmin(), member.groupMember.isOwner());
                            });
                });
    }

    @NonNull
    private Disposable loadTranslateSettings() {
        // Read once, not monitored. Until it emits, the model holds its defaults: translation off
        // and language RU.
        return dataManager.repositories().translateSettingsRepository().getOrDefault(groupPeer.asPeer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translateSettings -> {
                    viewModel.enableTranslation = translateSettings.isEnabled();
                    viewModel.translationLanguage = translateSettings.getLanguage();
                    view.setGroupProfileModel(viewModel);
                });
    }

    @NonNull
    private Disposable monitorNotificationSettings() {
        // Each emission is a pair: t1 is stored as the group's notification settings and t2 as the
        // peer-type settings. The whole model is then re-rendered.
        return notificationSettingsUseCase.monitor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tuple -> {
                    viewModel.notificationSettings = tuple.t1;
                    viewModel.peerTypeNotificationSettings = tuple.t2;
                    view.setGroupProfileModel(viewModel);
                });
    }

    @NonNull
    private Disposable loadAccessRights() {
        // One-off load of the current user's membership record. retry follows observeOn, so any
        // error resubscribes to the whole load until it succeeds or is disposed. Rights set here
        // and by monitorMembers overwrite each other, and the later one wins.
        return dataManager.repositories().groupMemberRepository().loadGroupMember(groupPeer.getId(), dataManager.getPrefs().getAuthPrefsAccess().getCurrentUserPeer().get().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry()
                .subscribe(member -> view.setAccessRights(member.isAdmin(), member.isOwner()));
    }

    /**
     * debounce emits a value only after 500 ms without a newer one, so toggling on and then off
     * within 300 ms sends only false. When enabling, the language is whatever
     * viewModel.translationLanguage holds at that moment, which is RU if loadTranslateSettings has
     * not emitted yet. doOnError logs, and retry then resubscribes to the toggle stream, so later
     * toggles still work and the subscribe error consumer is not reached.
     */
    private Disposable observeTranslateEnabled(Observable<Boolean> enableTranslationAction) {
        return enableTranslationAction
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMapSingle(val -> {
                    final TranslateApi translateApi = dataManager.apis().translateApi();
                    return (Boolean.TRUE.equals(val) ?
                            translateApi.enableTranslate(groupPeer.asPeer(), viewModel.translationLanguage) :
                            translateApi.disableTranslate(groupPeer.asPeer())
                    ).toSingleDefault(val);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    Timber.e(error);
                })
                .retry()
                .subscribe(val -> {
                            // The model changes only after the server call completes, so the
                            // stored flag reflects an accepted request.
                            viewModel.enableTranslation = val;
                            view.setGroupProfileModel(viewModel);
                            dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupTranslateAuto, "state", val);
                            // Reads back the fields just set, so analytics sees the new flag with
                            // the current language.
                            dataManager.analyticsManager().switchChatTranslations(viewModel.enableTranslation, viewModel.translationLanguage.name(), "group", "profile");
                            Timber.d("Translate enabled=%s", val);
                        },
                        Timber::e);
    }

    /**
     * Each boolean is passed to overrideDefault as mute, and the returned settings replace
     * viewModel.notificationSettings. Analytics records the negation of isMute as the state. With
     * no retry, an error terminates this subscription.
     */
    private Disposable observeNotificationsEnabled(Observable<Boolean> notificationsEnabledObservable) {
        return notificationsEnabledObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(mute -> notificationSettingsUseCase.overrideDefault(mute))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationSettings -> {
                            dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupNotifications, "state", !notificationSettings.isMute());
                            viewModel.notificationSettings = notificationSettings;
                            view.setGroupProfileModel(viewModel);
                            Timber.d("Notification settings %s", notificationSettings);
                        },
                        Timber::e);
    }

    /**
     * Analytics is logged in doOnNext before the request, so a period is recorded even if muting
     * then fails. The success callback is empty, and nothing in the model is updated here. Because
     * flatMapCompletable only completes when its upstream does, the empty completion action runs
     * only then.
     */
    private Disposable observeMuteForPeriod(Observable<Integer> muteForPeriodObservable) {
        return muteForPeriodObservable
                .doOnNext(period -> dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupMuteForPeriod, "period", period))
                .flatMapCompletable(period -> notificationSettingsUseCase.muteForPeriod(period))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> {
                        },
                        Timber::e
                );
    }

    /**
     * resetToDefault yields the resulting settings, which replace viewModel.notificationSettings.
     * doOnError followed by retry keeps later clicks working after a failure.
     */
    private Disposable observeNotificationsToDefault(Observable<Object> notificationsToDefaultObservable) {
        return notificationsToDefaultObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(click -> notificationSettingsUseCase.resetToDefault())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(notificationSettings -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupNotifications, "state", "default");
                    viewModel.notificationSettings = notificationSettings;
                    view.setGroupProfileModel(viewModel);
                    Timber.d("Notification settings %s", notificationSettings);
                });
    }

    /**
     * Drops peers that are already members by mutating the emitted list, then sends the rest to
     * joinUsers. For example, if the user picks [A, B, C] and B is already a member, [A, C] is
     * sent. joinUsers yields the peers it did not add, which are paired with the sent list in a
     * Tuple. If every pick is already a member, an empty list is still sent.
     */
    private Disposable observeAddMembers(Observable<List<UserPeer>> addMemberAction) {
        return addMemberAction
                .map(userPeers -> {
                    // removeAll relies on UserPeer equality and reads viewModel.members as last
                    // set by monitorMembers.
                    userPeers.removeAll(Stream.of(viewModel.members).map(member -> member.user.getPeer()).toList());
                    return userPeers;
                })
                .observeOn(Schedulers.io())
                .flatMapSingle(userPeers -> dataManager.apis().groupApi()
                        .joinUsers(groupPeer, userPeers)
                        .map(notExistingUsers -> new Tuple<>(userPeers, notExistingUsers))
                )
                .observeOn(AndroidSchedulers.mainThread())
                .retry()
                .subscribe(listListTuple -> {
                            List<UserPeer> users = listListTuple.t1;
                            List<UserPeer> notJoined = listListTuple.t2;

                            // Loads the existing users among the peers that were not added and
                            // shows them. This nested subscription is also kept in
                            // mainSubscription.
                            if (notJoined.size() > 0) {
                                mainSubscription.add(dataManager.repositories().userRepository()
                                        .loadExistingUsers(notJoined)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                usersExist -> view.showNotJoinedUsers(usersExist),
                                                Timber::e)
                                );
                            }

                            // For example, if [A, C] is sent and C is returned as not joined, the
                            // log reads "Members added 1/2".
                            Timber.d("Members added %d/%d", users.size() - notJoined.size(), users.size());
                        }
                );
    }

    /**
     * After a successful kick, every entry whose user matches the peer is removed from
     * viewModel.members. Iterator.remove avoids the ConcurrentModificationException that removing
     * during a for-each would raise. retry after observeOn resubscribes to the action stream on
     * error.
     */
    private Disposable observeRemoveMember(Observable<UserPeer> removeMemberAction) {
        return removeMemberAction
                .observeOn(Schedulers.io())
                .flatMapSingle(userPeer -> dataManager.apis().groupApi().kick(groupPeer, userPeer).toSingleDefault(userPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .retry()
                .subscribe(userPeer -> {
                    for (Iterator<GroupMemberExt> iterator = viewModel.members.iterator(); iterator.hasNext(); ) {
                        GroupMemberExt member = iterator.next();
                        if (member.user.getPeer().equals(userPeer)) {
                            iterator.remove();
                        }
                    }
                });
    }

    /**
     * Deletes the group through groupModule and leaves the screen on success. On error it logs and
     * shows a message, and retry then resubscribes to the confirm stream so the user can confirm
     * again.
     */
    private Disposable observeConfirmDeleteGroup(Observable<Object> confirmObservable) {
        return confirmObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> dataManager.modules()
                        .groupModule()
                        .delete(groupPeer)
                        .toSingleDefault(groupPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    Timber.e(error);
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(peer -> {
                    view.showMainScreen();
                });
    }

    private Disposable observeClickLeaveGroup(Observable<Object> leaveGroupObservable) {
        return leaveGroupObservable.subscribe(o -> {
            // Example: if viewModel.owner is set and only one member in viewModel.members is an
            // owner, the transfer-ownership dialog opens. With two owners, the ordinary leave
            // dialog opens instead.
            if (viewModel.owner && Stream.of(viewModel.members).filter(member -> member.groupMember.isOwner()).count() == 1) {
                view.showTransferOwnershipBeforeLeavingDialog();
            } else {
                view.showLeaveGroupDialog();
            }
        });
    }

    private Disposable observeClickDeleteGroup(Observable<Object> leaveGroupObservable) {
        // Only opens the confirmation; deletion runs in observeConfirmDeleteGroup.
        return leaveGroupObservable.subscribe(o -> view.showDeleteGroupDialog());
    }

    private Disposable observeEditGroup(Observable<Object> editGroupObservable) {
        // Only asks the view to navigate; this presenter does no editing.
        return editGroupObservable.subscribe(o -> view.openEditGroupScreen());
    }

    /**
     * Mirrors observeConfirmDeleteGroup but calls leave. The same error message and retry let the
     * user confirm again after a failure.
     */
    private Disposable observeConfirmLeaveGroup(Observable<Object> confirmObservable) {
        return confirmObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> dataManager.modules()
                        .groupModule()
                        .leave(groupPeer)
                        .toSingleDefault(groupPeer))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    Timber.e(error);
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(peer -> {
                    view.showMainScreen();
                });
    }

    /**
     * Sends the new language to the server first, so analytics and the model change only after it
     * is accepted. Analytics pairs the current enableTranslation flag with the new language name.
     * doOnError followed by retry keeps later selections working after a failure.
     */
    private Disposable observeTranslationLanguage(Observable<Langs.Language> translationLanguageActionObservable) {
        return translationLanguageActionObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(translationLanguage -> dataManager.apis().translateApi()
                        .changeLanguage(groupPeer.asPeer(), translationLanguage)
                        .toSingleDefault(translationLanguage))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(translationLanguage -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupTranslateLang, "lang", translationLanguage);
                    dataManager.analyticsManager().switchChatTranslations(viewModel.enableTranslation, translationLanguage.name(), "group", "profile");
                    viewModel.translationLanguage = translationLanguage;
                    view.setGroupProfileModel(viewModel);
                });

    }

    /**
     * membersCount and onlineCount come from this query, not from the size of viewModel.members.
     */
    private Disposable monitorGroup() {
        return dataManager.repositories().groupRepository().monitorGroupWithMembers(groupPeer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupWitMembersCount -> {
                    Group group = groupWitMembersCount.group;
                    viewModel.name = group.getTitle();
                    viewModel.description = group.getAbout();
                    viewModel.avatar = group.getAvatar();
                    viewModel.membersCount = groupWitMembersCount.memberCount;
                    viewModel.onlineCount = groupWitMembersCount.onlineMemberCount;
                    view.setGroupProfileModel(viewModel);
                });
    }

    private Disposable monitorMediaCount() {
        // PHOTO and VIDEO are counted together, and the result is converted with intValue before
        // it is stored.
        return dataManager.repositories().messageRepository().monitorMediaCount(groupPeer.asPeer(), MessageMediaType.PHOTO, MessageMediaType.VIDEO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaCount -> {
                    viewModel.mediaFilesCount = mediaCount.intValue();
                    view.setGroupProfileModel(viewModel);
                });

    }

    public void onSelectLanguage() {
        // Preselects the language currently in the model, which is RU until loadTranslateSettings
        // emits.
        view.showLanguagePicker(viewModel.translationLanguage);
    }
}
