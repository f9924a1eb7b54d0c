/*
 * Applies user-profile and contact-list updates from the server to the local user store. `process`
 * chooses a handler by action type. Single-field profile changes go through `updateUser`, which
 * fetches or creates the user, applies a mutation, stamps the profile time and saves. Contact list
 * changes go through `applyContactListUpdate`, which sets the contact flag on each listed peer,
 * saves them as one batch, and then starts online-status queries and user loading. Phone changes
 * also either refresh the stored auth phone number for the current user or report a contact's new
 * number. Every handler returns a Single that emits true; unhandled types get null.
 */
package im.yzer.chat.api.client.update;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Contacts;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.convert.ProtoUserConverter;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.notification.NotificationModule;
import im.yzer.chat.util.Lazy;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class UserUpdateProcessor extends AbstractProcessor {

    private final UserRepository userRepository;
    private final UserModule userModule;
    private final NotificationModule notificationModule;
    private final ContactBookService contactBookService;
    /**
     * Taken from `Prefs` once in the constructor and used only by the phone-change handler to read
     * the current user and store the auth phone number.
     */
    private final AuthPrefsAccess authPrefsAccess;
    private Context context;

    @Inject
    public UserUpdateProcessor(Context context, UserRepository userRepository,
                               UserModule userModule, NotificationModule notificationModule,
                               ContactBookService contactBookService, Prefs prefs
    ) {

        this.context = context;
        this.userRepository = userRepository;
        this.userModule = userModule;
        this.notificationModule = notificationModule;
        this.contactBookService = contactBookService;
        this.authPrefsAccess = prefs.getAuthPrefsAccess();
    }

    @Override
    public Single<Boolean> process(ActionType actionType, Message msg, long seq) throws InvalidProtocolBufferException {
        switch (actionType) {
            // A no-op update reports success at once without touching storage.
            case UpdateNop:
                return Single.just(true);
            case UpdateUserSnapshot:
                return applyUpdateUserSnapshot((Users.UpdateUserSnapshot) msg);
            case UpdateChangedFullname:
                return applyUpdateChangedFullname((Users.UpdateChangedFullname) msg);
            case UpdateChangedAbout:
                return applyUpdateChangedAbout((Users.UpdateChangedAbout) msg);
            case UpdateChangedEmail:
                return applyUpdateChangedEmail((Users.UpdateChangedEmail) msg);
            case UpdateChangedSex:
                return applyUpdateChangedSex((Users.UpdateChangedSex) msg);
            case UpdateChangedPreferredLanguages:
                return applyUpdateChangedPreferredLanguages((Users.UpdateChangedPreferredLanguages) msg);
            case UpdateChangedAvatar:
                return applyUpdateChangedAvatar((Users.UpdateChangedAvatar) msg);
            case UpdateChangedNickname:
                return applyUpdateChangedNickname((Users.UpdateChangedNickname) msg);
            case UpdateContactNameSetted:
                return applyUpdateContactNameSet((Contacts.UpdateContactNameSetted) msg);
            case UpdateChangedTimeZone:
                return applyChangedTimeZone((Users.UpdateChangedTimeZone) msg);
            case UpdateChangedPhone:
                return applyUpdateChangedPhone((Users.UpdateChangedPhone) msg);
            case UpdateContactsSnapshot:
                return applyContactsSnapshot((Contacts.UpdateContactsSnapshot) msg);
            case UpdateImportedContacts:
                return applyUpdateImportedContacts((Contacts.UpdateImportedContacts) msg);
            case UpdateImportedContactRegistered:
                return applyUpdateImportedContactsRegistered((Contacts.UpdateImportedContactRegistered) msg);
            case UpdateRemovedContacts:
                return applyUpdateRemovedContacts((Contacts.UpdateRemovedContacts) msg);
            case UpdateAddedContacts:
                return applyUpdateAddedContacts((Contacts.UpdateAddedContacts) msg);
            case UpdateProfileDeleted:
                return applyUpdateProfileDeleted((Auth.UpdateProfileDeleted) msg);
            // Any other action type yields null rather than a Single, which signals that this
            // processor does not handle it.
            default:
                return null;
        }
    }

    /**
     * A deleted profile replaces the stored record outright. The old record is deleted, then a
     * placeholder built from the peer alone is inserted, so no old profile fields survive.
     * `andThen` makes the insert run only after the delete completes.
     */
    private Single<Boolean> applyUpdateProfileDeleted(Auth.UpdateProfileDeleted update) {
        Timber.d("Applying UpdateProfileDeleted for %s", update.getUser());
        UserPeer peer = ProtoPeerConverter.fromProtoUserPeer(update.getUser());
        return userRepository.delete(peer)
                .andThen(userRepository.insert(User.fromDeletedPeer(peer)))
                .toSingleDefault(true);
    }

    /**
     * Removed contacts go through the same batch path with the flag cleared; listed users missing
     * locally are created, not skipped.
     */
    private Single<Boolean> applyUpdateRemovedContacts(Contacts.UpdateRemovedContacts update) {
        Timber.d("Applying UpdateRemovedContacts");
        return applyContactListUpdate(update.getUsersList(), /*isContact:*/ false);
    }

    private Single<Boolean> applyUpdateAddedContacts(Contacts.UpdateAddedContacts update) {
        Timber.d("Applying UpdateAddedContacts");
        return applyContactListUpdate(update.getUsersList(), /*isContact:*/ true);
    }

    /**
     * Only peers listed in the snapshot are changed; stored users that are absent from it keep
     * their current contact flag.
     */
    private Single<Boolean> applyContactsSnapshot(Contacts.UpdateContactsSnapshot snapshot) {
        Timber.d("Applying UpdateContactsSnapshot with %d peers", snapshot.getContactsCount());
        return applyContactListUpdate(snapshot.getContactsList(), /*isContact:*/ true);
    }

    private Single<Boolean> applyChangedTimeZone(Users.UpdateChangedTimeZone event) {
        Timber.d("Applying UpdateChangedTimeZone for %s, timezone = %s", event.getUserPeer(), event.getTimeZone());
        return updateUser(event.getUserPeer(), user -> user.setTimeZone(event.getTimeZone()));
    }

    private Single<Boolean> updateUser(Peers.UserPeer protoPeer, Consumer<User> action) {
        return updateUser(ProtoPeerConverter.fromProtoUserPeer(protoPeer), action);
    }

    /**
     * `doOnSuccess` runs the mutation in place before `flatMap`, so the timestamp and the save
     * both see the changed object. If the mutation throws, the error propagates and nothing is
     * saved. The profile timestamp comes from the local clock, not from the event.
     */
    private Single<Boolean> updateUser(UserPeer peer, Consumer<User> action) {
        return userRepository
                .getOrCreateUser(peer)
                .doOnSuccess(action)
                .flatMap(user -> {
                    user.setProfileTimestamp(TimeProvider.currentTimeMillis());
                    return userRepository.update(user).toSingleDefault(true);
                });
    }

    private Single<Boolean> applyUpdateChangedNickname(Users.UpdateChangedNickname event) {
        Timber.d("Applying UpdateChangedNickname for %s", event.getUserPeer());
        return updateUser(event.getUserPeer(),
                user -> {
                    user.setNickname(event.getNickname());
                    // Name-related handlers call `updateSearchable` after setting the new value,
                    // so search data is rebuilt from the changed name.
                    user.updateSearchable();
                });
    }

    private Single<Boolean> applyUpdateContactNameSet(Contacts.UpdateContactNameSetted event) {
        Timber.d("Applying UpdateContactNameSetted for %s", event.getUserPeer());
        return updateUser(event.getUserPeer(),
                user -> {
                    user.setAliasName(event.getName());
                    user.updateSearchable();
                });
    }

    private Single<Boolean> applyUpdateChangedAvatar(Users.UpdateChangedAvatar event) {
        Timber.d("Applying UpdateChangedAvatar for %s", event.getUserPeer());
        return updateUser(event.getUserPeer(),
                user -> user.setAvatar(event.getAvatar()));
    }

    private Single<Boolean> applyUpdateChangedPreferredLanguages(Users.UpdateChangedPreferredLanguages event) {
        Timber.d("Applying UpdateChangedPreferredLanguages for %s", event.getUserPeer());
        return updateUser(event.getUserPeer(),
                user -> user.setPreferredLanguage(ProtoUserConverter.fromPreferredLangs(event.getPreferredLanguagesList())));
    }

    private Single<Boolean> applyUpdateImportedContactsRegistered(Contacts.UpdateImportedContactRegistered event) {
        // The contact-registered notification fires only after the batch update emits true. It is
        // skipped if that update fails, since the error then bypasses `doOnSuccess`.
        return applyContactListUpdate(Collections.singletonList(event.getUser()), true)
                .doOnSuccess(peerAdd -> {
                    if (Boolean.TRUE.equals(peerAdd)) {
                        notificationModule.onContactRegistered(ProtoPeerConverter.fromProtoUserPeer(event.getUser()));
                    }
                });
    }

    private Single<Boolean> applyUpdateChangedSex(Users.UpdateChangedSex event) {
        Timber.d("Applying UpdateChangedSex for %s", event.getUserPeer());
        return updateUser(event.getUserPeer(),
                user -> user.setSex(event.getSex()));
    }

    private Single<Boolean> applyUpdateImportedContacts(Contacts.UpdateImportedContacts event) {
        Timber.d("Applying UpdateImportedContacts with %d contacts. Peers: %s", event.getUsersCount(), Lazy.lazy(event::getUsersList));
        return applyContactListUpdate(event.getUsersList(), /*isContact:*/ true);
    }

    /**
     * Steps run in order: convert each proto peer, fetch or create its user, set the contact flag,
     * collect the users into a list, save them in one batch, then start the online-status query
     * and user loading. An empty input still reaches the save, with an empty list, and then emits
     * true. `flatMapSingle` may finish users out of order, so the collected list need not follow
     * the input order.
     */
    private Single<Boolean> applyContactListUpdate(List<Peers.UserPeer> usersList,
                                                   boolean isContact) {
        // Holds the time the current phase started. The `getAndSet` call below logs the first
        // phase's length and resets the clock, so the final log measures only the later steps.
        AtomicLong timer = new AtomicLong(System.currentTimeMillis());
        return Observable.fromIterable(usersList)
                .map(ProtoPeerConverter::fromProtoUserPeer)
                .flatMapSingle(peer -> {
                    // Captured per peer, so each log line gives the time to fetch or create that
                    // one user.
                    final long start = System.currentTimeMillis();
                    return userRepository.getOrCreateUser(peer)
                            .doOnSuccess(user -> {
                                user.setContact(isContact);
                                Timber.d("Contact list update: %d ms to process user %s", System.currentTimeMillis() - start, user.getPeer());
                            });
                })
                .toList()
                .flatMap(users -> {
                    long nowTimestamp = System.currentTimeMillis();
                    long previousPeerMillisTimestamp = timer.getAndSet(nowTimestamp);
                    Timber.d("Contact list update: (%d ms) all peers created and mark as contacts", nowTimestamp - previousPeerMillisTimestamp);
                    // `toSingleDefault(users)` passes the saved list on so the later steps can
                    // derive the peers.
                    return userRepository.update(users).toSingleDefault(users);
                })
                .doOnSuccess(users -> userModule.onlineSubModule().queryOnlineAsync(User.toPeerList(users)))
                .doOnSuccess(userRepository::ensureUsersLoadedAsync)
                .flatMap(users -> {
                    Timber.d("Contact list update: (%d ms) all online statuses queried and user load ensured", System.currentTimeMillis() - timer.get());
                    return Single.just(true);
                });
    }

    private Single<Boolean> applyUpdateChangedFullname(Users.UpdateChangedFullname event) {
        Timber.d("applyUpdateChangedFullname() name=%s peer=%s", event.getFullname(), event.getUserPeer());
        return updateUser(event.getUserPeer(),
                user -> {
                    user.setFullName(event.getFullname());
                    user.updateSearchable();
                });
    }

    private Single<Boolean> applyUpdateChangedAbout(Users.UpdateChangedAbout event) {
        Timber.d("applyUpdateChangedAbout() peer=%s about=%s", event.getUserPeer(), event.getAbout());
        return updateUser(event.getUserPeer(),
                user -> user.setAbout(event.getAbout()));
    }

    private Single<Boolean> applyUpdateChangedEmail(Users.UpdateChangedEmail event) {
        Timber.d("applyUpdateChangedEmail() peer=%s email=%s", event.getUserPeer(), event.getEmail());
        return updateUser(event.getUserPeer(), user -> user.setEmail(event.getEmail()));
    }

    private Single<Boolean> applyUpdateChangedPhone(Users.UpdateChangedPhone event) {
        Timber.d("applyUpdateChangedPhone() peer=%s phone=%d", event.getUserPeer(), event.getPhone());
        return updateUser(event.getUserPeer(),
                user -> {
                    // The old number is read before `setPhone` overwrites it, because the
                    // comparison below needs both values.
                    final long oldPhoneNumber = user.getPhone();
                    final long newPhoneNumber = event.getPhone();
                    user.setPhone(newPhoneNumber);

                    // If no current user is stored, neither branch runs, and only the user record
                    // itself changes.
                    authPrefsAccess.getCurrentUserProtoPeer()
                            .executeIfPresent(currentUser -> {
                                if (currentUser.equals(event.getUserPeer())) {
                                    // A zero phone means the number is hidden. For the current
                                    // user this is logged as an error, and the stored auth phone
                                    // number is kept.
                                    if (newPhoneNumber == 0) {
                                        Timber.e("Received self phone as hidden");
                                    } else {
                                        //Received update about self phone number
                                        Timber.d("applyUpdateChangedPhone() updated auth phone number");
                                        authPrefsAccess.setAuthPhoneNumber(event.getPhone());
                                    }
                                } else {
                                    // A contact's change is reported only between two real,
                                    // different numbers. For example, old 100 and new 200 triggers
                                    // the notification and `addPhoneToContact(100, 200)`, while
                                    // old 0 or new 0 does neither.
                                    if (user.isContact()
                                            && oldPhoneNumber != 0
                                            && newPhoneNumber != 0
                                            && oldPhoneNumber != newPhoneNumber) {
                                        notificationModule.onContactChangedPhone(user);
                                        contactBookService.addPhoneToContact(oldPhoneNumber, newPhoneNumber);
                                    }
                                }

                            });

                });
    }

    private Single<Boolean> applyUpdateUserSnapshot(Users.UpdateUserSnapshot event) {
        // The snapshot is converted to a domain `User` only to serve as a source of values. The
        // stored record is fetched or created through `updateUser`, and the listed fields are
        // copied onto it. The contact flag is not copied, so the existing contact status is kept.
        User user = ProtoUserConverter.fromProtoUser(event.getUser());
        return updateUser(user.getPeer(),
                targetUser -> {
                    targetUser.setTimeZone(user.getTimeZone());
                    targetUser.setAbout(user.getAbout());
                    targetUser.setFullName(user.getFullName());
                    targetUser.setAliasName(user.getAliasName());
                    targetUser.setNickname(user.getNickname());
                    targetUser.setAvatar(user.getAvatar());
                    targetUser.setPhone(user.getPhone());
                    targetUser.setPreferredLanguage(user.getPreferredLanguage());
                    targetUser.setSex(user.getSex());

                    // The local name is looked up in the device contact book by the phone number
                    // as decimal text; for example, phone 15551234567 becomes "15551234567".
                    String contactDisplayName = contactBookService.resolveContactDisplayNameSafe(
                            String.valueOf(user.getPhone()));
                    targetUser.setLocalName(contactDisplayName);
                    targetUser.updateSearchable();
                });
    }
}
