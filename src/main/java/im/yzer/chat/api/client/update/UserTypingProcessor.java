/*
 * Turns incoming start-typing and stop-typing events into calls on the dialog module's typing
 * component. `process` picks a handler by action type. Each handler converts the sender and dialog
 * from protobuf into domain peers, asks the user repository to create or load the sender, and then
 * forwards the event with its timestamp. The returned Single emits true once the typing
 * notification completes.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.MessagesTyping;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserTypingProcessor extends AbstractProcessor {
    private final DialogModule dialogModule;
    private final MessageRepository messageRepository;
    private final UserRepository userRepository;


    @Inject
    public UserTypingProcessor(DialogModule dialogModule, DataManager.Repositories repositories) {
        this.dialogModule = dialogModule;
        this.messageRepository = repositories.messageRepository();
        this.userRepository = repositories.userRepository();
    }

    @Override
    @Nullable
    public Single<Boolean> process(ActionType type, Message msg, long seq) throws InvalidProtocolBufferException {
        switch (type) {
            case EventStartTyping:
                return processEventStartTyping(((MessagesTyping.EventStartTyping) msg));
            case EventStopTyping:
                return processEventStopTyping(((MessagesTyping.EventStopTyping) msg));
        }
        return null;
    }

    private Single<Boolean> processEventStartTyping(MessagesTyping.EventStartTyping event) {
        long date = event.getTimestamp();
        // The sender and the dialog are converted separately because the dialog may be any peer
        // kind, while the sender is always a user peer.
        UserPeer sender = ProtoPeerConverter.fromProtoUserPeer(event.getUser());
        Peer peer= ProtoPeerConverter.fromProtoPeer(event.getDialog());

        // The result of this call is not awaited, so the typing notification can go out before the
        // sender's user record has been loaded.
        userRepository.createIfAbsentAndScheduleLoadingAsync(sender);
        // `toSingleDefault(true)` turns the completion of `notifyStartTyping` into a true
        // emission; an error from the notification reaches the caller instead.
        return dialogModule.typing().notifyStartTyping(peer, sender, date).toSingleDefault(true);
    }

    private Single<Boolean> processEventStopTyping(MessagesTyping.EventStopTyping event) {
        long date = event.getTimestamp();
        UserPeer sender = ProtoPeerConverter.fromProtoUserPeer(event.getUser());
        Peer peer = ProtoPeerConverter.fromProtoPeer(event.getDialog());

        userRepository.createIfAbsentAndScheduleLoadingAsync(sender);
        // Mirrors the start path, so both events leave the sender record in the same state before
        // notifying.
        return dialogModule.typing().notifyStopTyping(peer, sender, date).toSingleDefault(true);
    }

}
