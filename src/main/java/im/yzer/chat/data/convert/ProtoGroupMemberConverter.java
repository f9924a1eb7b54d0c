/*
 * Builds GroupMember models from member messages. A member message names only the user, so the
 * caller's group peer is converted and attached to each result.
 */
package im.yzer.chat.data.convert;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.group.member.GroupMember;

import java.util.List;

public class ProtoGroupMemberConverter {

    public static GroupMember fromProtoMember(Peers.GroupPeer groupPeer, Groups.Member protoMember) {
        return new GroupMember(
            ProtoPeerConverter.fromProtoUserPeer(protoMember.getUser()),
            ProtoPeerConverter.fromProtoGroupPeer(groupPeer),
            protoMember.getDate(),
            protoMember.getIsAdmin(),
            protoMember.getIsOwner()
        );
    }

    /**
     * The same group peer is converted again for each element, and order follows the input list.
     */
    public static List<GroupMember> fromProtoMembers(Peers.GroupPeer groupPeer, List<Groups.Member> protoMembers) {
        return Stream.of(protoMembers).map(member -> fromProtoMember(groupPeer, member)).toList();
    }

}
