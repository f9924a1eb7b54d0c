/*
 * Supplies UpdateRequestProcessor instances through Dagger's Factory contract. It holds one
 * provider per constructor dependency: the data manager, the update data manager, the client
 * facade and ten feature update processors. The constructor and create only store providers and
 * make no lookups. Each get asks every provider for a value and passes the results to newInstance,
 * which calls the constructor.
 */
package im.yzer.chat.api.client.update;

import dagger.internal.Factory;

import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.data.DataManager;

import javax.inject.Provider;

public final class UpdateRequestProcessor_Factory implements Factory<UpdateRequestProcessor> {
  /**
   * All thirteen fields are final and set once by the constructor. None is read before get, so a
   * provider that cannot supply a value yet is not touched when the factory is built.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<UpdateDataManager> updateDataManagerProvider;

  private final Provider<ProtocolClientInternalFacade> clientInternalFacadeProvider;

  /**
   * The ten processor providers feed the RoutingCompositeProcessor that UpdateRequestProcessor
   * builds. Adding a feature processor means adding a field here plus a matching parameter in the
   * constructor, create and newInstance, and an argument in get, each in the same position.
   */
  private final Provider<DialogUpdatesProcessor> dialogUpdatesProcessorProvider;

  private final Provider<MessageUpdateProcessor> messageUpdateProcessorProvider;

  private final Provider<ChannelUpdateProcessor> channelUpdateProcessorProvider;

  private final Provider<UserUpdateProcessor> userUpdateProcessorProvider;

  private final Provider<PrivacyUpdateProcessor> privacyUpdateProcessorProvider;

  private final Provider<AuthUpdateProcessor> authUpdateProcessorProvider;

  private final Provider<GroupUpdateProcessor> groupUpdateProcessorProvider;

  private final Provider<ConfigUpdateProcessor> configUpdateProcessorProvider;

  private final Provider<TranslateUpdateProcessor> translateUpdateProcessorProvider;

  private final Provider<CallUpdateProcessor> callUpdateProcessorProvider;

  /**
   * Each provider is stored without being called, so building the factory costs no dependency
   * lookups.
   */
  public UpdateRequestProcessor_Factory(Provider<DataManager> dataManagerProvider,
      Provider<UpdateDataManager> updateDataManagerProvider,
      Provider<ProtocolClientInternalFacade> clientInternalFacadeProvider,
      Provider<DialogUpdatesProcessor> dialogUpdatesProcessorProvider,
      Provider<MessageUpdateProcessor> messageUpdateProcessorProvider,
      Provider<ChannelUpdateProcessor> channelUpdateProcessorProvider,
      Provider<UserUpdateProcessor> userUpdateProcessorProvider,
      Provider<PrivacyUpdateProcessor> privacyUpdateProcessorProvider,
      Provider<AuthUpdateProcessor> authUpdateProcessorProvider,
      Provider<GroupUpdateProcessor> groupUpdateProcessorProvider,
      Provider<ConfigUpdateProcessor> configUpdateProcessorProvider,
      Provider<TranslateUpdateProcessor> translateUpdateProcessorProvider,
      Provider<CallUpdateProcessor> callUpdateProcessorProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.updateDataManagerProvider = updateDataManagerProvider;
    this.clientInternalFacadeProvider = clientInternalFacadeProvider;
    this.dialogUpdatesProcessorProvider = dialogUpdatesProcessorProvider;
    this.messageUpdateProcessorProvider = messageUpdateProcessorProvider;
    this.channelUpdateProcessorProvider = channelUpdateProcessorProvider;
    this.userUpdateProcessorProvider = userUpdateProcessorProvider;
    this.privacyUpdateProcessorProvider = privacyUpdateProcessorProvider;
    this.authUpdateProcessorProvider = authUpdateProcessorProvider;
    this.groupUpdateProcessorProvider = groupUpdateProcessorProvider;
    this.configUpdateProcessorProvider = configUpdateProcessorProvider;
    this.translateUpdateProcessorProvider = translateUpdateProcessorProvider;
    this.callUpdateProcessorProvider = callUpdateProcessorProvider;
  }

