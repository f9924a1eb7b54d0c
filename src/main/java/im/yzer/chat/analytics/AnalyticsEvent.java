/*
 * Fixed set of analytics event identifiers, grouped by blank lines into registration and account,
 * own profile and contacts, chat, profile actions, calls, group, channel, settings, security and
 * technical connection events.
 */
package im.yzer.chat.analytics;

/**
 * The constants carry no fields or methods, so each event is told apart only by its name and
 * ordinal; reordering them changes the ordinals.
 */
public enum AnalyticsEvent {
    RegChoiceCountry,
    RegSendCodeAgain,
    RegCallMeBack,
    RegDone,
    DeleteAccountDone,
    ChangePhoneSendCodeAgain,
    ChangePhoneCallMeBack,
    ChangePhoneDone,
    RegProfile,
    RegProfileTranslate,
    RegProfileTranslateLang,
    RegProfileSex,
    RegProfilePhoto,

    MyProfile,
    MyProfileEdit,
    ContactAllowAccess,
    ContactInvite,

    Chat,
    ChatCall,
    ChatVideo,
    ChatProfile,
    GroupSenderProfile,

    ChatTranslateAuto,
    ChatTranslateLang,
    ChatNotifications,
    ChatMuteForPeriod,
    ChatNotificationsSound,
    ChatClear,
    ChatBlock,
    ChatDelete,
    ChatCreate,

    ProfileCall,
    ProfileVideo,
    ProfileChat,
    ProfileEdit,

    SelectContactCall,
    CallHistoryCall,

    Group,
    GroupTranslateAuto,
    GroupTranslateLang,
    GroupNotifications,
    GroupMuteForPeriod,
    GroupNotificationsSound,
    GroupDelete,
    GroupCreate,
    Channel,

    ChannelTranslateAuto,
    ChannelTranslateLang,
    ChannelNotifications,
    ChannelMuteForPeriod,
    ChannelNotificationsSound,
    ChannelDelete,
    ChannelCreate,

    SettingEditBtn,
    SettingEdit,
    SettingNick,
    SettingNickShare,
    SettingNickCancel,
    SettingNickDone,
    SettingTranslateLang,
    SettingProfileSex,
    SettingTranslateAuto,
    SettingWallCover,
    SettingNotifications,
    SettingLogOut,

    SecurityLogOut,

    TechConnect,
    TechConnectFail,

    TechNoCountry
}
