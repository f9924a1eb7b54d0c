/*
 * Turns server privacy-settings protobufs into UserPrivacySettings models, one model per entry,
 * reusing the peer converter to build the user field.
 */
package im.yzer.chat.data.convert;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettings;

import java.util.List;

public class ProtoPrivacyConverter {

    public static List<UserPrivacySettings> fromProtoPrivacySettings(List<Privacy.UserPrivacySettings> userPrivacySettings) {
        // List overload; each entry is converted by the single-item overload below, keeping order.
        return Stream.of(userPrivacySettings).map(ProtoPrivacyConverter::fromProtoPrivacySettings).toList();
    }

    public static UserPrivacySettings fromProtoPrivacySettings(Privacy.UserPrivacySettings privacySettings) {
        // The proto flags are copied in the order banned, calls, messages, group invite, channel
        // invite, and the last constructor argument is always null.
        return new UserPrivacySettings(
                ProtoPeerConverter.fromProtoUserPeer(privacySettings.getUser()),
                privacySettings.getBanned(),
                privacySettings.getCallsAllowed(),
                privacySettings.getMessagesAllowed(),
                privacySettings.getGroupInviteAllowed(),
                privacySettings.getChannelInviteAllowed(),
                null
        );
    }
}
