/*
 * Maps each numeric wire id of the chat protocol to a constant that knows how to decode that
 * message's protobuf body from an InputStream. Every constant hands its id and a parseFrom
 * reference to the constructor, which stores both and registers the constant in a SparseArray kept
 * in the nested Holder class. Readers first resolve an incoming id with findById or findMaybeById,
 * then call parse on the resulting constant with a stream holding that message's bytes. The lookup
 * table is filled once, while the enum constants are created, and is only read after that.
 */
package im.yzer.chat.api.client;

import android.util.SparseArray;

import com.annimon.stream.Optional;
import com.google.protobuf.Message;

import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.ConfigOuterClass;
import im.yzer.chat.api.proto.Contacts;
import im.yzer.chat.api.proto.Dialogs;
import im.yzer.chat.api.proto.Features;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.Invites;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTyping;
import im.yzer.chat.api.proto.Notifications;
import im.yzer.chat.api.proto.Online;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.api.proto.Search;
import im.yzer.chat.api.proto.Translates;
import im.yzer.chat.api.proto.Updates;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;

import java.io.InputStream;

/**
 * Ids are written partly in decimal and partly in hex, and the same value in either form is one
 * key. For example, 1280 equals 0x0500 and 0x0600 equals 1536. Declaration order is not id order,
 * and nothing here depends on it. Only the id passed to the constructor matters for lookup.
 */
public enum ActionType {
    /**
     * Id 0 is registered like every other constant, so findById(0) returns this constant rather
     * than an empty Optional. It is the only constant built with a null parser.
     */
    @SuppressWarnings("UnusedDeclaration") Unknown(0x00, null),

    // Responses
    ResponseOK(768, Common.ResponseOK::parseFrom),
    /**
     * Generic OK and error replies are decoded into Common message types. The same pattern holds
     * through the whole enum: the method reference, not the constant's name, decides which
     * protobuf class the bytes become.
     */
    ResponseError(769, Common.ResponseError::parseFrom),

    // Authorization
    QueryAuthSessions(256, Auth.QueryAuthSessions::parseFrom),
    /**
     * In this block a query, request or start call is declared next to its reply, and the reply
     * takes the next id. For example, 256 is paired with 257 and 258 with 259.
     */
    ResultAuthSessions(257, Auth.ResultAuthSessions::parseFrom),

    RequestStartAuth(258, Auth.RequestStartAuth::parseFrom),
    ResponseStartAuth(259, Auth.ResponseStartAuth::parseFrom),
    RequestAuthorize(260, Auth.RequestAuthorize::parseFrom),
    ResponseAuthorize(261, Auth.ResponseAuthorize::parseFrom),

    CommandTerminateSessions(262, Auth.CommandTerminateSessions::parseFrom),
    CommandTerminateAllSessions(263, Auth.CommandTerminateAllSessions::parseFrom),

    UpdateSessionsTerminated(264, Auth.UpdateSessionsTerminated::parseFrom),


    // Profile
    RequestCurrentAuthSession(272, Auth.RequestCurrentAuthSession::parseFrom),
    /**
     * Profile ids run 272 to 277 and then jump to 289 to 291. Values in the gap are simply not
     * registered, so looking them up yields nothing.
     */
    ResponseCurrentAuthSession(273, Auth.ResponseCurrentAuthSession::parseFrom),

    RequestStartDeleteProfile(274, Auth.RequestStartDeleteProfile::parseFrom),
    ResponseStartDeleteProfile(275, Auth.ResponseStartDeleteProfile::parseFrom),

    CommandDeleteProfile(276, Auth.CommandDeleteProfile::parseFrom),

    UpdateProfileDeleted(277, Auth.UpdateProfileDeleted::parseFrom),

    RequestStartChangePhone(289, Auth.RequestStartChangePhone::parseFrom),
    ResponseStartChangePhone(290, Auth.ResponseStartChangePhone::parseFrom),
    CommandChangePhone(291, Auth.CommandChangePhone::parseFrom),


