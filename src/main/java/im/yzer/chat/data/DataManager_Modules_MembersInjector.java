/*
 * Fills the twelve module fields of an existing DataManager.Modules object. Two routes reach the
 * same setters. An instance built through create or the constructor keeps the providers and, on
 * injectMembers, pulls one value from each and passes it on. The public static inject methods let
 * other code, such as DataManager_Modules_Factory.get(), assign a single field with a value it
 * already holds. Each setter writes straight to a field of the target, so those fields must stay
 * accessible from this package for the assignments to compile.
 */
package im.yzer.chat.data;

import dagger.MembersInjector;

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

public final class DataManager_Modules_MembersInjector implements MembersInjector<DataManager.Modules> {
  /**
   * Providers are kept unresolved. A value is taken from each only when injectMembers runs, once
   * per call.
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
   * Stores the twelve providers in declaration order without checking for null. A null one fails
   * with a NullPointerException only when injectMembers calls get() on it.
   */
  public DataManager_Modules_MembersInjector(Provider<DialogModule> dialogModuleProvider,
      Provider<MessageModule> messageModuleProvider, Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider, Provider<ChannelModule> channelModuleProvider,
      Provider<FileModule> fileModuleProvider, Provider<AudioModule> audioModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<CallModule> callModuleProvider, Provider<AnalyticsModule> analyticsModuleProvider,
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
   * Returns the injector typed as the MembersInjector interface, so callers depend only on
   * injectMembers. The static setters stay reachable through the class name.
   */
  public static MembersInjector<DataManager.Modules> create(
      Provider<DialogModule> dialogModuleProvider,
      Provider<MessageModule> messageModuleProvider, Provider<UserModule> userModuleProvider,
      Provider<GroupModule> groupModuleProvider, Provider<ChannelModule> channelModuleProvider,
      Provider<FileModule> fileModuleProvider, Provider<AudioModule> audioModuleProvider,
      Provider<NotificationModule> notificationModuleProvider,
      Provider<CallModule> callModuleProvider, Provider<AnalyticsModule> analyticsModuleProvider,
      Provider<FeatureModule> featureModuleProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    return new DataManager_Modules_MembersInjector(dialogModuleProvider, messageModuleProvider, userModuleProvider, groupModuleProvider, channelModuleProvider, fileModuleProvider, audioModuleProvider, notificationModuleProvider, callModuleProvider, analyticsModuleProvider, featureModuleProvider, passcodeModuleProvider);
  }

  /**
   * Overwrites all twelve fields of the given object, including any already set, so calling it
   * twice replaces every module with a new get() result. Fields are written one by one in the
   * listed order. If a provider throws part way, the fields before it are already replaced and
   * those after it keep their old values, leaving the object mixed.
   */
  @Override
  public void injectMembers(DataManager.Modules instance) {
    injectDialogModule(instance, dialogModuleProvider.get());
    injectMessageModule(instance, messageModuleProvider.get());
    injectUserModule(instance, userModuleProvider.get());
    injectGroupModule(instance, groupModuleProvider.get());
    injectChannelModule(instance, channelModuleProvider.get());
    injectFileModule(instance, fileModuleProvider.get());
    injectAudioModule(instance, audioModuleProvider.get());
    injectNotificationModule(instance, notificationModuleProvider.get());
    injectCallModule(instance, callModuleProvider.get());
    injectAnalyticsModule(instance, analyticsModuleProvider.get());
    injectFeatureModule(instance, featureModuleProvider.get());
    injectPasscodeModule(instance, passcodeModuleProvider.get());
  }

  /**
   * Each static setter assigns its argument to the field exactly as given, with no null check, so
   * passing null clears that field. It returns nothing and leaves the other eleven fields
   * untouched.
   */
  public static void injectDialogModule(DataManager.Modules instance, DialogModule dialogModule) {
    instance.dialogModule = dialogModule;
  }

  public static void injectMessageModule(DataManager.Modules instance,
      MessageModule messageModule) {
    instance.messageModule = messageModule;
  }

  public static void injectUserModule(DataManager.Modules instance, UserModule userModule) {
    instance.userModule = userModule;
  }

  public static void injectGroupModule(DataManager.Modules instance, GroupModule groupModule) {
    instance.groupModule = groupModule;
  }

  public static void injectChannelModule(DataManager.Modules instance,
      ChannelModule channelModule) {
    instance.channelModule = channelModule;
  }

  public static void injectFileModule(DataManager.Modules instance, FileModule fileModule) {
    instance.fileModule = fileModule;
  }

  public static void injectAudioModule(DataManager.Modules instance, AudioModule audioModule) {
    instance.audioModule = audioModule;
  }

  public static void injectNotificationModule(DataManager.Modules instance,
      NotificationModule notificationModule) {
    instance.notificationModule = notificationModule;
  }

  public static void injectCallModule(DataManager.Modules instance, CallModule callModule) {
    instance.callModule = callModule;
  }

  public static void injectAnalyticsModule(DataManager.Modules instance,
      AnalyticsModule analyticsModule) {
    instance.analyticsModule = analyticsModule;
  }

  public static void injectFeatureModule(DataManager.Modules instance,
      FeatureModule featureModule) {
    instance.featureModule = featureModule;
  }

  /**
   * Last setter. Adding a module to DataManager.Modules means adding a setter here, a provider
   * field, a constructor and a create parameter, and a line in injectMembers and in
   * DataManager_Modules_Factory.get(). Otherwise these classes never assign the new field.
   */
  public static void injectPasscodeModule(DataManager.Modules instance,
      PasscodeModule passcodeModule) {
    instance.passcodeModule = passcodeModule;
  }
}
