/*
 * Applies channel updates to the local channel, subscriber and user stores. process picks a
 * handler by action type and casts the message; each handler chains repository Completables in a
 * fixed order and ends as a Single emitting true on success, with null for unhandled types.
 * Channel records are written or fetched before subscriber rows, and user records are ensured
 * before the subscriber rows that point at them. Subscriber counts live in the channel record and
 * change by increment, clamped decrement or full overwrite.
 */
package im.yzer.chat.api.client.update;

import com.annimon.stream.Stream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.convert.ProtoChannelConverter;
import im.yzer.chat.data.convert.ProtoChannelSubscriberConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelUpdateProcessor extends AbstractProcessor {

    private final ChannelModule channelModule;
    private final ChannelRepository channelRepository;
    private final ChannelSubscriberRepository channelSubscriberRepository;
    private final UserRepository userRepository;

    @Inject
    public ChannelUpdateProcessor(
            ChannelModule channelModule,
            DataManager.Repositories repositories
    ) {
        // The three repositories are taken from Repositories once here and reused for every
        // update.
        this.channelModule = channelModule;

        channelRepository = repositories.channelRepository();
        channelSubscriberRepository = repositories.channelSubscriberRepository();
        userRepository = repositories.userRepository();
    }


    @Override
    public Single<Boolean> process(ActionType type, Message message, long transactionId)
            throws InvalidProtocolBufferException {
        // Each case casts the message to the class for its action type, so a mismatch throws
        // ClassCastException; UpdateChannelInvited goes to a handler that changes nothing.
        switch (type) {
            case UpdateChannelCreated: return applyUpdateChannelCreated(((Channels.UpdateChannelCreated) message));
            case UpdateChannelChanged: return applyUpdateChannelChanged(((Channels.UpdateChannelChanged) message));
            case UpdateSubscriptionChanged: return applyUpdateSubscriptionChanged(((Channels.UpdateSubscriptionChanged) message));
            case UpdateSubscribersCountChanged: return applyUpdateSubscribersCountChanged(((Channels.UpdateSubscribersCountChanged) message));
            case UpdateUsersSubscribed: return applyUpdateUsersSubscribed(((Channels.UpdateUsersSubscribed) message));
            case UpdateUserUnsubscribed: return applyUpdateUserUnsubscribed(((Channels.UpdateUserUnsubscribed) message));
            case UpdateChannelInvited: return applyUpdateInvited(((Channels.UpdateInvited) message));
            case UpdateSubscribed: return applyUpdateSubscribed(((Channels.UpdateSubscribed) message));
            case UpdateUnsubscribed: return applyUpdateUnsubscribed(((Channels.UpdateUnsubscribed) message));
            case UpdateChannelDeleted: return applyUpdateDeleted(((Channels.UpdateChannelDeleted) message));
            case UpdateChannelSnapshot: return applyUpdateChannelSnapshot(((Channels.UpdateChannelSnapshot) message));
        }

        return null;
    }

    private Single<Boolean> applyUpdateChannelSnapshot(Channels.UpdateChannelSnapshot message) {
        // The channel is inserted first; the optional subscription is then applied inside defer,
        // so its user lookup and subscriber write are built and run only after the insert
        // completes. Without a subscription the chain completes at once and still emits true.
        return insertSnapshotChannel(message)
                .andThen(Completable.defer(() -> {
                    if (message.hasSubscribtion()) {
                        // The subscriber's user record is fetched or created first so the added
                        // subscriber row refers to an existing user.
                        return ensureSubscribersLoaded(Collections.singletonList(message.getSubscribtion()))
                                .flatMapCompletable(it ->
                                        channelSubscriberRepository.addSubscriber(
                                                ProtoChannelSubscriberConverter.fromProtoSubscriber(
                                                        message.getChannelPeer(),
                                                        message.getSubscribtion()
                                                )
                                        )
                                );
                    } else {
                        return Completable.complete();
                    }
                }))
                .toSingleDefault(true);
    }

    private Completable insertSnapshotChannel(Channels.UpdateChannelSnapshot message) {
        // An administrated snapshot carries the full channel and is inserted with a random id of
        // 0, then its filtered subscribers are stored; a subscribed-only snapshot inserts just the
        // channel and writes no subscribers.
        if (message.hasAdministrated()) {
            // only owners and admins are stored for an administrated channel
            List<Channels.Subscriber> subscribers = Stream.of(message.getAdministrated().getSubsList())
                    .filter(subscriber -> subscriber.getIsOwner() || subscriber.getIsAdmin())
                    .toList();

            // updateSubscribers runs after the insert and gets the filtered list: owner A, admin B
            // and plain member C give A and B only.
            return channelRepository.insert(
                    ProtoChannelConverter.fromProtoFullChannel(0, message.getAdministrated())
            )
                    .andThen(
                            updateSubscribers(subscribers, message.getChannelPeer())
                    );
        } else {
            return channelRepository.insert(
                    ProtoChannelConverter.fromProtoChannel(
                            message.getSubscribed()
                    )
            );
        }
    }

    private Single<Boolean> applyUpdateDeleted(Channels.UpdateChannelDeleted message) {
        // Cleanup of a deleted channel is left entirely to the channel module; this only maps the
        // peer and emits true when it completes.
        return channelModule.cleanUpChannel(ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer()))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateSubscriptionChanged(Channels.UpdateSubscriptionChanged message) {

        ChannelPeer channelPeer = ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer());

        // getOrCreate makes sure a channel record exists before subscribers are written; the
        // fetched channel itself is not modified here.
        return channelRepository.getOrCreate(channelPeer)
                .flatMapCompletable(channel -> {
                    // When the message carries the channel, its subscriber list is written through
                    // updateSubscribers; either way the subscription below is written afterwards.
                    if (message.hasChannel()) {
                        return updateSubscribers(message.getChannel().getSubsList(), message.getChannelPeer());
                    }

                    return Completable.complete();
                })
                .andThen(
                        channelSubscriberRepository.updateSubscription(
                                ProtoChannelSubscriberConverter.fromProtoSubscriber(
                                        message.getChannelPeer(),
                                        message.getSubscription()
                                )
                        )
                )
                .toSingleDefault(true);
    }

    /**
     * Ensures a user record exists for every subscriber, then writes the converted subscribers for
     * the channel in one call. Returns CompletableSource so it can feed andThen and
     * flatMapCompletable directly.
     */
    private CompletableSource updateSubscribers(List<Channels.Subscriber> subscribers,
                                                Peers.ChannelPeer message) {
        return ensureSubscribersLoaded(subscribers)
                .flatMapCompletable(it ->
                        channelSubscriberRepository.updateSubscribers(
                                ProtoPeerConverter.fromProtoChannelPeer(message),
                                ProtoChannelSubscriberConverter.fromProtoSubscribers(
                                        message,
                                        subscribers
                                )
                        )
                );
    }

    private Single<List<User>> ensureSubscribersLoaded(List<Channels.Subscriber> subscribers) {
        // Gets or creates one user per subscriber; flatMapSingle merges results as they finish, so
        // the list order may differ from the input. An empty input still emits an empty list, so
        // the caller's next step runs. The collected users are passed to ensureUsersLoadedAsync
        // before the list is emitted.
        return Observable.fromIterable(subscribers)
                .flatMapSingle(it -> userRepository.getOrCreateUser(
                        ProtoPeerConverter.fromProtoUserPeer(it.getUser())
                )).toList()
                .doOnSuccess(userRepository::ensureUsersLoadedAsync);
    }

    private Single<Boolean> applyUpdateSubscribed(Channels.UpdateSubscribed message) {
        // The subscription row is written before the channel record; both are built from the same
        // channel in the message.
        return channelSubscriberRepository.insertMySubscription(
                        new ChannelPeer(message.getChannel().getId(), message.getChannel().getAccessHash())
                )
                .andThen(
                        channelRepository.insert(ProtoChannelConverter.fromProtoChannel(message.getChannel()))
                )
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateUsersSubscribed(Channels.UpdateUsersSubscribed message) {
        ChannelPeer channelPeer = ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer());

        // The channel record is fetched or created and its count updated first; then users for the
        // new subscribers are ensured and each subscriber is added with the update's channel peer.
        return channelRepository.getOrCreate(channelPeer)
                .flatMapCompletable(channel -> {
                    // Raises the stored count by the message's subscribed count, e.g. 10 stored
                    // and 3 new gives 13.
                    channel.setSubsCount(
                            channel.getSubsCount() + message.getSubscribedCount()
                    );

                    return channelRepository.update(channel);
                })
                .andThen(
                        ensureSubscribersLoaded(message.getSubscribedList())
                                .flatMapCompletable(it ->
                                        channelSubscriberRepository.addSubscribers(
                                                Stream.of(message.getSubscribedList())
                                                        .map(s -> ProtoChannelSubscriberConverter.fromProtoSubscriber(
                                                                message.getChannelPeer(),
                                                                s)
                                                        )
                                                        .toList()
                                        )
                                )
                )
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateInvited(Channels.UpdateInvited message) {
        // Invitations change no local state; the handler only reports success.
        return Single.just(true);
    }

    private Single<Boolean> applyUpdateUserUnsubscribed(Channels.UpdateUserUnsubscribed message) {
        ChannelPeer channelPeer = ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer());

        // The count is updated before the subscriber row for the leaving user is deleted.
        return channelRepository.getOrCreate(channelPeer)
                .flatMapCompletable(channel -> {
                    // Lowers the count by one but never below zero: 5 becomes 4, while 0 stays 0.
                    channel.setSubsCount(Math.max(0, channel.getSubsCount() - 1));

                    return channelRepository.update(channel);
                })
                .andThen(
                        channelSubscriberRepository.deleteSubscriber(
                                ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer()),
                                ProtoPeerConverter.fromProtoUserPeer(message.getUnsubscribed())
                        )
                )
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateSubscribersCountChanged(Channels.UpdateSubscribersCountChanged message) {
        return channelRepository.getOrCreate(ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer()))
                .flatMap(channel -> {
                    // Unlike the increment and decrement handlers, this overwrites the stored
                    // count with the message's value, e.g. 13 stored and 12 received leaves 12.
                    channel.setSubsCount(message.getSubsCount());

                    return channelRepository.update(channel).toSingleDefault(true);
                });
    }

    private Single<Boolean> applyUpdateChannelCreated(Channels.UpdateChannelCreated message)
            throws InvalidProtocolBufferException {
        Channels.FullChannel channel = message.getChannel();

        long channelHash = channel.getAccessHash();
        long channelId = channel.getId();

        // The full channel is inserted with the message's random id, then its subscribers are
        // written under a channel peer rebuilt from the channel's id and access hash.
        return channelRepository.insert(
                        ProtoChannelConverter.fromProtoFullChannel(
                                message.getRandomId(),
                                channel
                        )
                )
                .andThen(
                        updateSubscribers(
                                channel.getSubsList(),
                                Peers.ChannelPeer.newBuilder()
                                .setChannelId(channelId)
                                .setAccessHash(channelHash)
                                .build()
                        )
                )
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateChannelChanged(Channels.UpdateChannelChanged message) {
        // Writes only the channel record via insert; subscriber rows are not touched.
        return channelRepository.insert(
                        ProtoChannelConverter.fromProtoChannel(message.getChannel())
                ).toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateUnsubscribed(Channels.UpdateUnsubscribed message) {
        // The row removed by deleteMySubscription goes first, then the channel record, which is
        // deleted by channel id alone.
        return channelSubscriberRepository.deleteMySubscription(
                        ProtoPeerConverter.fromProtoChannelPeer(message.getChannelPeer())
                ).andThen(channelRepository.delete(message.getChannelPeer().getChannelId()))
                .toSingleDefault(true);
    }
}