    // Contacts
    QuerySearchContacts(1280, Contacts.QuerySearchContacts::parseFrom),
    /**
     * CommandSetContactName (1296) and UpdateContactNameSetted (1297) are declared among the 1280s
     * block but sit well above it numerically. Because lookup is by key, their position among the
     * declarations has no effect.
     */
    ResultSearchContacts(1281, Contacts.ResultSearchContacts::parseFrom),

    CommandImportContacts(1282, Contacts.CommandImportContacts::parseFrom),
    CommandAddContacts(1283, Contacts.CommandAddContacts::parseFrom),
    CommandRemoveContacts(1284, Contacts.CommandRemoveContacts::parseFrom),

    CommandSetContactName(1296, Contacts.CommandSetContactName::parseFrom),

    UpdateImportedContacts(1285, Contacts.UpdateImportedContacts::parseFrom),
    UpdateImportedContactRegistered(1286, Contacts.UpdateImportedContactRegistered::parseFrom),
    UpdateAddedContacts(1287, Contacts.UpdateAddedContacts::parseFrom),
    UpdateRemovedContacts(1288, Contacts.UpdateRemovedContacts::parseFrom),
    UpdateContactsSnapshot(1289, Contacts.UpdateContactsSnapshot::parseFrom),

    UpdateContactNameSetted(1297, Contacts.UpdateContactNameSetted::parseFrom),


    // Dialogs
    CommandCreateDialog(0x0600, Dialogs.CommandCreateDialog::parseFrom),
    /**
     * This id is 0x0608 but is declared before 0x0603 and 0x0602. Keep each hex value unique when
     * adding dialog constants, because SparseArray.put replaces an existing key.
     */
    CommandFavouriteDialog(0x0608, Dialogs.CommandFavouriteDialog::parseFrom),
    CommandDeleteDialog(0x0603, Dialogs.CommandDeleteDialog::parseFrom),
    CommandMuteDialog(0x0602, Dialogs.CommandMuteDialog::parseFrom),

    UpdateDialogCreated(0x0604, Dialogs.UpdateDialogCreated::parseFrom),
    UpdateDialogsChanged(0x0605, Dialogs.UpdateDialogsChanged::parseFrom),
    UpdateDialogDeleted(0x0606, Dialogs.UpdateDialogDeleted::parseFrom),
    UpdateDialogsSnapshot(0x0607, Dialogs.UpdateDialogsSnapshot::parseFrom),


    // Search
    QuerySearchUser(0x0B04, Search.QuerySearchUser::parseFrom),
    /**
     * Search ids are hex. 0x0B04 is 2820 and its result 0x0B05 is 2821, following the same
     * request-then-reply-at-next-id layout.
     */
    ResultSearchUser(0x0B05, Search.ResultSearchUser::parseFrom),

    QuerySearchChannels(0x0B09, Search.QuerySearchChannels::parseFrom),
    ResultSearchChannels(0x0B0A, Search.ResultSearchChannels::parseFrom),


    // Cluster
    RequestAppendEntries(3328, Updates.RequestAppendEntries::parseFrom),
    /**
     * These constants decode with classes from Updates even though they sit under a different
     * heading. Moving one between headings or renaming it does not change the protobuf type it
     * produces.
     */
    ResponseAppendEntries(3329, Updates.ResponseAppendEntries::parseFrom),
    RequestInstallSnapshot(3330, Updates.RequestInstallSnapshot::parseFrom),
    ResponseInstallSnapshot(3331, Updates.ResponseInstallSnapshot::parseFrom),

    // Users
    UpdateNop(3829, Users.UpdateNop::parseFrom),
    /**
     * UpdateNop (3829) is declared ahead of QueryUsers (3584) although its id is higher. The table
     * is keyed by id, so ordering the declarations differently would not alter any lookup.
     */
    QueryUsers(3584, Users.QueryUsers::parseFrom),
    ResultUsers(3585, Users.ResultUsers::parseFrom),
    /**
     * The Safe variants use 3826 and 3827 and decode into their own Users message classes,
     * separate from QueryUsers and ResultUsers at 3584 and 3585.
     */
    SafeQueryUsers(3826, Users.SafeQueryUsers::parseFrom),
    SafeResultUsers(3827, Users.SafeResultUsers::parseFrom),

