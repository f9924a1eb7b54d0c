/*
 * Applies message-related server updates (new, edited, read, snapshot, deleted and cleared
 * history) to the local message and dialog stores. process picks one handler per action type. Each
 * handler converts proto peers and refs, writes messages through MessageRepository, then updates
 * the dialog record through DialogRepository, and emits true once both steps finish. Along the way
 * it schedules background loading of the users, groups and channels a message refers to, and
 * informs NotificationModule. For new, edited and read updates, the last message, read and mention
 * refs move only when the incoming ref is later, checked by currentIsAbsentOrLessThan.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.convert.ProtoMessageConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.message.MessageStatus;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.ServiceMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.notification.NotificationModule;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Singleton scope means one instance, and the disposables it inherits from AbstractProcessor, is
 * shared by every message update.
 */
@Singleton
public class MessageUpdateProcessor extends AbstractProcessor {

    private final MessageRepository messageRepository;
    private final DialogRepository dialogRepository;

    private final UserModule userModule;
    private final GroupModule groupModule;
    private final ChannelModule channelModule;

    private final NotificationModule notificationModule;
    private final PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository;

    @Inject
    public MessageUpdateProcessor(MessageRepository messageRepository,
                                  UserPrivacySettingsRepository userPrivacySettingsRepository,
                                  DialogRepository dialogRepository,
                                  UserModule userModule,
                                  GroupModule groupModule,
                                  ChannelModule channelModule,
                                  NotificationModule notificationModule,
                                  PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository) {
        this.messageRepository = messageRepository;
        this.dialogRepository = dialogRepository;
        this.userModule = userModule;
        this.groupModule = groupModule;
        this.channelModule = channelModule;
        this.notificationModule = notificationModule;
        this.peerTypeNotificationSettingsRepository = peerTypeNotificationSettingsRepository;
    }

    @Override
    public Single<Boolean> process(ActionType actionType, Message update, long pts) {
        // Each case casts the generic proto to the concrete update type its action type implies,
        // so a mismatched pair throws ClassCastException. Any other action type yields null
        // instead of a Single, and callers must allow for that.
        switch (actionType) {
            case UpdateNewMessage:
                return processUpdateNewMessage((Messages.UpdateNewMessage) update);
            case UpdateMessageUpdated:
                return processMessageUpdated((Messages.UpdateMessageUpdated) update);
            case UpdateMessageRead:
                return processMessageRead((Messages.UpdateMessageRead) update);
            case UpdateMessagesSnapshot:
                return processUpdateMessagesSnapshot((Messages.UpdateMessagesSnapshot) update);
            case UpdateMessagesDeleted:
                return processUpdateMessagesDeleted((Messages.UpdateMessagesDeleted) update);
            case UpdateClearHistory:
                return processClearHistory((Messages.UpdateClearHistory) update);
            default:
                return null;
        }
    }

    /**
     * Clears history up to lastMessageRef. It notifies first, then removes the older messages,
     * then resets the dialog's unread counts and read refs. The dialog's last message ref is
     * cleared only when it equals the cleared-up-to ref, so a later last message stays in place.
     */
    private Single<Boolean> processClearHistory(Messages.UpdateClearHistory start) {
        final Peer peer = ProtoPeerConverter.fromProtoPeer(start.getDialog());
        final MessageRef lastMessageRef = ProtoMessageConverter.fromProtoRefToRef(start.getLastMessage());

        // This runs as soon as process is called, before the returned Single is subscribed.
        notificationModule.onAllMessagesDeleted(peer);

        return messageRepository.removeOlderMessages(peer, lastMessageRef)
                .andThen(dialogRepository.getOrCreateLocalAndUpdate(peer, dialogModifier -> {
                    dialogModifier.setBothUnreadCounts(start.getUnreadCount());

                    if (lastMessageRef.equals(dialogModifier.getLastMessageRef())) {
                        dialogModifier.setLastMessageRef(null);
                    }

                    // Both last-read-by-me refs and the peer's read ref are dropped, since the
                    // messages they pointed at may no longer be stored.
                    dialogModifier.setBothLastReadByMeRefs(null);
                    dialogModifier.setLastReadByPeerRef(null);
                }))
                .toSingleDefault(true);
    }

