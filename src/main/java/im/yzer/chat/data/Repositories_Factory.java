/*
 * Builds Repositories objects for Dagger. It keeps a Provider for each of the twelve fields. Each
 * call to get creates a new Repositories through the package-private constructor, then pulls one
 * value per provider and passes it to the matching static method of Repositories_MembersInjector.
 * create and the constructor only store the providers; no repository is requested until get runs.
 */
package im.yzer.chat.data;

import dagger.internal.Factory;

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

public final class Repositories_Factory implements Factory<Repositories> {
  /**
   * The providers are listed in the order get uses them, which matches the order of the list built
   * by allClearable in Repositories. The constructor parameters follow the same order.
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

  private final Provider<CallRepository> audioCallRepositoryProvider;

  private final Provider<ConfigParamRepository> configParamRepositoryProvider;

  private final Provider<UserPrivacySettingsRepository> userPrivacySettingsRepositoryProvider;

  /**
   * All twelve parameter types differ, so positions cannot be swapped without a compile error.
   * Nothing is checked for null, so a null provider fails only when get reaches it.
   */
  public Repositories_Factory(Provider<CountryRepository> countryRepositoryProvider,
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
   * Each call returns a new object and asks every provider again; get keeps no reference to what
   * it returns. If a provider throws partway, the half-filled instance is dropped and never
   * returned.
   */
  @Override
  public Repositories get() {
    Repositories instance = newInstance();
    Repositories_MembersInjector.injectCountryRepository(instance, countryRepositoryProvider.get());
    // The ContactBookService value goes into the field that the Repositories getter
    // contactBookRepository returns.
    Repositories_MembersInjector.injectContactBookService(instance, contactBookServiceProvider.get());
    Repositories_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    Repositories_MembersInjector.injectChannelRepository(instance, channelRepositoryProvider.get());
    Repositories_MembersInjector.injectGroupRepository(instance, groupRepositoryProvider.get());
    Repositories_MembersInjector.injectChannelSubscriberRepository(instance, channelSubscriberRepositoryProvider.get());
    Repositories_MembersInjector.injectAuthSessionRepository(instance, authSessionRepositoryProvider.get());
    Repositories_MembersInjector.injectDialogRepository(instance, dialogRepositoryProvider.get());
    Repositories_MembersInjector.injectMessageRepository(instance, messageRepositoryProvider.get());
    // The CallRepository provider feeds the audioCallRepository field.
    Repositories_MembersInjector.injectAudioCallRepository(instance, audioCallRepositoryProvider.get());
    Repositories_MembersInjector.injectConfigParamRepository(instance, configParamRepositoryProvider.get());
    Repositories_MembersInjector.injectUserPrivacySettingsRepository(instance, userPrivacySettingsRepositoryProvider.get());
    return instance;
  }

  /**
   * Forwards the twelve providers unchanged, and in the same order, to the constructor; each call
   * yields a new factory.
   */
  public static Repositories_Factory create(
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
    return new Repositories_Factory(countryRepositoryProvider, contactBookServiceProvider, userRepositoryProvider, channelRepositoryProvider, groupRepositoryProvider, channelSubscriberRepositoryProvider, authSessionRepositoryProvider, dialogRepositoryProvider, messageRepositoryProvider, audioCallRepositoryProvider, configParamRepositoryProvider, userPrivacySettingsRepositoryProvider);
  }

  /**
   * Calls the package-private no-argument constructor, which this factory can reach because it is
   * in the same package. The result has every field null until the inject calls in get run.
   */
  public static Repositories newInstance() {
    return new Repositories();
  }
}