    CommandChangeNickname(3586, Users.CommandChangeNickname::parseFrom),
    CommandChangeFullname(3587, Users.CommandChangeFullname::parseFrom),
    CommandChangeSex(3588, Users.CommandChangeSex::parseFrom),
    CommandChangeAvatar(3589, Users.CommandChangeAvatar::parseFrom),
    CommandChangeAbout(3590, Users.CommandChangeAbout::parseFrom),
    /**
     * Email change uses 3604, and its update uses 3605, outside the 3586 to 3592 command run. Any
     * new Users id must avoid every value already listed here, not just the neighbouring ones.
     */
    CommandChangeEmail(3604, Users.CommandChangeEmail::parseFrom),
    CommandChangePreferredLanguages(3591, Users.CommandChangePreferredLanguages::parseFrom),
    CommandChangeTimeZone(3592, Users.CommandChangeTimeZone::parseFrom),

    UpdateChangedNickname(3593, Users.UpdateChangedNickname::parseFrom),
    UpdateChangedFullname(3594, Users.UpdateChangedFullname::parseFrom),
    UpdateChangedSex(3595, Users.UpdateChangedSex::parseFrom),
    UpdateChangedAvatar(3596, Users.UpdateChangedAvatar::parseFrom),
    UpdateChangedAbout(3597, Users.UpdateChangedAbout::parseFrom),
    UpdateChangedPreferredLanguages(3598, Users.UpdateChangedPreferredLanguages::parseFrom),
    UpdateChangedTimeZone(3599, Users.UpdateChangedTimeZone::parseFrom),

    UpdateChangedPhone(3603, Users.UpdateChangedPhone::parseFrom),
    UpdateChangedEmail(3605, Users.UpdateChangedEmail::parseFrom),

    UpdateUserSnapshot(3600, Users.UpdateUserSnapshot::parseFrom),


    // Channels

    // Operations
    QueryChannels(0x0200, Channels.QueryChannels::parseFrom),
    /**
     * Channel ids start at 0x0200, which is 512. Query/Result pairs again occupy consecutive ids,
     * such as 0x0202 with 0x0203.
     */
    ResultChannels(0x0201, Channels.ResultChannels::parseFrom),
    QueryFullChannels(0x0202, Channels.QueryFullChannels::parseFrom),
    ResultFullChannels(0x0203, Channels.ResultFullChannels::parseFrom),

    /**
     * Channels and Groups both define a RequestInviteUsers message. Enum constant names must be
     * unique, so the channel and group variants are told apart by a suffix while each points at
     * its own outer class.
     */
    RequestInviteUsersChannel(0x0228, Channels.RequestInviteUsers::parseFrom),
    ResponseInviteUsersChannel(0x0229, Channels.ResponseInviteUsers::parseFrom),
    RequestSubscribeUsers(0x022A, Channels.RequestSubscribeUsers::parseFrom),
    ResponseSubscribeUsers(0x022B, Channels.ResponseSubscribeUsers::parseFrom),
    RequestCreateChannel(0x022C, Channels.RequestCreateChannel::parseFrom),
    ResponseCreateChannel(0x022D, Channels.ResponseCreateChannel::parseFrom),

    /**
     * Channel role and profile commands occupy 0x0204 to 0x020F. Values 0x020C and 0x020D are not
     * registered here.
     */
    CommandChannelGrantOwner(0x0204, Channels.CommandGrantOwner::parseFrom),
    CommandChannelRevokeOwner(0x0205, Channels.CommandRevokeOwner::parseFrom),
    CommandChannelGrantAdmin(0x0206, Channels.CommandGrantAdmin::parseFrom),
    CommandChannelRevokeAdmin(0x0207, Channels.CommandRevokeAdmin::parseFrom),
    CommandChangeShortname(0x0208, Channels.CommandChangeShortname::parseFrom),
    CommandChannelChangeTitle(0x0209, Channels.CommandChangeTitle::parseFrom),
    CommandChangeChannelAbout(0x020A, Channels.CommandChangeAbout::parseFrom),
    CommandChangeChannelAvatar(0x020B, Channels.CommandChangeAvatar::parseFrom),
    CommandSubscribeByPeer(0x020E, Channels.CommandSubscribeByPeer::parseFrom),
    CommandUnsubscribe(0x020F, Channels.CommandUnsubscribe::parseFrom),

