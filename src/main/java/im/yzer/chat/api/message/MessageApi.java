/*
 * Declares the message operations the chat client performs against the server. Sending, editing,
 * reading, deleting, forwarding, liking and clearing history each yield a Completable, while the
 * history and statistics queries yield a Single list.
 */
package im.yzer.chat.api.message;

import com.annimon.stream.Optional;

import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageStats;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface MessageApi {
    Completable sendMessage(Message message);

    Completable updateMessage(Message message);

    Completable markMessageRead(Peer peer, MessageRef ref);

    Completable clearMessageHistory(Peer peer, MessageRef ref);

    Completable deleteMessages(Peer peer, List<MessageRef> messages);

    Completable deleteMessagesForMe(Peer peer, List<MessageRef> messages);

    Completable forwardMessage(Peer sourcePeer, Peer to, MessageRef ref, long date, long rid);

    Completable markChannelMessagesRead(ChannelPeer peer, List<MessageRef> messages);

    /**
     * newerThan is optional; when it is absent, the implementation sends the history query without
     * a reference, and limit is forwarded unchanged.
     */
    Single<List<Message>> queryHistory(Peer peer, int limit, Optional<MessageRef> newerThan);

    Completable like(ChannelPeer peer, MessageRef messageId);

    Completable removeLike(ChannelPeer peer, MessageRef messageId);

    Single<List<MessageStats>> queryMessageStats(ChannelPeer peer, List<MessageRef> references);
}
