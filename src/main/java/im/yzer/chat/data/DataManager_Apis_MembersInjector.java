/*
 * Fills the eleven API references of an already constructed DataManager.Apis holder.
 * injectMembers() pulls one value from each stored Provider and writes it straight into the
 * matching field through a one-line static setter. DataManager_Apis_Factory calls the same static
 * setters when it builds a fresh holder, so both paths share one assignment per field. The setters
 * do no checking: a null argument is stored as null, and a second call replaces whatever reference
 * was there.
 */
package im.yzer.chat.data;

import dagger.MembersInjector;

import im.yzer.chat.api.auth.AuthApi;
import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.contact.ContactApi;
import im.yzer.chat.api.group.GroupApi;
import im.yzer.chat.api.invite.InviteApi;
import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.notifications.NotificationApi;
import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.api.user.UserApi;

import javax.inject.Provider;

public final class DataManager_Apis_MembersInjector implements MembersInjector<DataManager.Apis> {
  /**
   * Providers are held rather than their values, so each injectMembers() call asks every Provider
   * again.
   */
  private final Provider<AuthApi> authApiProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<GroupApi> groupApiProvider;

  private final Provider<ChannelApi> channelApiProvider;

  private final Provider<TranslateApi> translateApiProvider;

  private final Provider<NotificationApi> notificationApiProvider;

  private final Provider<DialogApi> dialogApiProvider;

  private final Provider<ConfigApi> configApiProvider;

  private final Provider<InviteApi> inviteApiProvider;

  private final Provider<PrivacyApi> privacyApiProvider;

  private final Provider<ContactApi> contactApiProvider;

  public DataManager_Apis_MembersInjector(Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<GroupApi> groupApiProvider,
      Provider<ChannelApi> channelApiProvider, Provider<TranslateApi> translateApiProvider,
      Provider<NotificationApi> notificationApiProvider, Provider<DialogApi> dialogApiProvider,
      Provider<ConfigApi> configApiProvider, Provider<InviteApi> inviteApiProvider,
      Provider<PrivacyApi> privacyApiProvider, Provider<ContactApi> contactApiProvider) {
    this.authApiProvider = authApiProvider;
    this.userApiProvider = userApiProvider;
    this.groupApiProvider = groupApiProvider;
    this.channelApiProvider = channelApiProvider;
    this.translateApiProvider = translateApiProvider;
    this.notificationApiProvider = notificationApiProvider;
    this.dialogApiProvider = dialogApiProvider;
    this.configApiProvider = configApiProvider;
    this.inviteApiProvider = inviteApiProvider;
    this.privacyApiProvider = privacyApiProvider;
    this.contactApiProvider = contactApiProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface, so callers depend only on
   * injectMembers() and not on this class.
   */
  public static MembersInjector<DataManager.Apis> create(Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<GroupApi> groupApiProvider,
      Provider<ChannelApi> channelApiProvider, Provider<TranslateApi> translateApiProvider,
      Provider<NotificationApi> notificationApiProvider, Provider<DialogApi> dialogApiProvider,
      Provider<ConfigApi> configApiProvider, Provider<InviteApi> inviteApiProvider,
      Provider<PrivacyApi> privacyApiProvider, Provider<ContactApi> contactApiProvider) {
    return new DataManager_Apis_MembersInjector(authApiProvider, userApiProvider, groupApiProvider, channelApiProvider, translateApiProvider, notificationApiProvider, dialogApiProvider, configApiProvider, inviteApiProvider, privacyApiProvider, contactApiProvider);
  }

  @Override
  public void injectMembers(DataManager.Apis instance) {
    // Assignments run in this fixed order, one Provider call each. If, say, the seventh provider
    // (dialog) throws, the first six fields on the passed instance are already overwritten, while
    // the dialog field and the four after it keep their previous values.
    injectAuthApi(instance, authApiProvider.get());
    injectUserApi(instance, userApiProvider.get());
    injectGroupApi(instance, groupApiProvider.get());
    injectChannelApi(instance, channelApiProvider.get());
    injectTranslateApi(instance, translateApiProvider.get());
    injectNotificationApi(instance, notificationApiProvider.get());
    injectDialogApi(instance, dialogApiProvider.get());
    injectConfigApi(instance, configApiProvider.get());
    injectInviteApi(instance, inviteApiProvider.get());
    injectPrivacyApi(instance, privacyApiProvider.get());
    injectContactApi(instance, contactApiProvider.get());
  }

  /**
   * Writes the field directly, which requires DataManager.Apis to expose it at least to this
   * package. Narrowing its visibility would break this setter and DataManager_Apis_Factory, which
   * calls it.
   */
  public static void injectAuthApi(DataManager.Apis instance, AuthApi authApi) {
    instance.authApi = authApi;
  }

  public static void injectUserApi(DataManager.Apis instance, UserApi userApi) {
    instance.userApi = userApi;
  }

  public static void injectGroupApi(DataManager.Apis instance, GroupApi groupApi) {
    instance.groupApi = groupApi;
  }

  public static void injectChannelApi(DataManager.Apis instance, ChannelApi channelApi) {
    instance.channelApi = channelApi;
  }

  public static void injectTranslateApi(DataManager.Apis instance, TranslateApi translateApi) {
    instance.translateApi = translateApi;
  }

  public static void injectNotificationApi(DataManager.Apis instance,
      NotificationApi notificationApi) {
    instance.notificationApi = notificationApi;
  }

  public static void injectDialogApi(DataManager.Apis instance, DialogApi dialogApi) {
    instance.dialogApi = dialogApi;
  }

  public static void injectConfigApi(DataManager.Apis instance, ConfigApi configApi) {
    instance.configApi = configApi;
  }

  public static void injectInviteApi(DataManager.Apis instance, InviteApi inviteApi) {
    instance.inviteApi = inviteApi;
  }

  public static void injectPrivacyApi(DataManager.Apis instance, PrivacyApi privacyApi) {
    instance.privacyApi = privacyApi;
  }

  /**
   * Last of the eleven setters. Adding an API to the holder takes a setter here, a call in
   * injectMembers() and a matching call in DataManager_Apis_Factory.get() to keep both paths in
   * step.
   */
  public static void injectContactApi(DataManager.Apis instance, ContactApi contactApi) {
    instance.contactApi = contactApi;
  }
}
