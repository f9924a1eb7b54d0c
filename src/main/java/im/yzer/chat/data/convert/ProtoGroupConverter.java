/*
 * Turns a server group message into a Group model. The one-argument form is for callers with no
 * known owner and passes 0L as the owner id.
 */
package im.yzer.chat.data.convert;

import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.GroupPeer;

public class ProtoGroupConverter {

    public static Group fromProtoGroup(Groups.Group protoGroup) {
        return fromProtoGroup(protoGroup, 0L);
    }

    /**
     * The avatar is read without a presence check, so a missing avatar arrives as protobuf's
     * default instance.
     */
    public static Group fromProtoGroup(Groups.Group protoGroup, long ownerId) {
        return new Group(
            new GroupPeer(
                protoGroup.getId(),
                protoGroup.getAccessHash()
            ),
            ownerId,
            protoGroup.getCreateDate(),
            protoGroup.getTitle(),
            protoGroup.getAbout(),
            protoGroup.getAvatar(),
            protoGroup.getIsDeleted()
        );
    }

}
