/*
 * Builds a DataManager.Modules holder by creating an empty instance and filling its twelve module
 * fields from injected providers. The constructor and the static create shortcut only store the
 * providers, and nothing is obtained from them until get() runs. get() then asks each provider
 * once, in a fixed order. It hands each value to the matching static setter in
 * DataManager_Modules_MembersInjector, so the field writes live in one place shared with that
 * injector.
 */
package im.yzer.chat.data;

import dagger.internal.Factory;

import im.yzer.chat.analytics.AnalyticsModule;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.feature.FeatureModule;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.notification.NotificationModule;
import im.yzer.chat.system.audio.AudioModule;

import javax.inject.Provider;

public final class DataManager_Modules_Factory implements Factory<DataManager.Modules> {
  /**
   * Each provider field is final and set once. Whether a provider hands back a fresh or a shared
   * module on each get() is decided by whatever built the provider, not here.
   */
  private final Provider<DialogModule> dialogModuleProvider;

  private final Provider<MessageModule> messageModuleProvider;

  private final Provider<UserModule> userModuleProvider;

  private final Provider<GroupModule> groupModuleProvider;

  private final Provider<ChannelModule> channelModuleProvider;

  private final Provider<FileModule> fileModuleProvider;

  private final Provider<AudioModule> audioModuleProvider;

  private final Provider<NotificationModule> notificationModuleProvider;

  private final Provider<CallModule> callModuleProvider;

  private final Provider<AnalyticsModule> analyticsModuleProvider;

  private final Provider<FeatureModule> featureModuleProvider;

  private final Provider<PasscodeModule> passcodeModuleProvider;

  /**
   * Parameters follow the field order. Each Provider has a different type argument, so passing two
   * of them in swapped positions fails to compile instead of cross-wiring modules. Null providers
   * are not checked and would only surface as a NullPointerException when get() dereferences them.
   */
  public DataManager_Modules_Factory(
      Provider<DialogModule> dialogModuleProvider,
      Provider<MessageModule> messageModuleProvider,
      Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider,
      Provider<ChannelModule> channelModuleProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<AudioModule> audioModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<CallModule> callModuleProvider,
      Provider<AnalyticsModule> analyticsModuleProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    this.dialogModuleProvider = dialogModuleProvider;
    this.messageModuleProvider = messageModuleProvider;
    this.userModuleProvider = userModuleProvider;
    this.groupModuleProvider = groupModuleProvider;
    this.channelModuleProvider = channelModuleProvider;
    this.fileModuleProvider = fileModuleProvider;
    this.audioModuleProvider = audioModuleProvider;
    this.notificationModuleProvider = notificationModuleProvider;
    this.callModuleProvider = callModuleProvider;
    this.analyticsModuleProvider = analyticsModuleProvider;
    this.featureModuleProvider = featureModuleProvider;
    this.passcodeModuleProvider = passcodeModuleProvider;
  }

  /**
   * Returns a new Modules object on every call, so two callers never share one holder even if the
   * modules inside are shared. If any provider throws, the exception propagates and the partly
   * filled instance is dropped, since it is only returned after all twelve fields are set.
   */
  @Override
  public DataManager.Modules get() {
    DataManager.Modules instance = new DataManager.Modules();
    // Delegating to the injector's static setters keeps the field names of DataManager.Modules
    // referenced only there, so renaming a field needs a change in that setter, not here.
    DataManager_Modules_MembersInjector.injectDialogModule(instance, dialogModuleProvider.get());
    DataManager_Modules_MembersInjector.injectMessageModule(instance, messageModuleProvider.get());
    DataManager_Modules_MembersInjector.injectUserModule(instance, userModuleProvider.get());
    DataManager_Modules_MembersInjector.injectGroupModule(instance, groupModuleProvider.get());
    DataManager_Modules_MembersInjector.injectChannelModule(instance, channelModuleProvider.get());
    DataManager_Modules_MembersInjector.injectFileModule(instance, fileModuleProvider.get());
    DataManager_Modules_MembersInjector.injectAudioModule(instance, audioModuleProvider.get());
    DataManager_Modules_MembersInjector.injectNotificationModule(instance, notificationModuleProvider.get());
    DataManager_Modules_MembersInjector.injectCallModule(instance, callModuleProvider.get());
    DataManager_Modules_MembersInjector.injectAnalyticsModule(instance, analyticsModuleProvider.get());
    DataManager_Modules_MembersInjector.injectFeatureModule(instance, featureModuleProvider.get());
    DataManager_Modules_MembersInjector.injectPasscodeModule(instance, passcodeModuleProvider.get());
    return instance;
  }

  /**
   * Static equivalent of the constructor with the identical parameter order. It adds no caching,
   * so each call yields a separate factory.
   */
  public static DataManager_Modules_Factory create(
      Provider<DialogModule> dialogModuleProvider,
      Provider<MessageModule> messageModuleProvider,
      Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider,
      Provider<ChannelModule> channelModuleProvider,
      Provider<FileModule> fileModuleProvider,
      Provider<AudioModule> audioModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<CallModule> callModuleProvider,
      Provider<AnalyticsModule> analyticsModuleProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    return new DataManager_Modules_Factory(dialogModuleProvider, messageModuleProvider, userModuleProvider, groupModuleProvider, channelModuleProvider, fileModuleProvider, audioModuleProvider, notificationModuleProvider, callModuleProvider, analyticsModuleProvider, featureModuleProvider, passcodeModuleProvider);
  }

  /**
   * Returns a Modules built only by its no-argument constructor, with none of the twelve fields
   * assigned here. Callers must fill them, for example through
   * DataManager_Modules_MembersInjector, before use.
   */
  public static DataManager.Modules newInstance() {
    return new DataManager.Modules();
  }
}
