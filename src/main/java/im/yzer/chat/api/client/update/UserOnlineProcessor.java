/*
 * Keeps users' online state current from server events. process accepts online and offline events,
 * and both pass the event's user peer and timestamp to updateUserOnline with a true or false flag.
 * updateUserOnline converts the peer and writes the state through UserRepository.
 */
package im.yzer.chat.api.client.update;

import static im.yzer.chat.data.convert.ProtoPeerConverter.fromProtoUserPeer;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Online.EventUserOffline;
import im.yzer.chat.api.proto.Online.EventUserOnline;
import im.yzer.chat.api.proto.Peers.UserPeer;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class UserOnlineProcessor extends AbstractProcessor {

    private final UserRepository userRepository;

    @Inject
    public UserOnlineProcessor(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * Any other action type returns null. msg must already be the class matching type, or the cast
     * throws ClassCastException.
     */
    @Nullable
    @Override
    public Single<Boolean> process(ActionType type, Message msg, long id) throws InvalidProtocolBufferException {
        switch (type) {
            case EventUserOnline: {
                return processEventUserOnline((EventUserOnline) msg);
            }
            case EventUserOffline: {
                return processEventUserOffline((EventUserOffline) msg);
            }
        }
        return null;
    }

    private Single<Boolean> processEventUserOffline(EventUserOffline msg) {
        return updateUserOnline(msg.getUser(), msg.getTimestamp(), false);
    }

    private Single<Boolean> processEventUserOnline(EventUserOnline msg) {
        return updateUserOnline(msg.getUser(), msg.getTimestamp(), true);
    }

    /**
     * The Single emits true once the repository's Completable finishes. A repository error is
     * passed on as the Single's error, so the result is never false.
     */
    private Single<Boolean> updateUserOnline(UserPeer peer, long time, boolean isOnline) {
        Timber.d("Update user %d %s at %d", peer.getUserId(), isOnline ? "online" : "offline", time);
        return userRepository
            .updateUserOnline(fromProtoUserPeer(peer), time, isOnline)
            .toSingleDefault(true);
    }
}
