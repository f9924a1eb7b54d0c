/*
 * Maps server auth session messages to AuthSession models, either one at a time or over a list;
 * the list method keeps the input order.
 */
package im.yzer.chat.data.convert;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.data.model.session.AuthSession;

import java.util.List;

public class ProtoAuthSessionConverter {

    public static AuthSession fromProtoSession(Auth.AuthSession protoSession) {
        // toByteArray gives the model its own copy of the device hash bytes.
        return new AuthSession(
            protoSession.getId(),
            protoSession.getAppId(),
            protoSession.getAppTitle(),
            protoSession.getDeviceHash().toByteArray(),
            protoSession.getDeviceTitle(),
            protoSession.getAuthTime()
        );
    }

    public static List<AuthSession> fromProtoSessionList(List<Auth.AuthSession> protoSessionList) {
        return Stream.of(protoSessionList).map(ProtoAuthSessionConverter::fromProtoSession).toList();
    }

}