    /**
     * Deletes the listed messages, then rebuilds the dialog. Unread counts come from the update,
     * and the last message ref becomes the newest message still stored for the peer, or null when
     * none remain.
     */
    private Single<Boolean> processUpdateMessagesDeleted(Messages.UpdateMessagesDeleted deleted) {
        final Peer peer = ProtoPeerConverter.fromProtoPeer(deleted.getDialog());

        // The notification side gets its own list conversion of the same proto refs through
        // fromProtoRef.
        notificationModule.onMessagesDeleted(peer, ProtoMessageConverter.fromProtoRef(deleted.getMessagesList()));

        // Every proto ref is converted and collected into one list, so a single deleteMessages
        // call covers them all.
        return Observable.fromIterable(deleted.getMessagesList())
                .map(ProtoMessageConverter::fromProtoRefToRef)
                .toList()
                .flatMapCompletable(refs -> {
                    final Completable deleteMsgs = messageRepository.deleteMessages(peer, refs);

                    // This chain is only assembled here. andThen subscribes to it after deleteMsgs
                    // completes, so loadLatestMessageRefByDialog sees the store without the
                    // deleted messages.
                    final Single<Dialog> dialogSingle = dialogRepository.getOrCreateLocal(peer)
                            .doOnSuccess(dialogModifier -> {
                                dialogModifier.setUnreadCount(deleted.getUnreadCount());
                                setDialogLocalUnreadCountAndLastRef(dialogModifier, deleted.getUnreadCount());
                            })
                            // the latest remaining message becomes the dialog's last message
                            .flatMap(dialogModifier -> messageRepository
                                    .loadLatestMessageRefByDialog(peer)
                                    .map(oldLastOpt -> {
                                        if (oldLastOpt.isPresent()) {
                                            dialogModifier.setLastMessageRef(oldLastOpt.get());
                                        } else {
                                            dialogModifier.setLastMessageRef(null);
                                        }
                                        return dialogModifier;
                                    })
                            );

                    return deleteMsgs.andThen(
                            dialogSingle.flatMapCompletable(dialogRepository::update)
                    );
                })
                .toSingleDefault(true);
    }

    /**
     * Applies a server snapshot. All messages are converted, their peers are scheduled for
     * loading, and they are inserted in one batch. The dialog's unread counts, last message and
     * read refs are then set straight from the snapshot, with no forward-only check.
     */
    private Single<Boolean> processUpdateMessagesSnapshot(Messages.UpdateMessagesSnapshot snapshot) {
        final Peer peer = ProtoPeerConverter.fromProtoPeer(snapshot.getDialog());
        final List<MessagesTypes.Message> msgs = snapshot.getMessagesList();
        // The first listed message is treated as the latest one. An empty list gives null here,
        // and null is passed on to fromProtoMessageToRef.
        final MessagesTypes.Message lastMessage = msgs.isEmpty() ? null : msgs.get(0);

        // doOnNext schedules peer loading for each message as soon as it is converted, before
        // anything is inserted.
        return Observable.fromIterable(msgs)
                .map(msg -> ProtoMessageConverter.fromProtoMessage(msg, peer))
                .doOnNext(this::loadMessagePeersAsync)
                .toList()
                .map(msgStatuses -> msgStatuses.toArray(new im.yzer.chat.data.model.message.Message[msgStatuses.size()]))
                .flatMapCompletable(messageRepository::insert)
                .andThen(dialogRepository.getOrCreateLocalAndUpdate(peer, dialog -> {
                    dialog.setBothUnreadCounts(snapshot.getUnreadCount());
                    dialog.setLastMessageRef(ProtoMessageConverter.fromProtoMessageToRef(lastMessage));
                    dialog.setBothLastReadByMeRefs(ProtoMessageConverter.fromProtoRefToRef(snapshot.getLastRead()));

                    dialog.setLastReadByPeerRef(ProtoMessageConverter.fromProtoRefToRef(snapshot.getLastMembersRead()));
                }))
                .toSingleDefault(true);
    }