    CommandDeleteChannel(0x021C, Channels.CommandDeleteChannel::parseFrom),

    CommandChannelTransferOwnership(0x021E, Channels.CommandTransferOwnership::parseFrom),

    // Updates
    UpdateSubscribersCountChanged(0x0212, Channels.UpdateSubscribersCountChanged::parseFrom),
    /**
     * The channel update block runs 0x0212 to 0x021D. CommandDeleteChannel (0x021C) sits between
     * the updates numerically even though it is declared earlier.
     */
    UpdateSubscriptionChanged(0x0213, Channels.UpdateSubscriptionChanged::parseFrom),
    UpdateChannelCreated(0x0214, Channels.UpdateChannelCreated::parseFrom),
    UpdateChannelChanged(0x0215, Channels.UpdateChannelChanged::parseFrom),
    UpdateChannelInvited(0x0216, Channels.UpdateInvited::parseFrom),
    UpdateSubscribed(0x0217, Channels.UpdateSubscribed::parseFrom),
    UpdateUnsubscribed(0x0218, Channels.UpdateUnsubscribed::parseFrom),
    UpdateChannelSnapshot(0x0219, Channels.UpdateChannelSnapshot::parseFrom),
    UpdateUsersSubscribed(0x021A, Channels.UpdateUsersSubscribed::parseFrom),
    UpdateUserUnsubscribed(0x021B, Channels.UpdateUserUnsubscribed::parseFrom),

    UpdateChannelDeleted(0x021D, Channels.UpdateChannelDeleted::parseFrom),

    // Groups
    // Operations
    QueryGroups(0x0800, Groups.QueryGroups::parseFrom),
    /**
     * Group ids start at 0x0800, which is 2048. They mirror the channel layout, using separate
     * Groups message classes for the commands with matching names.
     */
    ResultGroups(0x0801, Groups.ResultGroups::parseFrom),
    QueryGetGroupInviteUrl(0x0802, Groups.QueryInviteUrl::parseFrom),
    ResultGetGroupInviteUrl(0x0803, Groups.ResultInviteUrl::parseFrom),

    CommandGroupGrantOwner(0x0804, Groups.CommandGrantOwner::parseFrom),
    CommandGroupRevokeOwner(0x0805, Groups.CommandRevokeOwner::parseFrom),
    CommandGroupGrantAdmin(0x0806, Groups.CommandGrantAdmin::parseFrom),
    CommandGroupRevokeAdmin(0x0807, Groups.CommandRevokeAdmin::parseFrom),
    CommandGroupChangeTitle(0x0809, Groups.CommandChangeTitle::parseFrom),
    CommandGroupChangeAbout(0x080A, Groups.CommandChangeAbout::parseFrom),
    CommandGroupChangeAvatar(0x080B, Groups.CommandChangeAvatar::parseFrom),

    CommandDeleteGroup(0x0820, Groups.CommandDeleteGroup::parseFrom),

    /**
     * TransferOwnership (0x0823) is declared before Kick (0x0822). Either order registers the same
     * keys.
     */
    CommandGroupTransferOwnership(0x0823, Groups.CommandTransferOwnership::parseFrom),
    CommandKick(0x0822, Groups.CommandKick::parseFrom),

    RequestJoinUsers(0x0825, Groups.RequestJoinUsers::parseFrom),
    ResponseJoinUsers(0x0826, Groups.ResponseJoinUsers::parseFrom),
    RequestInviteUsersGroup(0x0827, Groups.RequestInviteUsers::parseFrom),
    ResponseInviteUsersGroup(0x0828, Groups.ResponseInviteUsers::parseFrom),
    RequestCreateGroup(0x0829, Groups.RequestCreateGroup::parseFrom),
    ResponseCreateGroup(0x082A, Groups.ResponseCreateGroup::parseFrom),

