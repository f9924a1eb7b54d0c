/*
 * Implements PrivacyApi by building one protobuf command or query per call and handing it to the
 * protocol client. Each settings update sends a CommandUpdatePrivacySettings that carries a single
 * category (calls, invites, statuses, reads or profile) with enabled set to true. User lists are
 * converted from UserPeer models with ProtoPeerConverter. The settings query converts its response
 * back with ProtoPrivacyConverter, and the single-peer query reuses the list query.
 */
package im.yzer.chat.api.privacy;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.convert.ProtoPrivacyConverter;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettings;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

public class PrivacyApiImpl implements PrivacyApi {

    private final ProtocolClientInternalFacade protocolClient;

    public PrivacyApiImpl(ProtocolClientInternalFacade protocolClient) {
        this.protocolClient = protocolClient;
    }

    @Override
    public Completable updateCallsPrivacy(Privacy.Allow allow, List<Peers.UserPeer> whitelist) {
        // The whitelist is passed through as protocol peers with no conversion, and the time table
        // sets only a "UTC" time zone.
        Privacy.CommandUpdatePrivacySettings call = Privacy.CommandUpdatePrivacySettings.newBuilder()
                .setCalls(Privacy.CallsPrivacySettings.newBuilder()
                        .setAllow(allow)
                        .addAllWhitelist(whitelist)
                        .setEnabled(true)
                        .setTimeTable(Privacy.TimeTableSetting.newBuilder()
                                .setTimeZone("UTC")
                                .build())
                        .build())
                .build();
        return protocolClient.post(ActionType.CommandUpdatePrivacySettings, call);
    }

    @Override
    public Completable updateInvitePrivacy(Privacy.Allow groups, Privacy.Allow channels) {
        Privacy.CommandUpdatePrivacySettings call = Privacy.CommandUpdatePrivacySettings.newBuilder()
                .setInvites(Privacy.InvitePrivacySettings.newBuilder()
                        .setGroups(groups)
                        .setChannels(channels)
                        .setEnabled(true)
                        .build())
                .build();
        return protocolClient.post(ActionType.CommandUpdatePrivacySettings, call);
    }

    @Override
    public Completable updateOnlinePrivacy(boolean showOnline) {
        // Only the statuses block is set, so the other categories stay unset in this command; the
        // read, invite and profile updates follow the same single-block pattern.
        Privacy.CommandUpdatePrivacySettings call = Privacy.CommandUpdatePrivacySettings.newBuilder()
                .setStatuses(Privacy.StatusPrivacySettings.newBuilder()
                        .setEnabled(true)
                        .setShowOnline(showOnline)
                        .build())
                .build();
        return protocolClient.post(ActionType.CommandUpdatePrivacySettings, call);
    }

    @Override
    public Completable updateReadPrivacy(boolean showRead) {
        Privacy.CommandUpdatePrivacySettings call = Privacy.CommandUpdatePrivacySettings.newBuilder()
                .setReads(Privacy.MessageReadPrivacySettings.newBuilder()
                        .setEnabled(true)
                        .setShowRead(showRead)
                        .build())
                .build();
        return protocolClient.post(ActionType.CommandUpdatePrivacySettings, call);
    }

    @Override
    public Completable updateProfilePrivacy(Privacy.Allow phoneSeenBy, Privacy.Allow emailSeenBy) {
        Privacy.CommandUpdatePrivacySettings call = Privacy.CommandUpdatePrivacySettings.newBuilder()
                .setProfile(Privacy.ProfilePrivacySettings.newBuilder()
                        .setPhoneSeenBy(phoneSeenBy)
                        .setEmailSeenBy(emailSeenBy)
                        .setEnabled(true)
                        .build())
                .build();
        return protocolClient.post(ActionType.CommandUpdatePrivacySettings, call);
    }

    @Override
    public Completable banUser(UserPeer user) {
        // The model peer is converted to its protocol form before it goes into the command.
        return protocolClient.post(ActionType.CommandBanUser, Privacy.CommandBanUser.newBuilder()
                .setUser(ProtoPeerConverter.toProtoUserPeer(user)).build());
    }

    @Override
    public Completable unbanUser(UserPeer user) {
        return protocolClient.post(ActionType.CommandUnbanUser, Privacy.CommandUnbanUser.newBuilder()
                .setUser(ProtoPeerConverter.toProtoUserPeer(user)).build());
    }

    @Override
    public Completable unbanUsers(List<UserPeer> users) {
        // The whole list goes out in one CommandUnbanUsers request rather than as one unbanUser
        // call per user.
        return protocolClient.post(ActionType.CommandUnbanUsers, Privacy.CommandUnbanUsers.newBuilder()
                .addAllUsers(ProtoPeerConverter.toProtoUserPeerList(users)).build());
    }

    @Override
    public Single<List<UserPrivacySettings>> querySettings(final List<UserPeer> users) {
        // Unlike post, send names the expected response class, and map turns the reply's settings
        // list into UserPrivacySettings models.
        return protocolClient.send(ActionType.QueryPrivacySettings, Privacy.ResultPrivacySettings.class,
                Privacy.QueryPrivacySettings.newBuilder().addAllUsers(ProtoPeerConverter.toProtoUserPeerList(users))
                        .build()).map(response -> ProtoPrivacyConverter.fromProtoPrivacySettings(response.getSettingsList()));
    }

    @Override
    public Single<UserPrivacySettings> querySettings(UserPeer peer) {
        // Wraps the peer in a one-element list and takes the first result. If the reply holds no
        // settings, list.get(0) throws and the Single ends with that error instead of a value.
        return querySettings(Collections.singletonList(peer)).map(list -> list.get(0));
    }

    @Override
    public Completable addToCallWhitelist(List<UserPeer> users) {
        // Whitelist edits use their own commands with converted peers, unlike updateCallsPrivacy,
        // which puts its whitelist inside the calls settings block.
        return protocolClient.post(ActionType.CommandAddToCallWhitelist, Privacy.CommandAddToCallWhitelist.newBuilder()
                .addAllUsers(ProtoPeerConverter.toProtoUserPeerList(users)).build());
    }

    @Override
    public Completable removeFromCallWhitelist(List<UserPeer> users) {
        // Same shape as addToCallWhitelist, but with the remove command.
        return protocolClient.post(ActionType.CommandRemoveFromCallWhitelist, Privacy.CommandRemoveFromCallWhitelist.newBuilder()
                .addAllUsers(ProtoPeerConverter.toProtoUserPeerList(users)).build());
    }


}
