/*
 * Fills the twelve repository and service fields of a Repositories object from twelve Providers it
 * has held since construction. The dependency graph gets an instance through create and then calls
 * injectMembers on a Repositories that already exists. injectMembers pulls one object from each
 * Provider and hands it to the matching static inject method. Each static method writes a single
 * field directly, so the target fields must be visible from this package, and a caller can also
 * set one field alone without any Provider. Nothing is cached here: each injectMembers call asks
 * every Provider again.
 */
package im.yzer.chat.data;

import dagger.MembersInjector;

import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.country.CountryRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import javax.inject.Provider;

/**
 * Follows the MembersInjector contract: the Repositories object is created elsewhere, and this
 * class only assigns its fields after construction.
 */
public final class Repositories_MembersInjector implements MembersInjector<Repositories> {
  /**
   * One Provider per injected member. Whether get() returns a shared instance or a new one depends
   * on how that type is bound in the graph, not on anything in this class.
   */
  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<ContactBookService> contactBookServiceProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider;

  private final Provider<AuthSessionRepository> authSessionRepositoryProvider;

  private final Provider<DialogRepository> dialogRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  /**
   * Typed as CallRepository but kept under the audioCall name; the Repositories field it ends up
   * in is audioCallRepository.
   */
  private final Provider<CallRepository> audioCallRepositoryProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  /**
   * Stores the Providers without calling them, so no repository is obtained until injectMembers
   * runs.
   */
  public Repositories_MembersInjector(
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<CallRepository> audioCallRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider) {
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.contactBookServiceProvider = contactBookServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.channelSubscriberRepositoryProvider = channelSubscriberRepositoryProvider;
    this.authSessionRepositoryProvider = authSessionRepositoryProvider;
    this.dialogRepositoryProvider = dialogRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.audioCallRepositoryProvider = audioCallRepositoryProvider;
    this.configParamRepositoryProvider = configParamRepositoryProvider;
    this.userPrivacySettingsRepositoryProvider = userPrivacySettingsRepositoryProvider;
  }

  /**
   * Static entry point for the graph; the return type is the MembersInjector<Repositories>
   * interface, so callers do not depend on this class.
   */
  public static MembersInjector<Repositories> create(
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<ContactBookService> contactBookServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<ChannelSubscriberRepository> channelSubscriberRepositoryProvider,
      Provider<AuthSessionRepository> authSessionRepositoryProvider,
      Provider<DialogRepository> dialogRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<CallRepository> audioCallRepositoryProvider,
      Provider<ConfigParamRepository> configParamRepositoryProvider,
      Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider) {
    return new Repositories_MembersInjector(
        countryRepositoryProvider,
        contactBookServiceProvider,
        userRepositoryProvider,
        channelRepositoryProvider,
        groupRepositoryProvider,
        channelSubscriberRepositoryProvider,
        authSessionRepositoryProvider,
        dialogRepositoryProvider,
        messageRepositoryProvider,
        audioCallRepositoryProvider,
        configParamRepositoryProvider,
        userPrivacySettingsRepositoryProvider);
  }

  /**
   * Resolves the Providers in a fixed order, from the country repository to the user privacy
   * settings repository, and assigns each result as it goes. If one get() throws, the fields set
   * before it stay set and the later ones stay unassigned. A null instance throws
   * NullPointerException at the first field write.
   */
  @Override
  public void injectMembers(Repositories instance) {
    injectCountryRepository(instance, countryRepositoryProvider.get());
    injectContactBookService(instance, contactBookServiceProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectChannelRepository(instance, channelRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
    injectChannelSubscriberRepository(instance, channelSubscriberRepositoryProvider.get());
    injectAuthSessionRepository(instance, authSessionRepositoryProvider.get());
    injectDialogRepository(instance, dialogRepositoryProvider.get());
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectAudioCallRepository(instance, audioCallRepositoryProvider.get());
    injectConfigParamRepository(instance, configParamRepositoryProvider.get());
    injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
  }

  /**
   * Writes the field with no null check, so a null argument clears it; each inject method below is
   * the same single assignment.
   */
  public static void injectCountryRepository(Repositories instance,
      CountryRepository countryRepository) {
    instance.countryRepository = countryRepository;
  }

  public static void injectContactBookService(Repositories instance,
      ContactBookService contactBookService) {
    instance.contactBookService = contactBookService;
  }

  public static void injectUserRepository(Repositories instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectChannelRepository(Repositories instance,
      ChannelRepository channelRepository) {
    instance.channelRepository = channelRepository;
  }

  public static void injectGroupRepository(Repositories instance, GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }

  public static void injectChannelSubscriberRepository(Repositories instance,
      ChannelSubscriberRepository channelSubscriberRepository) {
    instance.channelSubscriberRepository = channelSubscriberRepository;
  }

  public static void injectAuthSessionRepository(Repositories instance,
      AuthSessionRepository authSessionRepository) {
    instance.authSessionRepository = authSessionRepository;
  }

  public static void injectDialogRepository(Repositories instance,
      DialogRepository dialogRepository) {
    instance.dialogRepository = dialogRepository;
  }

  public static void injectMessageRepository(Repositories instance,
      MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }

  public static void injectAudioCallRepository(Repositories instance,
      CallRepository audioCallRepository) {
    instance.audioCallRepository = audioCallRepository;
  }

  public static void injectConfigParamRepository(Repositories instance,
      ConfigParamRepository configParamRepository) {
    instance.configParamRepository = configParamRepository;
  }

  /**
   * Last setter called by injectMembers. Adding a member means adding a Provider field, a
   * constructor and create parameter, a line in injectMembers and a setter like this one.
   */
  public static void injectUserPrivacySettingsRepository(Repositories instance,
      UserPrivacySettingsRepository userPrivacySettingsRepository) {
    instance.userPrivacySettingsRepository = userPrivacySettingsRepository;
  }
}