    /**
     * Schedules loading of what a message refers to, without waiting for it. That covers the
     * sender, the dialog's user, group or channel, a forwarded message's original sender and
     * source channel, and the users named in some service messages.
     */
    private void loadMessagePeersAsync(im.yzer.chat.data.model.message.Message msg) {
        final UserRepository userRepository = userModule.userRepository();
        final UserPeer sender = msg.getSender();
        final Peer msgPeerInIt = msg.getPeer();

        // In a one-to-one dialog the sender and the other user are requested together. The sender
        // is then requested again on its own for every dialog type.
        if (msgPeerInIt.getType() == Peers.PeerType.USER) {
            userRepository.createIfAbsentAndScheduleLoadingAsync(sender, msgPeerInIt.asUser());
        }
        userRepository.createIfAbsentAndScheduleLoadingAsync(sender);

        if (msgPeerInIt.getType() == Peers.PeerType.GROUP) {
            groupModule.ensureGroupLoadedAsync(msgPeerInIt.asGroup());
        } else if (msgPeerInIt.getType() == Peers.PeerType.CHANNEL) {
            channelModule.channelRepository().ensureChannelLoadedAsync(msgPeerInIt.asChannel());
        }


        // The casts below rely on the message type matching its content class: FORWARDED means
        // ForwardedMessageContent.
        if (msg.getType() == MessageType.FORWARDED) {
            final ForwardedMessageContent content = ((ForwardedMessageContent) msg.getContent());
            final im.yzer.chat.data.model.message.Message nested = content.getOriginalMessage();

            userRepository.createIfAbsentAndScheduleLoadingAsync(nested.getSender());

            // The source channel is loaded only when the forwarded proto carries one.
            if (content.getProtoMessage().hasChannel()) {
                final ChannelPeer chanPeer = ProtoPeerConverter.fromProtoChannelPeer(content.getProtoMessage().getChannel());

                channelModule.channelRepository().ensureChannelLoadedAsync(chanPeer);
            }
        }

        if (msg.getType() == MessageType.SERVICE) {
            loadServiceMessagePeers(msg);
        }
    }

    /**
     * Requests the users referenced by service messages about invited, kicked, joined
     * and newly registered users.
     */
    private void loadServiceMessagePeers(im.yzer.chat.data.model.message.Message msg) {
        // The cast relies on SERVICE messages carrying ServiceMessageContent.
        MessagesTypes.ServiceMessage serviceMessage = ((ServiceMessageContent) msg.getContent()).getProtoMessage();

        // Service cases other than these four refer to no extra users and are ignored.
        switch (serviceMessage.getMessageCase()) {
            case USERSINVITED:
                final List<Peers.UserPeer> invited = serviceMessage.getUsersInvited().getInvitedList();

                ensureUserPeersLoadedAsync(invited);
                break;
            case USERKICKED:
                final Peers.UserPeer kicked = serviceMessage.getUserKicked().getKicked();

                ensureUserPeerLoadedAsync(kicked);
                break;
            case CONTACTREGISTERED:
                final Peers.UserPeer regUser = serviceMessage.getContactRegistered().getUid();

                ensureUserPeerLoadedAsync(regUser);
                break;
            case USERSJOINED:
                final List<Peers.UserPeer> joined = serviceMessage.getUsersJoined().getJoinedList();

                ensureUserPeersLoadedAsync(joined);
                break;
            default:
                break;
        }
    }

    private void ensureUserPeerLoadedAsync(Peers.UserPeer userPeer) {
        final UserRepository userRepository = userModule.userRepository();
        final UserPeer peer = ProtoPeerConverter.fromProtoUserPeer(userPeer);

        userRepository.createIfAbsentAndScheduleLoadingAsync(peer);
    }

