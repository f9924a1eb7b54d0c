/*
 * Mirrors server group events into the local group and member stores. process casts each of nine
 * group action types to its proto message and hands it to one apply method. Creation, a join
 * carrying the group, and a joined snapshot insert the group row and then refresh its member list
 * from the proto. Leave, kick and member changes touch single member rows, while group deletion
 * and the signed-in user leaving go through GroupModule.cleanUpGroup. Every handled path returns a
 * Single that emits true once its storage work completes; unhandled actions return null.
 */
package im.yzer.chat.api.client.update;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.convert.ProtoGroupConverter;
import im.yzer.chat.data.convert.ProtoGroupMemberConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.group.member.GroupMember;
import im.yzer.chat.data.model.group.member.GroupMemberRepository;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GroupUpdateProcessor extends AbstractProcessor {


    private final GroupRepository groupRepository;
    private final UserRepository userRepository;
    private final GroupMemberRepository groupMemberRepository;
    private final MessageRepository messageRepository;
    private final DialogRepository dialogRepository;
    private final DataManager.Repositories repositories;
    private final GroupModule groupModule;
    private final Prefs prefs;


    @Inject
    public GroupUpdateProcessor(DataManager.Repositories repositories, GroupModule groupModule, Prefs prefs) {
        this.groupRepository = repositories.groupRepository();
        this.userRepository = repositories.userRepository();
        this.groupMemberRepository = repositories.groupMemberRepository();
        this.messageRepository = repositories.messageRepository();
        this.dialogRepository = repositories.dialogRepository();
        this.repositories = repositories;
        this.groupModule = groupModule;
        this.prefs = prefs;
    }


    @Override
    public Single<Boolean> process(ActionType action,
                                   Message message,
                                   long mesSeq) throws InvalidProtocolBufferException {
        // Each case assumes the message matches the action's proto type; a mismatch fails the
        // cast.
        switch (action) {
            case UpdateGroupCreated:
                return applyUpdateGroupCreated((Groups.UpdateGroupCreated) message);
            case UpdateGroupChanged:
                return applyUpdateGroupChanged((Groups.UpdateGroupChanged) message);
            case UpdateLeaved:
                return applyUpdateUserLeaved((Groups.UpdateLeaved) message);
            case UpdateKicked:
                return applyUpdateUserKicked((Groups.UpdateKicked) message);
            case UpdateMemberChanged:

                return applyUpdateMemberChanged((Groups.UpdateMemberChanged) message);
            case UpdateJoined:
                return applyUpdateJoined((Groups.UpdateJoined) message);
            case UpdateGroupInvited:
                return applyUpdateInvited((Groups.UpdateInvited) message);
            case UpdateGroupDeleted:
                return applyUpdateGroupDeleted((Groups.UpdateGroupDeleted) message);
            case UpdateGroupSnapshot:
                return applyGroupSnapshot((Groups.UpdateGroupSnapshot) message);
        }
        // Actions outside the switch return null rather than a Single.
        return null;
    }

    private Single<Boolean> applyUpdateGroupDeleted(Groups.UpdateGroupDeleted update) {
        GroupPeer groupPeer = ProtoPeerConverter.fromProtoGroupPeer(update.getGroupPeer());
        // Deleting a group uses the same cleanup as the signed-in user leaving it.
        return groupModule.cleanUpGroup(groupPeer)
                .toSingleDefault(true);
    }

    private Single<Boolean> applyGroupSnapshot(Groups.UpdateGroupSnapshot update) {
        // joined decides the outcome. True stores the full group and its members; false removes
        // the local group by the id taken from the group peer, not from the group body.
        if (update.getJoined()) {
            Group group = ProtoGroupConverter.fromProtoGroup(update.getGroup());
            return groupRepository.insert(group)
                    .andThen(this.groupModule.updateGroupMembersByProtoGroup(update.getGroup()))
                    .toSingleDefault(true);
        } else {
            return groupRepository.delete(update.getGroupPeer().getGroupId())
                    .toSingleDefault(true);
        }
    }

    private Single<Boolean> applyUpdateJoined(Groups.UpdateJoined update) {
        if (update.hasGroup()) {
            Groups.Group group = update.getGroup();
            // A join carrying the full group is stored like a creation, with 0 passed where a
            // creation passes its random id.
            return groupRepository.insert(ProtoGroupConverter.fromProtoGroup(group, 0L))
                    .andThen(this.groupModule.updateGroupMembersByProtoGroup(update.getGroup())).toSingleDefault(true);
        } else {
            // Without a group body only the joining user is added, stamped with the device's
            // current time in milliseconds.
            GroupMember member = new GroupMember(ProtoPeerConverter.fromProtoUserPeer(update.getJoined()),
                    ProtoPeerConverter.fromProtoGroupPeer(update.getGroupPeer()),
                    System.currentTimeMillis(),
                    false,false);
            return groupMemberRepository.addMember(member)
                    .toSingleDefault(true);
        }
    }

    private Single<Boolean> applyUpdateMemberChanged(Groups.UpdateMemberChanged update) {
        GroupPeer groupPeer = ProtoPeerConverter.fromProtoGroupPeer(update.getGroupPeer());
        // getOrCreate makes sure a group row exists before the member is written; its result is
        // otherwise ignored.
        return groupRepository.getOrCreate(groupPeer)
                .flatMapCompletable(l -> {
                    return groupMemberRepository.updateMember(ProtoGroupMemberConverter.fromProtoMember(update.getGroupPeer(), update.getMember()));
                })
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateInvited(Groups.UpdateInvited update) {
        // Invitations are acknowledged with true and change nothing locally.
        return Single.just(true);
    }

    private Single<Boolean> applyUpdateUserLeaved(Groups.UpdateLeaved update) {
        // When the leaving user is the signed-in user, the whole group is cleaned up locally. For
        // anyone else, only that member row is deleted.
        GroupPeer groupPeer = ProtoPeerConverter.fromProtoGroupPeer(update.getGroupPeer());
        // The comparison runs when this method is called, not on subscription.
        if (prefs.getAuthPrefsAccess().getCurrentUserPeer().get().getId() == update.getLeaved().getUserId()) {
            return groupModule.cleanUpGroup(groupPeer)
                    .toSingleDefault(true);
        } else {
            return groupMemberRepository.deleteMember(groupPeer, ProtoPeerConverter.fromProtoUserPeer(update.getLeaved())).toSingleDefault(true);
        }

    }

    private Single<Boolean> applyUpdateUserKicked(Groups.UpdateKicked update) {
        // A kick removes just the kicked user's member row for the group; the group itself stays
        // stored.
        return groupMemberRepository.deleteMember(ProtoPeerConverter.fromProtoGroupPeer(update.getGroupPeer()),
                ProtoPeerConverter.fromProtoUserPeer(update.getKicked())).toSingleDefault(true);
    }

    /**
     * The update's random id is handed to the converter together with the group. The member list
     * is written only after the insert completes.
     */
    private Single<Boolean> applyUpdateGroupCreated(Groups.UpdateGroupCreated update) throws InvalidProtocolBufferException {
        Groups.Group protoGroup = update.getGroup();
        return groupRepository.insert(ProtoGroupConverter.fromProtoGroup(protoGroup, update.getRandomId()))
                .andThen(this.groupModule.updateGroupMembersByProtoGroup(update.getGroup())).toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateGroupChanged(
            Groups.UpdateGroupChanged update) {
        // Whatever group GroupModule emits is replaced by true.
        return groupModule.updateGroupByProto(update.getGroup()).map((g) -> true);
    }

}
