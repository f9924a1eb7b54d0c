/*
 * Keeps the user profile screen in sync with repositories and turns the view's action streams into
 * API and repository calls. It covers the profile, translation, notification settings, media
 * count, ban state and call-whitelist state. bindView must run before onViewCreated, because it
 * resolves the user and message modules that the subscriptions use. onViewCreated builds the
 * notification use case, starts a profile reload and subscribes every stream into
 * mainSubscription, so all of them end together. Two cached fields are shared across handlers:
 * user, set by the profile subscription, and translateSettings, set by loadTranslateSettings.
 * Network and storage work runs on the io scheduler, and view updates return to the main thread.
 */
package im.yzer.chat.ui.profile.user;

import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.call.CallAlreadyExistsException;
import im.yzer.chat.data.model.call.CallMediaType;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.ui.call.CallUseCase;
import im.yzer.chat.ui.profile.notifications.NotificationSettingsUseCase;
import im.yzer.chat.ui.util.ClipboardUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class UserProfilePresenter extends Presenter.Base<UserProfileView> {

    /**
     * Shared by the profile update debounce and the translate toggle debounce.
     */
    private static final int DEBOUNCE_TIME_MS = 500;

    /**
     * Identifies whose profile is shown; fixed for the presenter's lifetime and usable before any
     * profile data arrives.
     */
    private final UserPeer userPeer;
    private UserModule userModule;
    private MessageModule messageModule;
    private NotificationSettingsUseCase notificationsUseCase;
    /**
     * Null until loadTranslateSettings emits; the translate handlers and onSelectLanguage read it.
     */
    private TranslateSettings translateSettings;
    /**
     * Latest profile from monitorUser, null until the first emission; the action handlers filter
     * on it or pass it on.
     */
    private User user;

    public UserProfilePresenter(UserPeer peer) {
        userPeer = peer;
    }

    @Override
    public void bindView(UserProfileView view) {
        // The modules are fetched here rather than in the constructor, so onViewCreated depends on
        // this having run.
        super.bindView(view);
        userModule = dataManager.modules().userModule();
        messageModule = dataManager.modules().messageModule();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Must exist before the subscriptions below, because monitorNotificationSettings and the
        // notification handlers call into it as soon as they are built.
        notificationsUseCase = new NotificationSettingsUseCase(userPeer.asPeer(),
                dataManager.repositories().notificationSettingsRepository(),
                dataManager.repositories().peerTypeNotificationSettingsRepository(),
                dataManager.apis().dialogApi());

        // The reload is not awaited here.
        userModule.userRepository().reloadProfileIfOutdated(userPeer);

        // Each argument subscribes as it is evaluated, in this order, and all of them are disposed
        // together with mainSubscription.
        mainSubscription.addAll(
                createUserDataBindingSubscription(),
                loadTranslateSettings(),
                monitorNotificationSettings(),
                monitorMediaCount(),
                observeTranslateEnabled(view.translateEnabledObservable()),
                observeTranslationLanguage(view.translateLanguageObservable()),
                observeNotificationsEnabled(view.notificationsEnabledObservable()),
                observeMuteForPeriod(view.muteForPeriodObservable()),
                observeNotificationsToDefault(view.notificationsToDefaultObservable()),
                observeNickCopy(view.copyNicknameObservable()),
                view.getQrComponentContract().installForUser(dataManager.getLinkGenerator(), () -> user),
                observeRemoveFromContacts(),
                observeAddToContacts(),
                monitorBanned(),
                observeBan(),
                observeUnban(),
                observeCallsPrivacySettings(),
                observeAddToCallsWhitelist(),
                observeRemoveFromCallsWhitelist()
        );
    }

    @NonNull
    private Disposable observeRemoveFromContacts() {
        // Contact, ban and whitelist actions share one shape. Taps before the profile loads are
        // dropped by the filter, and the request runs on io. On failure, doOnError runs on the
        // main thread to log and show an error. retry then resubscribes to the view's stream, so
        // the button keeps working after a failed request.
        return view.removeFromContactsObservable()
                .filter(o -> user != null)
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> userModule.removeContact(user).toSingleDefault(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't remove contact %s", user.getPeer());
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(s -> {
                    // false here matches user.isContact() being false after removal.
                    view.setShowContactUserActions(false);
                    view.showGenericSuccess(R.string.profile_screen_contact_removed);
                }, Timber::e);
    }


    /**
     * Re-evaluates the whitelist buttons whenever this account's privacy settings change; without
     * call settings, both buttons are hidden.
     */
    private Disposable observeCallsPrivacySettings() {
        return dataManager.repositories().myPrivacySettingsRepository().monitor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(privacySettings -> {
                    Privacy.CallsPrivacySettings settings = privacySettings.getCallsPrivacySettings();
                    if (settings == null) {
                        view.setShowCallWhitelistActions(false, false);
                    } else {
                        List<Peers.UserPeer> whitelist = settings.getWhitelistList();
                        // Adding is offered only when calls are allowed from nobody. Removing is
                        // offered only when this user's proto peer is already listed. For example,
                        // Allow.NONE with the user listed gives (true, true).
                        boolean showAdd = settings.getAllow() == Privacy.Allow.NONE;
                        boolean showRemove = whitelist != null
                                && whitelist.contains(ProtoPeerConverter.toProtoUserPeer(userPeer));
                        view.setShowCallWhitelistActions(showAdd, showRemove);
                    }
                }, Timber::e);
    }

    private Disposable observeAddToCallsWhitelist() {
        return view.addToCallsWhitelist()
                .filter(o -> user != null)
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> dataManager.apis().privacyApi()
                        .addToCallWhitelist(Collections.singletonList(user.getPeer()))
                        .toSingleDefault(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't add user to calls whitelist %s", user.getPeer());
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(s -> {
                    // After a successful add, the user is listed, so both buttons show; removal
                    // below leaves only the add button.
                    view.setShowCallWhitelistActions(true, true);
                }, Timber::e);
    }

    private Disposable observeRemoveFromCallsWhitelist() {
        return view.removeFromCallsWhitelist()
                .filter(o -> user != null)
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> dataManager.apis()
                        .privacyApi()
                        .removeFromCallWhitelist(Collections.singletonList(user.getPeer()))
                        .toSingleDefault(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't remove user from calls whitelist %s", user.getPeer());
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(s -> {
                    view.setShowCallWhitelistActions(true, false);
                }, Timber::e);
    }

    private Disposable observeBan() {
        return view.banObservable()
                .filter(o -> user != null)
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> userModule.banUser(user.getPeer()).toSingleDefault(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't ban user %s", user.getPeer());
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(s -> {
                    // true matches what monitorBanned reports once the user is banned, as unban
                    // passes false.
                    view.setShowBanUserActions(true);
                }, Timber::e);
    }

    private Disposable observeUnban() {
        return view.unbanObservable()
                .filter(o -> user != null)
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> userModule.unbanUser(user.getPeer()).toSingleDefault(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't unban user %s", user.getPeer());
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(s -> {
                    view.setShowBanUserActions(false);
                }, Timber::e);
    }

    @NonNull
    private Disposable observeAddToContacts() {
        return view.addToContactObservable()
                .filter(o -> user != null)
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> userModule.addContact(user).toSingleDefault(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Couldn't add contact %s", user.getPeer());
                    view.showGenericError(R.string.common_error);
                })
                .retry()
                .subscribe(s -> {
                    view.setShowContactUserActions(true);
                    view.showGenericSuccess(R.string.profile_screen_contact_added);
                }, Timber::e);
    }

    /**
     * Copies the link built by the link generator for the cached user, not the bare nickname, and
     * then confirms with a message.
     */
    private Disposable observeNickCopy(Observable<Object> observable) {
        return observable
                .subscribe(s -> {
                    String link = dataManager.getLinkGenerator().getUserLink(user);
                    ClipboardUtil.copyText(view.getContext(), link);
                    view.showGenericSuccess(R.string.profile_screen_link_copied);
                });
    }

    private Disposable monitorBanned() {
        return userModule.bannedPeerRepository().monitorUserBanned(userPeer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banned -> view.setShowBanUserActions(banned), Timber::e);
    }

    @NonNull
    private Disposable createUserDataBindingSubscription() {
        // Lets the selector tell the first profile emission apart from later ones; getAndSet flips
        // it exactly once.
        AtomicBoolean first = new AtomicBoolean(true);
        return userModule.userRepository().monitorUser(userPeer.getId())
                // The first emission is shown immediately, later updates are debounced
                .debounce(user -> first.getAndSet(false) ? Flowable.empty() : Flowable.timer(DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    view.showFullName(user.getAnyName().asString(view.getContext()));
                    view.showNickname(user.getNickname());
                    view.showLastSeen(user);
                    // The phone is stored as a number; zero or less means none, and otherwise a
                    // plus is prefixed, so 12345 shows as "+12345".
                    if (user.getPhone() > 0) {
                        view.showPhone("+" + user.getPhone());
                    } else {
                        view.hidePhone();
                    }
                    if (StringUtils.isBlank(user.getAbout())) {
                        view.hideAbout();
                    } else {
                        view.showAbout(user.getAbout());
                    }
                    view.setShowContactUserActions(user.isContact());
                    // this.user still holds the previous profile at this point, because it is
                    // reassigned last, so the avatar is redrawn only when it actually changes or
                    // on the first emission.
                    if (!user.isSameAvatarAs(this.user)) {
                        view.showAvatar(user.getAnyName().asString(view.getContext()), user.getId(), user.getAvatar());
                    }
                    view.setDeletedMode(user.isDeleted());
                    // Updated only after the comparison above; moving it earlier would make the
                    // avatar check always compare the user with itself.
                    this.user = user;
                }, e -> Timber.e(e, "Can't get current user"));
    }

    /**
     * Sends each chosen language to the server first, and only after that succeeds updates, saves
     * and shows the local settings. A failure is logged, no error is shown, and retry keeps
     * listening for the next choice.
     */
    private Disposable observeTranslationLanguage(Observable<Langs.Language> observable) {
        return observable
                .observeOn(Schedulers.io())
                .flatMapSingle(l -> dataManager.apis().translateApi()
                        .changeLanguage(userPeer.asPeer(), l)
                        .toSingleDefault(l))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(l -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatTranslateLang, "lang", l.name());
                    translateSettings.setLanguage(l);
                    dataManager.analyticsManager().switchChatTranslations(
                            translateSettings.isEnabled(),
                            translateSettings.getLanguage().name(),
                            "p2p",
                            "profile"
                    );
                    // Saves the same settings object the view is about to show, so the stored and
                    // shown language match.
                    saveTranslateSettings(translateSettings);
                    view.setTranslateSettings(
                            translateSettings.isEnabled(),
                            translateSettings.getLanguage()
                    );
                }, Timber::e);
    }

    /**
     * The debounce sends only the last state of a quick series of toggles; for example, on then
     * off within 500 ms sends only off. Enabling sends the currently cached language along with
     * the request.
     */
    private Disposable observeTranslateEnabled(Observable<Boolean> observable) {
        return observable
                .debounce(DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMapSingle(b -> {
                    TranslateApi api = dataManager.apis().translateApi();
                    // Comparing against Boolean.TRUE also treats a null value as disabled.
                    if (Boolean.TRUE.equals(b)) {
                        return api.enableTranslate(userPeer.asPeer(), translateSettings.getLanguage())
                                .toSingleDefault(b);
                    } else {
                        return api.disableTranslate(userPeer.asPeer())
                                .toSingleDefault(b);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(b -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatTranslateAuto, "state", b);
                    translateSettings.setEnabled(b);
                    dataManager.analyticsManager().switchChatTranslations(
                            translateSettings.isEnabled(),
                            translateSettings.getLanguage().name(),
                            "p2p",
                            "profile"
                    );
                    saveTranslateSettings(translateSettings);
                    view.setTranslateSettings(
                            translateSettings.isEnabled(),
                            translateSettings.getLanguage()
                    );
                });
    }

    private void saveTranslateSettings(TranslateSettings translateSettings) {
        // Added to mainSubscription, so a pending write is disposed with the screen's other
        // subscriptions.
        mainSubscription.add(dataManager.repositories()
                .translateSettingsRepository()
                .update(translateSettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Logs each chosen period, then passes it to muteForPeriod; the view is updated through
     * monitorNotificationSettings, not from here.
     */
    private Disposable observeMuteForPeriod(Observable<Integer> observable) {
        return observable
                .doOnNext(p -> dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatMuteForPeriod, "period", p))
                .flatMapCompletable(notificationsUseCase::muteForPeriod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Timber::e);
    }

    /**
     * The analytics state is the inverse of the returned mute flag, so a muted result logs false.
     */
    private Disposable observeNotificationsEnabled(Observable<Boolean> observable) {
        return observable
                .flatMapSingle(notificationsUseCase::overrideDefault)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationSettings -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatNotifications, "state", !notificationSettings.isMute());
                    Timber.d("Notifications settings=%s", notificationSettings);
                }, Timber::e);
    }

    /**
     * Logs the literal "default" rather than a boolean, so resets can be told apart from explicit
     * on/off choices.
     */
    private Disposable observeNotificationsToDefault(Observable<Object> observable) {
        return observable
                .flatMapSingle(l -> notificationsUseCase.resetToDefault())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notificationSettings -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatNotifications, "state", "default");
                    Timber.d("Notifications settings=%s", notificationSettings);
                }, Timber::e);
    }

    /**
     * Counts only photo and video messages with this user, and pushes each new total to the view.
     */
    private Disposable monitorMediaCount() {
        return dataManager.repositories().messageRepository()
                .monitorMediaCount(userPeer.asPeer(), MessageMediaType.PHOTO, MessageMediaType.VIDEO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showMediaCount);
    }

    private Disposable loadTranslateSettings() {
        TranslateSettingsRepository repository = dataManager.repositories().translateSettingsRepository();
        // startWith puts the default settings first, so the view and the translateSettings field
        // are filled before the stored settings arrive; each later emission replaces the field.
        return repository.monitorPeer(userPeer.asPeer())
                .startWith(repository.getDefault(userPeer.asPeer()).toFlowable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translateSettings -> {
                    this.translateSettings = translateSettings;
                    view.setTranslateSettings(
                            translateSettings.isEnabled(),
                            translateSettings.getLanguage()
                    );
                }, Timber::e);
    }

    void onClearMessage(Peer peer) {
        // A failure shows an error on the main thread and the clear is not repeated.
        mainSubscription.add(messageModule.clearMessages(peer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> view.showGenericSuccess(R.string.chat_screen_message_cleared), throwable -> {
                    Timber.e(throwable);
                    view.showGenericError(R.string.common_error);
                })
        );
    }

    @NonNull
    private Disposable monitorNotificationSettings() {
        // t1 and t2 are passed on as the per-chat settings and the peer-type defaults, in that
        // order.
        return notificationsUseCase.monitor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> view.setNotificationSettings(pair.t1, pair.t2), Timber::e);
    }

    public void onChatClick() {
        dataManager.modules().analyticsModule().log(AnalyticsEvent.ProfileChat);
        // Passes the cached User, so this depends on the profile having loaded.
        view.navigateToChat(user);
    }

    public void onMediaClick() {
        // Uses the fixed userPeer, so this works before the profile loads.
        view.navigateToMedia(userPeer);
    }

    public void onVideoClick() {
        startCall(CallMediaType.VIDEO);
    }

    public void onCallClick() {
        startCall(CallMediaType.AUDIO);
    }

    /**
     * First checks through CallUseCase whether an outgoing call is allowed; an error in that check
     * is logged and the check is retried. When the check passes, a call of the given media type is
     * created for the cached user. The analytics event is chosen by media type, and the call
     * screen is opened with the returned reference. A false result does nothing here.
     */
    private void startCall(CallMediaType mediaType) {
        mainSubscription.add(new CallUseCase(dataManager.getYzerClientManager(), dataManager.modules().featureModule(), view)
                .ensureCanMakeOutgoingCall()
                .doOnError(e -> Timber.e(e, "Cannot perform call"))
                .retry()
                .subscribe(isAbleToCall -> {
                    if (isAbleToCall) {
                        Disposable disposable = dataManager.modules().callsModule()
                                .createOutgoingCall(user.getPeer(), mediaType)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ref -> {
                                    dataManager.modules().analyticsModule().log(
                                            mediaType == CallMediaType.VIDEO ?
                                                    AnalyticsEvent.ProfileVideo :
                                                    AnalyticsEvent.ProfileCall);
                                    view.openCall(ref);
                                }, e -> {
                                    // An existing active call gets its own message; every other
                                    // failure shows the generic error.
                                    if (e instanceof CallAlreadyExistsException) {
                                        view.showGenericError(R.string.call_active_cannot_call);
                                    } else {
                                        view.showGenericError(R.string.common_error);
                                    }
                                });
                        // The inner subscription is added on its own, so disposing the screen also
                        // cancels a call that is still being created.
                        mainSubscription.add(disposable);
                    }
                }, e -> Timber.e(e, "Error calling from user profile")));
    }

    public void onSelectLanguage() {
        // Pre-selects the cached language, so translateSettings must have loaded first.
        view.showLanguagePicker(translateSettings.getLanguage());
    }
}
