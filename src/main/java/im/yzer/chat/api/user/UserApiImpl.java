/*
 * Implements the user contract by building protocol-buffer command or query messages and passing
 * them to the injected protocol client. Profile setters and presence reports go through post,
 * which already yields a Completable. Lookups go through send, and their typed reply is turned
 * into app models by the peer and user converters. Batch queries return at once on empty input
 * without a request. User lookups stamp every model they return with the time the query method was
 * called.
 */
package im.yzer.chat.api.user;

import com.annimon.stream.Stream;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Online;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.convert.ProtoUserConverter;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class UserApiImpl implements UserApi {

    private final ProtocolClientInternalFacade protocolClient;

    public UserApiImpl(ProtocolClientInternalFacade protocolClient) {
        this.protocolClient = protocolClient;
    }

    @Override
    public Completable changeFullname(final String fullname) {
        Users.CommandChangeFullname request = Users.CommandChangeFullname.newBuilder()
                .setFullname(fullname)
                .build();

        // Unlike the other setters, this one goes through send and drops the reply element with
        // ignoreElement, so completion follows the end of the send stream.
        return protocolClient.send(ActionType.CommandChangeFullname, request).ignoreElement();
    }

    @Override
    public Completable changeNickname(final String nickname) {
        Users.CommandChangeNickname request = Users.CommandChangeNickname.newBuilder()
                .setNickname(nickname)
                .build();

        return protocolClient.post(ActionType.CommandChangeNickname, request);
    }

    @Override
    public Completable changeSex(final Users.Sex sex) {
        Users.CommandChangeSex request = Users.CommandChangeSex.newBuilder()
                .setSex(sex)
                .build();

        return protocolClient.post(ActionType.CommandChangeSex, request);
    }

    @Override
    public Completable changeAvatar(@Nullable final Files.Avatar avatar) {
        Timber.d("Changing my avatar to %s", avatar);

        Users.CommandChangeAvatar.Builder builder = Users.CommandChangeAvatar.newBuilder();

        // A null avatar leaves the field unset in the command instead of being passed to the
        // protobuf setter, which rejects null message values.
        if (avatar != null) {
            builder.setAvatar(avatar);
        }

        Users.CommandChangeAvatar request = builder.build();


        return protocolClient.post(ActionType.CommandChangeAvatar, request);
    }

    @Override
    public Completable changeAbout(final String about) {
        Users.CommandChangeAbout.Builder builder = Users.CommandChangeAbout.newBuilder();

        // Null, empty or whitespace-only text such as "  " is not set, so the command carries the
        // field's default. isNotBlank also keeps null away from the protobuf string setter.
        if (StringUtils.isNotBlank(about)) {
            builder.setAbout(about);
        }

        Users.CommandChangeAbout request = builder.build();


        return protocolClient.post(ActionType.CommandChangeAbout, request);
    }

    @Override
    public Completable changeEmail(final String email) {
        Users.CommandChangeEmail.Builder builder = Users.CommandChangeEmail.newBuilder();

        // The same blank guard as changeAbout: a null or whitespace-only email goes out as an
        // unset field.
        if (StringUtils.isNotBlank(email)) {
            builder.setEmail(email);
        }

        Users.CommandChangeEmail request = builder.build();

        return protocolClient.post(ActionType.CommandChangeEmail, request);
    }

    @Override
    public Completable changePreferredLanguage(Langs.Language language) {
        // The enum constant's name is lowercased with Locale.ROOT so the result does not depend on
        // the device locale. For example, a constant named EN becomes "en". The list is cleared
        // and then given this one entry, so the command carries exactly one language.
        Users.CommandChangePreferredLanguages change = Users.CommandChangePreferredLanguages
                .newBuilder()
                .clearPreferredLanguages()
                .addAllPreferredLanguages(Collections.singletonList(language.name().toLowerCase(Locale.ROOT)))
                .build();

        return protocolClient.post(ActionType.CommandChangePreferredLanguages, change);
    }

    @Override
    public Completable changeTimeZone(String tzId) {
        Users.CommandChangeTimeZone request = Users.CommandChangeTimeZone.newBuilder()
                .setTimeZone(tzId)
                .build();

        return protocolClient.post(ActionType.CommandChangeTimeZone, request);
    }

    @Override
    public Completable requestSetOnline(long timeoutInMs) {
        Timber.d("Setting my online status at %d", timeoutInMs);

        // timeoutInMs is sent unchanged as the request's timestamp field, and the offline request
        // below does the same.
        return protocolClient.post(ActionType.RequestSetOnline,
                Online.RequestSetOnline.newBuilder()
                        .setTimestamp(timeoutInMs)
                        .build());
    }

    @Override
    public Completable requestSetOffline(long timeoutInMs) {
        Timber.d("Setting offline status at %d", timeoutInMs);

        return protocolClient.post(ActionType.RequestSetOffline,
                Online.RequestSetOffline.newBuilder()
                        .setTimestamp(timeoutInMs)
                        .build());
    }

    @Override
    public Maybe<User> searchUser(final long phone) {
        Timber.d("Search user by phone %d", phone);

        return doSearchUser(Search.QuerySearchUser
                .newBuilder()
                .setPhone(phone)
                .build());
    }

    /**
     * Shared by both search overloads. The filter drops replies that carry no user, so the Maybe
     * completes empty instead of converting an absent user message.
     */
    private Maybe<User> doSearchUser(Search.QuerySearchUser request) {
        return protocolClient.send(ActionType.QuerySearchUser, Search.ResultSearchUser.class, request)
                .filter(Search.ResultSearchUser::hasUser)
                .map(result -> ProtoUserConverter.fromProtoUser(result.getUser()));
    }

    @Override
    public Maybe<User> searchUser(final String username) {
        Timber.d("Search user by username %s", username);

        return doSearchUser(Search.QuerySearchUser
                .newBuilder()
                .setNickname(username)
                .build());
    }

    @Override
    public Single<Map<UserPeer, Long>> queryOnlineStatus(final List<UserPeer> userIds) {
        // An empty input skips the request and yields an empty map.
        if (userIds.isEmpty()) {
            return Single.just(Collections.emptyMap());
        }

        Timber.d("Querying online status for users %s", userIds);

        final Online.QueryOnline query = Online.QueryOnline.newBuilder()
                .addAllUsers(ProtoPeerConverter.toProtoUserPeerList(userIds))
                .build();

        // Captured once when the method is called, not on subscription, so the logged "ago" values
        // are measured from that moment.
        final long currentTime = TimeProvider.currentTimeMillis();

        // The reply is made a Single so that its list of states can be flattened into one emission
        // per user.
        return protocolClient.<Online.ResultOnline>send(ActionType.QueryOnline, query)
                .toSingle()
                .flatMapObservable(result -> {
                    final List<Online.OnlineState> userStatus = result.getStatesList();

                    Timber.d("Online status result received for %d users", userStatus.size());

                    return Observable.fromIterable(userStatus);
                })
                .collectInto(new LinkedHashMap<UserPeer, Long>(), (hashMap, onlineState) -> {
                    UserPeer peer = ProtoPeerConverter.fromProtoUserPeer(onlineState.getUser());
                    long lastOnline = onlineState.getTimestamp();

                    Timber.d("Online timestamp for %d is %d (~ %d ago)",
                            peer.getId(),
                            lastOnline,
                            currentTime - lastOnline);

                    hashMap.put(peer, lastOnline);
                });
    }

    @Override
    public Single<User> queryUser(UserPeer peer) {
        // Reuses the batch query with a one-element list and takes the first combined entry. If
        // the reply has neither a user nor a deleted peer, get(0) throws and the Single delivers
        // that as an error.
        return this.queryUsers(Collections.singletonList(peer))
                .map(users -> users.get(0));
    }

    @Override
    public Single<List<User>> queryUsers(List<UserPeer> peers) {
        if (peers.isEmpty()) {
            return Single.just(Collections.emptyList());
        }

        Timber.d("Query user peers %s", peers);

        final long currentTime = TimeProvider.currentTimeMillis();

        // Every peer is converted and added to one builder, so a single SafeQueryUsers request
        // carries the whole list.
        return Observable.fromIterable(peers)
                .map(ProtoPeerConverter::toProtoUserPeer)
                .collectInto(Users.SafeQueryUsers.newBuilder(), Users.SafeQueryUsers.Builder::addPeers)
                .flatMap(request -> protocolClient.send(ActionType.SafeQueryUsers, Users.SafeResultUsers.class, request.build()))
                .flatMapObservable(result -> {
                    // Live users come first and placeholder users built from deleted peers follow,
                    // so results are grouped, not in input order. For example, a reply listing
                    // users A and C and deleted peer B gives A, C, B.
                    final List<User> users = ProtoUserConverter.fromProtoUserList(result.getUsersList());

                    users.addAll(
                            Stream.of(result.getDeletedPeersList())
                                    .map(ProtoPeerConverter::fromProtoUserPeer)
                                    .map(User::fromDeletedPeer)
                                    .toList()
                    );

                    return Observable.fromIterable(users);
                })
                .map(user -> {
                    // Every user, including the deleted-peer placeholders, is stamped with
                    // currentTime from the call.
                    user.setProfileTimestamp(currentTime);

                    return user;
                })
                .toList();
    }
}