    /**
     * Converts the whole list at once. blockingGet returns immediately because the source is an
     * in-memory list. All users are then requested in one call; an empty list passes an empty
     * array.
     */
    private void ensureUserPeersLoadedAsync(List<Peers.UserPeer> protoUserPeers) {
        final UserRepository userRepository = userModule.userRepository();
        final List<UserPeer> invPeers = Observable.fromIterable(protoUserPeers)
                .map(ProtoPeerConverter::fromProtoUserPeer)
                .toList()
                .blockingGet();

        userRepository.createIfAbsentAndScheduleLoadingAsync(invPeers.toArray(new UserPeer[invPeers.size()]));
    }

    /**
     * Applies a read receipt, and the reader decides which ref moves. If the reader is the current
     * user, the last-read-by-me ref advances and the local unread count is recomputed; otherwise
     * the peer-read ref advances. The server unread count is always set. Example: peer-read ref at
     * 50 and an update carrying 40 leaves 50.
     */
    private Single<Boolean> processMessageRead(Messages.UpdateMessageRead read) {
        MessageRef lastReadRef = ProtoMessageConverter.fromProtoRefToRef(read.getLastMessage());
        Peer dialogPeer = ProtoPeerConverter.fromProtoPeer(read.getDialog());
        UserPeer readerPeer = ProtoPeerConverter.fromProtoUserPeer(read.getReader());
        final int unreadCountAfterConsume = read.getUnreadCount();

        Timber.d("UpdateMessageRead unreadCount=%d, %s %s %s", unreadCountAfterConsume, dialogPeer, readerPeer, lastReadRef);

        // Only the current user's own reads clear notifications for the dialog.
        if (userModule.getMyId() == readerPeer.getId()) {
            notificationModule.onMessageRead(dialogPeer, lastReadRef);
        }

        return dialogRepository.getOrCreateLocalAndUpdate(dialogPeer, dialogModifier -> {
            dialogModifier.setUnreadCount(unreadCountAfterConsume);

            if (read.getReader().getUserId() == userModule.getMyId()) {
                if (currentIsAbsentOrLessThan(dialogModifier.getLastReadByMeRef(), lastReadRef)) {
                    dialogModifier.setLastReadByMeRef(lastReadRef);
                }

                setDialogLocalUnreadCountAndLastRef(dialogModifier, unreadCountAfterConsume);

            } else if (currentIsAbsentOrLessThan(dialogModifier.getLastReadByPeerRef(), lastReadRef)) {
                dialogModifier.setLastReadByPeerRef(lastReadRef);
            }
        }).toSingleDefault(true);
    }

    /**
     * True when no ref is stored yet or the stored one sorts before right under
     * MessageRef.compareTo. Equal refs give false, so a repeated update changes nothing. Example:
     * current null gives true; current equal to right gives false.
     */
    private boolean currentIsAbsentOrLessThan(MessageRef current, MessageRef right) {
        return current == null || current.compareTo(right) < 0;
    }