    CommandLeave(0x080D, Groups.CommandLeave::parseFrom),
    CommandJoinGroupByToken(0x080E, Groups.CommandJoinGroupByToken::parseFrom),
    CommandJoinGroupByPeer(0x080F, Groups.CommandJoinGroupByPeer::parseFrom),

    // Updates
    UpdateGroupCreated(0x0811, Groups.UpdateGroupCreated::parseFrom),
    UpdateGroupChanged(0x0812, Groups.UpdateGroupChanged::parseFrom),
    UpdateLeaved(0x0814, Groups.UpdateLeaved::parseFrom),
    UpdateKicked(0x0815, Groups.UpdateKicked::parseFrom),
    UpdateJoined(0x0816, Groups.UpdateJoined::parseFrom),
    UpdateGroupInvited(0x0817, Groups.UpdateInvited::parseFrom),
    UpdateGroupSnapshot(0x0818, Groups.UpdateGroupSnapshot::parseFrom),
    UpdateMemberChanged(0x0819, Groups.UpdateMemberChanged::parseFrom),

    UpdateGroupDeleted(0x0821, Groups.UpdateGroupDeleted::parseFrom),


    // Sync
    CommandUpdateConfig(0x0400, ConfigOuterClass.CommandUpdateConfig::parseFrom),
    /**
     * The config sync pair uses 0x0400 and 0x0401 and decodes with ConfigOuterClass types.
     */
    UpdateSyncConfig(0x0401, ConfigOuterClass.UpdateSyncConfig::parseFrom),


    // Messaging
    QueryHistory(0x0900, Messages.QueryHistory::parseFrom),
    /**
     * Messaging ids start at 0x0900, which is 2304. Command ids are not contiguous: 0x0906 and
     * 0x090C are absent, and the later commands jump to 0x0911 through 0x0915.
     */
    ResultHistory(0x0901, Messages.ResultHistory::parseFrom),
    QueryMessageStats(0x0902, Messages.QueryMessageStats::parseFrom),
    ResultMessageStats(0x0903, Messages.ResultMessageStats::parseFrom),
    CommandSendMessage(0x0904, Messages.CommandSendMessage::parseFrom),
    CommandUpdateMessage(0x0905, Messages.CommandUpdateMessage::parseFrom),
    CommandMessageRead(0x0907, Messages.CommandMessageRead::parseFrom),
    CommandMessagesRead(0x0912, Messages.CommandMessagesRead::parseFrom),
    CommandMessagesLike(0x0913, Messages.CommandMessagesLike::parseFrom),
    CommandMessagesRemoveLike(0x0914, Messages.CommandMessagesRemoveLike::parseFrom),
    CommandDeleteMessages(0x0908, Messages.CommandDeleteMessages::parseFrom),
    CommandDeleteMessagesForMe(0x0915, Messages.CommandDeleteMessagesForMe::parseFrom),
    CommandForwardMessage(0x0911, Messages.CommandForwardMessage::parseFrom),
    CommandClearHistory(0x0909, Messages.CommandClearHistory::parseFrom),

    UpdateNewMessage(0x090A, Messages.UpdateNewMessage::parseFrom),
    UpdateMessageUpdated(0x090B, Messages.UpdateMessageUpdated::parseFrom),
    UpdateMessageRead(0x090D, Messages.UpdateMessageRead::parseFrom),
    UpdateMessagesDeleted(0x090E, Messages.UpdateMessagesDeleted::parseFrom),
    UpdateClearHistory(0x090F, Messages.UpdateClearHistory::parseFrom),
    UpdateMessagesSnapshot(0x0910, Messages.UpdateMessagesSnapshot::parseFrom),

    // Typing
    RequestStartTyping(0x09E0, MessagesTyping.RequestStartTyping::parseFrom),
    /**
     * Typing ids 0x09E0 to 0x09E3 lie inside the 0x09xx range but well above the messaging block.
     * The two Request types are outgoing calls and the two Event types are their incoming
     * counterparts.
     */
    RequestStopTyping(0x09E1, MessagesTyping.RequestStopTyping::parseFrom),
    EventStartTyping(0x09E2, MessagesTyping.EventStartTyping::parseFrom),
    EventStopTyping(0x09E3, MessagesTyping.EventStopTyping::parseFrom),


