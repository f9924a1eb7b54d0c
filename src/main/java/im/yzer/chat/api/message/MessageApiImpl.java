/*
 * Turns message model objects into protobuf commands and queries, hands them to the protocol
 * client facade and maps any replies back into model objects. Peers and references go through
 * ProtoPeerConverter and ProtoMessageConverter. Commands whose reply is unused either go through
 * post, which already yields a Completable, or through send with the reply dropped by
 * ignoreElement. Each request is built when the method is called, so a conversion error is thrown
 * from the call itself rather than emitted by the returned stream.
 */
package im.yzer.chat.api.message;

import com.annimon.stream.Optional;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.data.convert.ProtoMessageConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageStats;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class MessageApiImpl implements MessageApi {

    private final Random random = new Random();

    /**
     * This is the facade that every method here sends its request through; it is set once in the
     * constructor.
     */
    private final ProtocolClientInternalFacade client;

    public MessageApiImpl(final ProtocolClientInternalFacade client) {
        this.client = client;
    }

    @Override
    public Completable sendMessage(final Message message) {
        Timber.d("Sending message %s, peer %s", message.getReference(), message.getPeer());
        final Messages.CommandSendMessage sendMessageCommand = Messages.CommandSendMessage.newBuilder()
                .setMessage(ProtoMessageConverter.toProtoMessage(message))
                .setDialog(ProtoPeerConverter.toProtoPeer(message.getPeer()))
                .build();
        // ignoreElement discards whatever the facade's Single emits and completes when it
        // succeeds, while a failure is still passed on as an error.
        return client.send(ActionType.CommandSendMessage, sendMessageCommand)
                .ignoreElement();
    }

    @Override
    public Completable updateMessage(final Message message) {
        Timber.d("Editing message %s, peer %s", message.getReference(), message.getPeer());
        final Messages.CommandUpdateMessage updateMessageCommand = Messages.CommandUpdateMessage.newBuilder()
                .setMessage(ProtoMessageConverter.toProtoMessage(message))
                .setDialog(ProtoPeerConverter.toProtoPeer(message.getPeer()))
                .build();
        // Unlike sendMessage, an edit goes through post, so the facade itself supplies the
        // Completable and no reply is unwrapped here.
        return client.post(ActionType.CommandUpdateMessage, updateMessageCommand);
    }

    @Override
    public Completable markMessageRead(final Peer peer, final MessageRef ref) {
        Timber.d("MarkMessageRead peer %s, message %s", peer, ref);
        final Messages.CommandMessageRead messagesRead = Messages.CommandMessageRead.newBuilder()
                .setMessage(ProtoMessageConverter.toProtoRef(ref))
                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                .build();
        return client.send(ActionType.CommandMessageRead, messagesRead)
                .ignoreElement();
    }

    @Override
    public Completable deleteMessages(final Peer peer, final List<MessageRef> list) {
        Timber.d("Delete message %s for peer %s", list, peer);
        // An empty list makes no request at all: the returned Completable is already complete, so
        // deleting zero messages never reaches the server.
        if (list.isEmpty()) return Completable.complete();
        final Messages.CommandDeleteMessages deleteMessages = Messages.CommandDeleteMessages.newBuilder()
                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                .addAllMessages(ProtoMessageConverter.toProtoRef(list))
                .build();
        return client.post(ActionType.CommandDeleteMessages, deleteMessages);
    }

    @Override
    public Completable deleteMessagesForMe(final Peer peer, final List<MessageRef> list) {
        Timber.d("Delete messages for me %s for peer %s", list, peer);
        // This uses the same empty-list shortcut as deleteMessages: nothing is sent and completion
        // is immediate.
        if (list.isEmpty()) return Completable.complete();
        final Messages.CommandDeleteMessagesForMe deleteMessagesForMe = Messages.CommandDeleteMessagesForMe.newBuilder()
                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                .addAllMessages(ProtoMessageConverter.toProtoRef(list))
                .build();
        return client.post(ActionType.CommandDeleteMessagesForMe, deleteMessagesForMe);
    }

    @Override
    public Completable forwardMessage(final Peer sourcePeer, final Peer to,
                                      final MessageRef ref, final long date, final long rid) {
        Timber.d("Forward message %s from %s to %s", ref, sourcePeer, to);
        // sourceRef identifies the message inside sourcePeer's dialog, and date and rid are set as
        // the caller passes them; this method neither generates nor checks them.
        final Messages.CommandForwardMessage sendMessageCommand = Messages.CommandForwardMessage.newBuilder()
                .setSourceDialog(ProtoPeerConverter.toProtoPeer(sourcePeer))
                .setDialog(ProtoPeerConverter.toProtoPeer(to))
                .setDate(date)
                .setRandomId(rid)
                .setSourceRef(ProtoMessageConverter.toProtoRef(ref))
                .build();
        return client.post(ActionType.CommandForwardMessage, sendMessageCommand);
    }

    @Override
    public Completable markChannelMessagesRead(final ChannelPeer peer, final List<MessageRef> messages) {
        // Sorts the caller's list in place by MessageRef's natural order before it is logged and
        // converted, so the caller sees its list reordered and must pass a mutable one; for
        // example, refs held as [c, a, b] go out as [a, b, c] under that ordering.
        Collections.sort(messages);
        Timber.d("MarkMessagesRead peer %s, messages %s", peer, messages);
        final Messages.CommandMessagesRead messagesRead = Messages.CommandMessagesRead.newBuilder()
                .addAllMessages(ProtoMessageConverter.toProtoRef(messages))
                .setChannel(ProtoPeerConverter.toProtoChannelPeer(peer))
                .build();
        return client.send(ActionType.CommandMessagesRead, messagesRead)
                .ignoreElement();
    }

    @Override
    public Completable like(final ChannelPeer peer, final MessageRef messageId) {
        // like and removeLike each put a single reference into the repeated messages field,
        // although the command can hold several.
        final Messages.CommandMessagesLike command = Messages.CommandMessagesLike.newBuilder()
                .setChannel(ProtoPeerConverter.toProtoChannelPeer(peer))
                .addMessages(ProtoMessageConverter.toProtoRef(messageId))
                .build();
        return client.post(ActionType.CommandMessagesLike, command);
    }

    @Override
    public Completable removeLike(final ChannelPeer peer, final MessageRef messageId) {
        final Messages.CommandMessagesRemoveLike command = Messages.CommandMessagesRemoveLike.newBuilder()
                .setChannel(ProtoPeerConverter.toProtoChannelPeer(peer))
                .addMessages(ProtoMessageConverter.toProtoRef(messageId))
                .build();
        return client.post(ActionType.CommandMessagesRemoveLike, command);
    }

    @Override
    public Completable clearMessageHistory(final Peer peer, final MessageRef ref) {
        Timber.d("Clearing message history for peer %s with latest %s", peer, ref);
        final Messages.CommandClearHistory clearHistory = Messages.CommandClearHistory.newBuilder()
                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                .setLastMessage(ProtoMessageConverter.toProtoRef(ref))
                .build();
        // ref is sent as lastMessage alongside the dialog, marking the latest message the clear
        // applies to.
        return client.post(ActionType.CommandClearHistory, clearHistory);
    }

    @Override
    public Single<List<Message>> queryHistory(final Peer peer, final int limit, final Optional<MessageRef> first) {
        Timber.d("QueryHistory peer %s, first %s, limit %d", peer, first, limit);
        final Messages.QueryHistory.Builder builder = Messages.QueryHistory.newBuilder()
                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                .setLimit(limit);
        // When first is absent, the query carries only the dialog and the limit, and setFirst is
        // never called on the builder.
        if (first.isPresent()) {
            builder.setFirst(ProtoMessageConverter.toProtoRef(first.get()));
        }
        final Messages.QueryHistory history = builder.build();
        // The typed ResultHistory is logged, then flattened into its messages, and each message is
        // converted with the peer this query was made for. toList keeps the order in which the
        // server returned them and yields an empty list when the reply has none.
        return client.send(ActionType.QueryHistory, Messages.ResultHistory.class, history)
                .doOnSuccess(result -> Timber.d("QueryHistory returned %d messages", result.getMessagesCount()))
                .flatMapObservable(result -> Observable.fromIterable(result.getMessagesList()))
                .map(message -> ProtoMessageConverter.fromProtoMessage(message, peer))
                .toList();
    }

    @Override
    public Single<List<MessageStats>> queryMessageStats(
            final ChannelPeer peer,
            final List<MessageRef> references
    ) {
        final Messages.QueryMessageStats stats = Messages.QueryMessageStats.newBuilder()
                .setChannel(ProtoPeerConverter.toProtoChannelPeer(peer))
                .addAllMessages(ProtoMessageConverter.toProtoRef(references))
                .build();
        // The reply's whole stats list is converted in one call to fromProtoStats; references are
        // sent in the caller's order and are not sorted as they are in markChannelMessagesRead.
        return client.send(ActionType.QueryMessageStats, Messages.ResultMessageStats.class, stats)
                .map(resultStats -> ProtoMessageConverter.fromProtoStats(resultStats.getStatsList()));
    }
}