    /**
     * Handles an incoming message. Peer loading and the notification start right away. If the
     * message is the user's own, its stored status is checked, and then the message is inserted
     * and the dialog updated.
     */
    private Single<Boolean> processUpdateNewMessage(Messages.UpdateNewMessage newMessage) {
        final im.yzer.chat.data.model.message.Message msg = ProtoMessageConverter.fromProtoMessage(newMessage.getMessage(), newMessage.getDialog());
        final int unreadCountAfterConsume = newMessage.getUnreadCount();
        final Peer peer = ProtoPeerConverter.fromProtoPeer(newMessage.getDialog());

        Timber.d("UpdateNewMessage unreadCount=%d %s from %s: %s", unreadCountAfterConsume, peer, msg.getSender(), msg.getReference());

        loadMessagePeersAsync(msg);
        notificationModule.onNewMessageFromUpdate(msg);

        // For the user's own message, the stored copy is looked up here, before the returned chain
        // performs the insert. A WAITING status means this update confirms a locally sent message,
        // so the send sound plays. The subscription is tracked in disposables and is independent
        // of the returned Single.
        if (msg.getSender().getId() == userModule.getMyId()) {
            disposables.add(messageRepository.loadMessageByRef(peer, msg.getReference())
                    .subscribe(savedMsg -> {
                        if (savedMsg.getStatus() == MessageStatus.WAITING) {
                            notificationModule.playSendSound(savedMsg.getPeer());
                        }
                    }, Timber::e));
        }


        // updateDialogOnMessage is called while the chain is built, so its reply lookup runs now,
        // before the insert. Only the dialog write waits for the insert to complete.
        return messageRepository.insert(msg)
                .andThen(updateDialogOnMessage(msg, unreadCountAfterConsume))
                .toSingleDefault(true);
    }

    /**
     * Updates the dialog for a new or edited message. The server unread count is set and the last
     * message advances only if this one is newer. The local unread count is then recomputed, and
     * the last known mention advances if the message mentions the user or replies to the user's
     * own message.
     */
    private Completable updateDialogOnMessage(im.yzer.chat.data.model.message.Message msg, int unreadCountAfterConsume) {
        // This is resolved outside the modifier lambda. A reply target that is not stored yet
        // returns null and is handled by a separate background request.
        final im.yzer.chat.data.model.message.Message replyMsg = resolveReplyToRef(msg);

        return dialogRepository.getOrCreateLocalAndUpdate(msg.getPeer(), dialogModifier -> {
            dialogModifier.setUnreadCount(unreadCountAfterConsume);

            if (currentIsAbsentOrLessThan(dialogModifier.getLastMessageRef(), msg.getReference())) {
                dialogModifier.setLastMessageRef(msg.getReference());
            }

            setDialogLocalUnreadCountAndLastRef(dialogModifier, unreadCountAfterConsume);

            setDialogLastKnownMention(msg, dialogModifier);
            updateLastMentionByReplied(replyMsg, msg, dialogModifier);
        });
    }

    /**
     * Keeps the local unread count in line with local reads. When the local read position is ahead
     * of the server's, the count is recalculated from local data.
     */
    private void setDialogLocalUnreadCountAndLastRef(Dialog dialogModifier, int unreadCountAfterConsume) {
        if (dialogModifier.isLocalReadByMeAfterServerReadByMe()) {
            final Optional<Integer> localUcOpt = dialogRepository.calculateLocalUnreadCount(dialogModifier);

            if (localUcOpt.isPresent()) {
                dialogModifier.setLocalUnreadCount(localUcOpt.get());
            } else {
                // unable to count local unread, fallback to server count
                dialogModifier.setLocalUnreadCount(unreadCountAfterConsume);

            }
        } else {
            // local read ref is not ahead of the server one, align it with the server state
            dialogModifier.setLocalLastReadByMeRef(dialogModifier.getLastReadByMeRef());
            dialogModifier.setLocalUnreadCount(unreadCountAfterConsume);
        }
    }

    /**
     * A reply to one of the current user's own messages counts as a mention, so the dialog's last
     * known mention can move to msg.
     */
    private void updateLastMentionByReplied(@Nullable im.yzer.chat.data.model.message.Message replyMsg, im.yzer.chat.data.model.message.Message msg, Dialog dialogModifier) {
        // if message not found skip, on nested loading will be handled separately
        if (replyMsg != null) {
            if (replyMsg.getSender().getId() == userModule.getMyId()) {
                updateLastKnownMentionForDialog(dialogModifier, msg);
            }
        }
    }