    // Webrtc
    QueryCallHistoryByRef(0x0F19, Webrtc.QueryCallHistoryByRef::parseFrom),
    /**
     * Call history by reference (0x0F19, 0x0F1A) is declared before the general call history pair
     * (0x0F00, 0x0F01).
     */
    ResultCallHistoryByRef(0x0F1A, Webrtc.ResultCallHistoryByRef::parseFrom),
    QueryCallHistory(0x0F00, Webrtc.QueryCallHistory::parseFrom),
    ResultCallHistory(0x0F01, Webrtc.ResultCallHistory::parseFrom),

    // Calls
    CommandDoCall(0x0F02, Webrtc.CommandDoCall::parseFrom),
    /**
     * Call commands span 0x0F02 to 0x0F0B plus 0x0F1D, 0x0F1F and 0x0F20, interleaved numerically
     * with the events and updates below. A new call id has to be checked against every constant
     * under the Webrtc heading.
     */
    CommandBroadcastCandidates(0x0F03, Webrtc.CommandBroadcastCandidates::parseFrom),
    CommandBroadcastSessionDescription(0x0F04, Webrtc.CommandBroadcastSessionDescription::parseFrom),
    CommandKeepAlive(0x0F05, Webrtc.CommandKeepAlive::parseFrom),
    CommandRingingIncication(0x0F06, Webrtc.CommandRingingIndication::parseFrom),
    CommandAnswerCall(0x0F07, Webrtc.CommandAnswerCall::parseFrom),
    CommandRejectCall(0x0F08, Webrtc.CommandRejectCall::parseFrom),
    CommandCancelCall(0x0F09, Webrtc.CommandCancelCall::parseFrom),
    CommandCallConnected(0x0F0A, Webrtc.CommandCallConnected::parseFrom),
    CommandDeleteCallHistory(0x0F20, Webrtc.CommandDeleteCallHistory::parseFrom),
    CommandBye(0x0F0B, Webrtc.CommandBye::parseFrom),
    CommandBusy(0x0F1D, Webrtc.CommandBusy::parseFrom),
    CommandCallLogEvent(0x0F1F, Webrtc.CommandCallLogEvent::parseFrom),

    EventOutgoingCall(0x0F0C, Webrtc.EventOutgoingCall::parseFrom),
    EventCallOffer(0x0F0D, Webrtc.EventCallOffer::parseFrom),
    EventCandidates(0x0F0E, Webrtc.EventCandidates::parseFrom),
    EventSessionDescription(0x0F0F, Webrtc.EventSessionDescription::parseFrom),
    EventKeepAlive(0x0F10, Webrtc.EventKeepAlive::parseFrom),
    EventRingingIndication(0x0F11, Webrtc.EventRingingIndication::parseFrom),
    EventCallRejected(0x0F12, Webrtc.EventCallRejected::parseFrom),
    EventCallCanceled(0x0F13, Webrtc.EventCallCanceled::parseFrom),
    EventCallAnswer(0x0F14, Webrtc.EventCallAnswer::parseFrom),
    EventCallAnswered(0x0F15, Webrtc.EventCallAnswered::parseFrom),
    EventCallConnected(0x0F16, Webrtc.EventCallConnected::parseFrom),
    EventBye(0x0F17, Webrtc.EventBye::parseFrom),
    EventBusy(0x0F1E, Webrtc.EventBusy::parseFrom),

    UpdateCallHistory(0x0F18, Webrtc.UpdateCallHistory::parseFrom),
    UpdateCallHistoryDeleted(0x0F21, Webrtc.UpdateCallHistoryDeleted::parseFrom),


    // Online
    QueryOnline(0x1000, Online.QueryOnline::parseFrom),
    /**
     * Online query and result use 0x1000 and 0x1001. The user presence events jump ahead to 0x10A0
     * and 0x10A1.
     */
    ResultOnline(0x1001, Online.ResultOnline::parseFrom),

    RequestSetOnline(0x1002, Online.RequestSetOnline::parseFrom),
    RequestSetOffline(0x1003, Online.RequestSetOnline::parseFrom),