  @Override
  public UpdateRequestProcessor get() {
    // Each call reads all thirteen providers once and builds a new UpdateRequestProcessor. Nothing
    // is cached here, so any single-instance behaviour has to come from outside this factory.
    return newInstance(dataManagerProvider.get(), updateDataManagerProvider.get(), clientInternalFacadeProvider.get(), dialogUpdatesProcessorProvider.get(), messageUpdateProcessorProvider.get(), channelUpdateProcessorProvider.get(), userUpdateProcessorProvider.get(), privacyUpdateProcessorProvider.get(), authUpdateProcessorProvider.get(), groupUpdateProcessorProvider.get(), configUpdateProcessorProvider.get(), translateUpdateProcessorProvider.get(), callUpdateProcessorProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same parameter order.
   */
  public static UpdateRequestProcessor_Factory create(Provider<DataManager> dataManagerProvider,
      Provider<UpdateDataManager> updateDataManagerProvider,
      Provider<ProtocolClientInternalFacade> clientInternalFacadeProvider,
      Provider<DialogUpdatesProcessor> dialogUpdatesProcessorProvider,
      Provider<MessageUpdateProcessor> messageUpdateProcessorProvider,
      Provider<ChannelUpdateProcessor> channelUpdateProcessorProvider,
      Provider<UserUpdateProcessor> userUpdateProcessorProvider,
      Provider<PrivacyUpdateProcessor> privacyUpdateProcessorProvider,
      Provider<AuthUpdateProcessor> authUpdateProcessorProvider,
      Provider<GroupUpdateProcessor> groupUpdateProcessorProvider,
      Provider<ConfigUpdateProcessor> configUpdateProcessorProvider,
      Provider<TranslateUpdateProcessor> translateUpdateProcessorProvider,
      Provider<CallUpdateProcessor> callUpdateProcessorProvider) {
    return new UpdateRequestProcessor_Factory(dataManagerProvider, updateDataManagerProvider, clientInternalFacadeProvider, dialogUpdatesProcessorProvider, messageUpdateProcessorProvider, channelUpdateProcessorProvider, userUpdateProcessorProvider, privacyUpdateProcessorProvider, authUpdateProcessorProvider, groupUpdateProcessorProvider, configUpdateProcessorProvider, translateUpdateProcessorProvider, callUpdateProcessorProvider);
  }

  /**
   * Arguments go straight to the constructor in its parameter order. Because the thirteen
   * parameters have distinct types, a misplaced argument fails to compile instead of wiring the
   * wrong dependency.
   */
  public static UpdateRequestProcessor newInstance(DataManager dataManager,
      UpdateDataManager updateDataManager, ProtocolClientInternalFacade clientInternalFacade,
      DialogUpdatesProcessor dialogUpdatesProcessor, MessageUpdateProcessor messageUpdateProcessor,
      ChannelUpdateProcessor channelUpdateProcessor, UserUpdateProcessor userUpdateProcessor,
      PrivacyUpdateProcessor privacyUpdateProcessor, AuthUpdateProcessor authUpdateProcessor,
      GroupUpdateProcessor groupUpdateProcessor, ConfigUpdateProcessor configUpdateProcessor,
      TranslateUpdateProcessor translateUpdateProcessor, CallUpdateProcessor callUpdateProcessor) {
    return new UpdateRequestProcessor(dataManager, updateDataManager, clientInternalFacade, dialogUpdatesProcessor, messageUpdateProcessor, channelUpdateProcessor, userUpdateProcessor, privacyUpdateProcessor, authUpdateProcessor, groupUpdateProcessor, configUpdateProcessor, translateUpdateProcessor, callUpdateProcessor);
  }
}
