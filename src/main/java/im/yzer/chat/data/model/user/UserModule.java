/*
 * Facade for user features: it exposes injected repositories and sub-modules, finds the signed-in
 * user through the auth prefs, and turns contact, search, ban and session actions into calls on
 * the remote APIs. Current-user reads first take the peer from prefs and then go through
 * UserRepository. Write actions return RxJava Completables or Singles that do nothing until
 * subscribed. Fields are package-visible so the injector in this package can assign them after the
 * no-arg constructor runs.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;

import androidx.annotation.NonNull;

import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.api.proto.Contacts;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class UserModule extends YzerModule.Base {

    @Inject
    Context context;
    @Inject
    Prefs prefs;
    @Inject
    UserRepository userRepository;
    @Inject
    BannedPeerRepository bannedPeerRepository;
    @Inject
    UserPrivacySettingsRepository userPrivacySettingsRepository;
    @Inject
    AuthSessionRepository authSessionRepository;
    @Inject
    ContactBookService contactBookService;

    @Inject
    AuthApi authApi;
    @Inject
    UserApi userApi;
    @Inject
    ContactApi contactApi;
    @Inject
    PrivacyApi privacyApi;

    @Inject
    OnlineSubModule onlineSubModule;
    @Inject
    MyProfileSubModule myProfileSubModule;
    @Inject
    FileModule fileModule;

    @Inject
    public UserModule() {
    }

    public OnlineSubModule onlineSubModule() {
        return onlineSubModule;
    }

    public MyProfileSubModule myProfileSubModule() {
        return myProfileSubModule;
    }

    public UserRepository userRepository() {
        return userRepository;
    }

    public BannedPeerRepository bannedPeerRepository() {
        return bannedPeerRepository;
    }

    public UserPrivacySettingsRepository userPrivacySettingsRepository() {
        return userPrivacySettingsRepository;
    }

    public UserApi userApi() {
        return userApi;
    }

    public Flowable<UserPeer> monitorMeDeleted() {
        return monitorMe().filter(User::isDeleted).map(User::getPeer);
    }

    /**
     * fromCallable defers reading the current peer until subscription, so a user who signs in
     * later is picked up; the stream then follows that user's repository updates.
     */
    public Flowable<User> monitorMe() {
        return Flowable
                .fromCallable(() -> prefs.getAuthPrefsAccess().getCurrentUserPeer().get())
                .flatMap(userRepository::monitorUser);
    }

    /**
     * Unlike monitorMe, this reads the peer from prefs at once when called, not when the Single is
     * subscribed.
     */
    public Single<User> loadMe() {
        return userRepository
                .findByIdUnsafe(prefs.getAuthPrefsAccess().getCurrentUserPeer().get().getId());
    }

    /**
     * Read afresh on each call, so the result follows whichever peer prefs hold now.
     */
    public long getMyId() {
        return prefs.getAuthPrefsAccess().getCurrentUserPeer().get().getId();
    }

    public UserPeer getMyPeer() {
        return prefs.getAuthPrefsAccess().getCurrentUserPeer().get();
    }

    /**
     * Emits true once the import call completes; an error from the API becomes the Single's error.
     */
    public Single<Boolean> importContact(String name, long phone) {
        return contactApi.importContacts(Collections.singletonList(Contacts.ImportContact.newBuilder()
                .setName(name)
                .setPhone(phone)
                .build())).toSingleDefault(true);
    }

    /**
     * A query like "+123" first searches by phone 123. If the query is not a phone number, or the
     * phone search finds no user, the raw query string is searched instead.
     */
    public Maybe<User> findUser(@NonNull String query) {
        return maybeParsePhone(query)
                .flatMap(phone -> userApi.searchUser(phone))
                .switchIfEmpty(userApi.searchUser(query));
    }

    /**
     * Accepts only a leading "+" followed by digits, so "+12a" and "+" give empty. A digit string
     * too large for a long, such as 20 digits, also gives empty through the caught
     * NumberFormatException.
     */
    private Maybe<Long> maybeParsePhone(String text) {
        return Maybe.just(text)
                .filter(t -> t.startsWith("+") && t.length() > 1)
                .map(t -> t.substring(1))
                .filter(StringUtils::isNumeric)
                .flatMap(digits -> {
                    try {
                        return Maybe.just(Long.parseLong(digits));
                    } catch (NumberFormatException e) {
                        return Maybe.empty();
                    }
                });
    }

    public Completable removeContact(User user) {
        return contactApi.removeContacts(Collections.singletonList(user.getPeer()));
    }

    public Completable addContact(User user) {
        return contactApi.addContacts(Collections.singletonList(user.getPeer()));
    }

    /**
     * Starts all bans together. The result completes after every ban completes, fails on the first
     * error, and completes at once for an empty list.
     */
    public Completable banUsers(List<UserPeer> peers) {
        return Observable.fromIterable(peers)
                .flatMapCompletable(peer -> privacyApi.banUser(peer));
    }

    public Completable banUser(UserPeer peer) {
        return privacyApi.banUser(peer);
    }

    public Completable unbanUser(UserPeer peer) {
        return privacyApi.unbanUser(peer);
    }

    /**
     * Fetches the sessions from the server, then passes the whole list to replaceSessions in the
     * repository.
     */
    public Completable syncAuthSessions() {
        return authApi.querySessions()
                .flatMapCompletable(sessions -> authSessionRepository.replaceSessions(sessions));
    }
}