    /**
     * Returns the replied-to message when it is already stored, reading it synchronously.
     * Otherwise it returns null and starts a background API request, which later updates the
     * dialog's mention if the reply target was sent by the user. It also returns null when msg
     * replies to nothing.
     */
    @Nullable
    private im.yzer.chat.data.model.message.Message resolveReplyToRef(im.yzer.chat.data.model.message.Message msg) {
        MessageRef replyToRef = msg.getReplyTo();

        if (replyToRef != null) {
            final im.yzer.chat.data.model.message.Message fromDb = messageRepository.loadMessageByRef(msg.getPeer(), replyToRef).blockingGet();

            // message already exists in db, use it
            if (fromDb != null) {
                return fromDb;
            }
            // or fetch message from api in separate call
            else {
                // The filter lets through only reply targets sent by the current user, so the
                // dialog is written only in that case. The work runs on the computation scheduler
                // and is tracked in disposables.
                disposables.add(messageRepository.requestSeparateApiMessage(msg.getPeer(), replyToRef)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.computation())
                        .filter(actualMsg -> actualMsg.getSender().getId() == userModule.getMyId())
                        .flatMapCompletable(actualMessage -> dialogRepository
                                .getOrCreateLocalAndUpdate(msg.getPeer(), dialogModifier -> updateLastMentionByReplied(actualMessage, msg, dialogModifier)))
                        .subscribe(() -> Timber.d("reply message loaded %s %s", replyToRef, msg.getPeer()),
                                e -> Timber.e(e, "Couldn't load reply message %s %s", replyToRef, msg.getPeer())));
            }
        }

        return null;
    }

    /**
     * Scans a text message's mentions for a USER mention of the current user. The loop stops at
     * the first one that moves the ref, since any later match would offer the same message ref and
     * change nothing.
     */
    private void setDialogLastKnownMention(im.yzer.chat.data.model.message.Message msg, Dialog dialogModifier) {
        if (msg.getActualType() == MessageType.TEXT) {
            final MessagesTypes.TextMessage textMsg = ((TextMessageContent) msg.getActualContent()).getProtoMessage();

            for (Peers.Peer mentioned : textMsg.getMentionsList()) {
                if (mentioned.getPeerType() == Peers.PeerType.USER) {
                    final long mentionedUserId = mentioned.getId();

                    if (mentionedUserId == userModule.getMyId()) {
                        final boolean changed = updateLastKnownMentionForDialog(dialogModifier, msg);

                        if (changed) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the dialog's last known mention to msg only when msg is newer, and reports whether it
     * moved.
     */
    private boolean updateLastKnownMentionForDialog(Dialog dialogModifier, im.yzer.chat.data.model.message.Message msg) {
        if (currentIsAbsentOrLessThan(dialogModifier.getLastKnownMention(), msg.getReference())) {
            dialogModifier.setLastKnownMention(msg.getReference());
            return true;
        }
        return false;
    }

    /**
     * Applies an edit. The stored message is loaded and only its content and edited flag are
     * replaced, so its other stored fields are kept. It is saved, and then the same dialog update
     * used for new messages runs.
     */
    private Single<Boolean> processMessageUpdated(Messages.UpdateMessageUpdated messageUpdated) {
        final im.yzer.chat.data.model.message.Message updatedMsg = ProtoMessageConverter.fromProtoMessage(messageUpdated.getMessage(), messageUpdated.getDialog());

        loadMessagePeersAsync(updatedMsg);

        Timber.d("UpdateMessageUpdated unreadCount=%d %s from %s: %s", messageUpdated.getUnreadCount(), updatedMsg.getPeer(), updatedMsg.getSender(), updatedMsg.getReference());

        return messageRepository.loadMessageByRef(ProtoPeerConverter.fromProtoPeer(messageUpdated.getDialog()), updatedMsg.getReference())
                .flatMapCompletable(msg -> {
                    msg.setContent(updatedMsg.getContent());
                    msg.setEdited(updatedMsg.isEdited());

                    return messageRepository.update(msg);
                })
                .andThen(updateDialogOnMessage(updatedMsg, messageUpdated.getUnreadCount()))
                .toSingleDefault(true);
    }
}