    EventUserOnline(0x10A0, Online.EventUserOnline::parseFrom),
    EventUserOffline(0x10A1, Online.EventUserOffline::parseFrom),

    // Files
    RequestUploadFile(0x0700, Files.RequestUploadFile::parseFrom),
    /**
     * File transfer ids run 0x0700 to 0x070C, paired request and response at consecutive ids.
     * 0x0708 is not registered.
     */
    ResponseUploadFile(0x0701, Files.ResponseUploadFile::parseFrom),
    RequestSaveBigFile(0x0702, Files.RequestSaveBigFile::parseFrom),
    ResponseSaveBigFile(0x0703, Files.ResponseSaveBigFile::parseFrom),
    RequestGetFileUrl(0x0704, Files.RequestGetFileUrl::parseFrom),
    ResponseGetFileUrl(0x0705, Files.ResponseGetFileUrl::parseFrom),
    RequestFileContent(0x0706, Files.RequestFileContent::parseFrom),
    ResponseFileContent(0x0707, Files.ResponseFileContent::parseFrom),

    RequestUploadFileUrl(0x0709, Files.RequestUploadFileUrl::parseFrom),
    ResponseUploadFileUrl(0x070A, Files.ResponseUploadFileUrl::parseFrom),

    RequestCreateAvatar(0x070B, Files.RequestCreateAvatar::parseFrom),
    ResponseCreateAvatar(0x070C, Files.ResponseCreateAvatar::parseFrom),


    // Translates
    QueryTranslateMessages(0x1100, Translates.QueryTranslateMessages::parseFrom),
    /**
     * Translation commands use 0x1100 to 0x1104, and updates start at 0x11A0.
     * UpdateLanguageChanged (0x11A4) is declared before 0x11A1 to 0x11A3.
     */
    ResultTranslateMessages(0x1101, Translates.ResultTranslateMessages::parseFrom),
    CommandEnableTranslate(0x1102, Translates.CommandEnableTranslate::parseFrom),
    CommandDisableTranslate(0x1103, Translates.CommandDisableTranslate::parseFrom),
    CommandChangeLanguage(0x1104, Translates.CommandChangeLanguage::parseFrom),

    UpdateMessageTranslated(0x11A0, Translates.UpdateMessageTranslated::parseFrom),
    UpdateLanguageChanged(0x11A4, Translates.UpdateLanguageChanged::parseFrom),
    UpdateTranslateEnabled(0x11A1, Translates.UpdateTranslateEnabled::parseFrom),
    UpdateTranslateDisabled(0x11A2, Translates.UpdateTranslateDisabled::parseFrom),
    UpdateTranslatesSnapshot(0x11A3, Translates.UpdateTranslatesSnapshot::parseFrom),


    // Notifications
    RequestRegisterGooglePush(0x0A00, Notifications.RequestRegisterGooglePush::parseFrom),
    /**
     * Push registration only has request types here. No response constant is declared for 0x0A00
     * or 0x0A01.
     */
    RequestUnregisterGooglePush(0x0A01, Notifications.RequestUnregisterGooglePush::parseFrom),

    // Invites
    QueryResolveShortname(0x1300, Invites.QueryResolveShortname::parseFrom),
    /**
     * Shortname and token resolution share the 0x13xx range, each query followed by its result at
     * the next id.
     */
    ResultResolveShortname(0x1301, Invites.ResultResolveShortname::parseFrom),
    QueryResolveToken(0x1302, Invites.QueryResolveToken::parseFrom),
    ResultResolveToken(0x1303, Invites.ResultResolveToken::parseFrom),

    // Features
    QueryFeatures(0x1401, Features.QueryFeatures::parseFrom),
    /**
     * Feature ids start at 0x1401. Nothing is registered at 0x1400.
     */
    ResultFeatures(0x1402, Features.ResultFeatures::parseFrom),

    // Privacy
    QueryPrivacySettings(0x1707, Privacy.QueryPrivacySettings::parseFrom),
    /**
     * Privacy ids mix a low run (0x1700 to 0x1708) with a high run (0x17F1 to 0x17F6). Declaration
     * order follows neither run.
     */
    ResultPrivacySettings(0x1708, Privacy.ResultPrivacySettings::parseFrom),

