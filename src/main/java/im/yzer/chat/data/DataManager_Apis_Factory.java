/*
 * Builds a DataManager.Apis holder on demand. get() first constructs an empty instance with
 * newInstance(). It then fills the holder's eleven API references one by one through the static
 * setters of DataManager_Apis_MembersInjector, taking each value from its own Provider at that
 * moment. The eleven providers are passed in once, through the constructor or create(), and never
 * replaced, so repeated get() calls reuse the same providers but ask each of them again.
 */
package im.yzer.chat.data;

import dagger.internal.Factory;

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

public final class DataManager_Apis_Factory implements Factory<DataManager.Apis> {
  /**
   * One Provider per API reference of the holder. Each is asked once per get() call and its result
   * is not cached here, so whether two holders share an API object depends on how that Provider is
   * bound.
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

  /**
   * Parameters are positional and every one has a distinct type, so passing two in the wrong order
   * fails to compile instead of cross-wiring references.
   */
  public DataManager_Apis_Factory(Provider<AuthApi> authApiProvider,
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

  @Override
  public DataManager.Apis get() {
    // The holder starts with all eleven references unset and they are assigned in the order below.
    // If any Provider throws, the exception propagates and the partly filled instance is dropped,
    // never returned.
    DataManager.Apis instance = newInstance();
    DataManager_Apis_MembersInjector.injectAuthApi(instance, authApiProvider.get());
    DataManager_Apis_MembersInjector.injectUserApi(instance, userApiProvider.get());
    DataManager_Apis_MembersInjector.injectGroupApi(instance, groupApiProvider.get());
    DataManager_Apis_MembersInjector.injectChannelApi(instance, channelApiProvider.get());
    DataManager_Apis_MembersInjector.injectTranslateApi(instance, translateApiProvider.get());
    DataManager_Apis_MembersInjector.injectNotificationApi(instance, notificationApiProvider.get());
    DataManager_Apis_MembersInjector.injectDialogApi(instance, dialogApiProvider.get());
    DataManager_Apis_MembersInjector.injectConfigApi(instance, configApiProvider.get());
    DataManager_Apis_MembersInjector.injectInviteApi(instance, inviteApiProvider.get());
    DataManager_Apis_MembersInjector.injectPrivacyApi(instance, privacyApiProvider.get());
    DataManager_Apis_MembersInjector.injectContactApi(instance, contactApiProvider.get());
    return instance;
  }

  /**
   * Static form of the constructor, taking the eleven providers in the same order.
   */
  public static DataManager_Apis_Factory create(Provider<AuthApi> authApiProvider,
      Provider<UserApi> userApiProvider, Provider<GroupApi> groupApiProvider,
      Provider<ChannelApi> channelApiProvider, Provider<TranslateApi> translateApiProvider,
      Provider<NotificationApi> notificationApiProvider, Provider<DialogApi> dialogApiProvider,
      Provider<ConfigApi> configApiProvider, Provider<InviteApi> inviteApiProvider,
      Provider<PrivacyApi> privacyApiProvider, Provider<ContactApi> contactApiProvider) {
    return new DataManager_Apis_Factory(authApiProvider, userApiProvider, groupApiProvider, channelApiProvider, translateApiProvider, notificationApiProvider, dialogApiProvider, configApiProvider, inviteApiProvider, privacyApiProvider, contactApiProvider);
  }

  /**
   * Creates the bare holder without touching any provider. This suits a caller that fills the
   * references itself, for example through DataManager_Apis_MembersInjector.injectMembers.
   */
  public static DataManager.Apis newInstance() {
    return new DataManager.Apis();
  }
}
