/*
 * Applies call-history updates: calls in a history update are converted and passed to the call
 * module, and a deleted call is removed from the call repository by id and caller. Both
 * collaborators are field-injected after construction, so injection must finish before process
 * runs.
 */
package im.yzer.chat.api.client.update;

import com.annimon.stream.Stream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.convert.ProtoWebRtcConverter;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallRepository;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class CallUpdateProcessor extends AbstractProcessor {

    /**
     * Package-visible so the members injector in this package can assign them; they stay null
     * until it does.
     */
    @Inject CallModule callModule;
    @Inject CallRepository callRepository;

    @Inject
    public CallUpdateProcessor() {

    }

    @Override
    public Single<Boolean> process(ActionType type, Message message, long transactionId) throws InvalidProtocolBufferException {
        switch (type) {
            case UpdateCallHistory: return applyUpdateCallHistory(((Webrtc.UpdateCallHistory) message));
            case UpdateCallHistoryDeleted: return applyUpdateCallDeleted(((Webrtc.UpdateCallHistoryDeleted) message));
        }

        return null;
    }

    /**
     * Converts every proto call in list order and hands the whole list to onCallHistory in one
     * call, emitting true when it completes.
     */
    private Single<Boolean> applyUpdateCallHistory(Webrtc.UpdateCallHistory message) {
        Timber.d("Apply UpdateCallHistory %s", message);
        return callModule.onCallHistory(Stream.of(message.getCallsList())
                .map(ProtoWebRtcConverter::fromProtoCall)
                .toList())
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateCallDeleted(Webrtc.UpdateCallHistoryDeleted message) {
        Timber.d("Apply UpdateCallDeleted %s", message);
        // A call is identified by both its call id and the caller's user peer, so both go into the
        // Ref.
        return callRepository.delete(new Call.Ref(message.getCallId(), ProtoPeerConverter.fromProtoUserPeer(message.getCaller())))
                .toSingleDefault(true);
    }
}