    CommandUpdatePrivacySettings(0x1700, Privacy.CommandUpdatePrivacySettings::parseFrom),

    CommandBanUser(0x1701, Privacy.CommandBanUser::parseFrom),
    CommandUnbanUser(0x1702, Privacy.CommandUnbanUser::parseFrom),
    CommandUnbanUsers(0x17F1, Privacy.CommandUnbanUsers::parseFrom),

    CommandAddToCallWhitelist(0x17F3, Privacy.CommandAddToCallWhitelist::parseFrom),
    CommandRemoveFromCallWhitelist(0x17F4, Privacy.CommandRemoveFromCallWhitelist::parseFrom),

    UpdateAddedToCallWhitelist(0x17F5, Privacy.UpdateAddedToCallWhitelist::parseFrom),
    UpdateRemovedFromCallWhitelist(0x17F6, Privacy.UpdateRemovedFromCallWhitelist::parseFrom),

    UpdatePrivacySettings(0x1703, Privacy.UpdatePrivacySettings::parseFrom),
    UpdateUserBanned(0x1704, Privacy.UpdateUserBanned::parseFrom),
    UpdateUserUnbanned(0x1705, Privacy.UpdateUserUnbanned::parseFrom),

    UpdateUsersUnbanned(0x17F2, Privacy.UpdateUsersUnbanned::parseFrom),

    /**
     * The semicolon ends the constant list, and the fields and methods below follow it. A new
     * constant must go before this line and end with a comma.
     */
    UpdatePrivacySettingsSnapshot(0x1706, Privacy.UpdatePrivacySettingsSnapshot::parseFrom);

    /**
     * Wire id used as the key in Holder.ACTION_BY_ID and returned by getId. It is fixed per
     * constant.
     */
    private final int id;
    /**
     * Decoder reference taken from a protobuf parseFrom(InputStream) method. Its io.reactivex
     * Function type is why apply, and therefore parse, is declared to throw Exception.
     */
    private final Function<InputStream, Message> parse;

    /**
     * Runs once per constant during the enum's class initialization, in declaration order.
     */
    ActionType(int id, Function<InputStream, Message> parse) {
        this.id = id;

        this.parse = parse;

        // Registering here builds the id lookup as a side effect of creating each constant, with
        // no separate table to keep in step. If two constants share an id, the one declared later
        // replaces the earlier one in the SparseArray.
        Holder.ACTION_BY_ID.put(id, this);
    }

    /**
     * The cast is unchecked, so the result type T is whatever the caller assigns it to. If that
     * type differs from the parser's actual message class, the ClassCastException appears at the
     * caller's assignment rather than inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends Message> T parse(InputStream buffer) throws Exception {
        // Protobuf's parseFrom(InputStream) reads until the stream ends, so the stream passed in
        // must contain exactly one message's bytes. Any parse or IO failure from the decoder
        // propagates out of this call.
        return (T) this.parse.apply(buffer);
    }

    /**
     * Returns the same key used for lookup, so findById(x.getId()) gives back x as long as ids are
     * unique.
     */
    public int getId() {
        return this.id;
    }

    public static Optional<ActionType> findById(int id) {
        // SparseArray.get returns null for an unregistered key, and Optional.ofNullable turns that
        // into an empty Optional. An unknown wire id therefore comes back empty instead of
        // throwing.
        return Optional.ofNullable(Holder.ACTION_BY_ID.get(id));
    }

    public static Maybe<ActionType> findMaybeById(int id) {
        // Performs the same lookup as findById. The possibly null result is handed to
        // RxDao.maybeNullable, so the caller gets an Rx Maybe instead of an Optional.
        return RxDao.maybeNullable(Holder.ACTION_BY_ID.get(id));
    }

    /* id lookup kept outside the enum so the constructors can fill it */
    static class Holder {
        /**
         * Holder is initialized the first time the first ActionType constructor touches this
         * field, so the array already exists when Unknown registers itself. A SparseArray keyed by
         * int avoids boxing the ids.
         */
        private static final SparseArray<ActionType> ACTION_BY_ID = new SparseArray<>();
    }
}
