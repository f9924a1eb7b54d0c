/*
 * Sends one configuration key/value pair to the server. updateConfigParam wraps it in a
 * CommandUpdateConfig with a single parameter entry and posts it through the protocol client as a
 * Completable.
 */
package im.yzer.chat.api.config;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.ConfigOuterClass;
import im.yzer.chat.data.model.config.ConfigParam;

import io.reactivex.Completable;

public class ConfigApiImpl implements ConfigApi {
  private final ProtocolClientInternalFacade protocolClient;

  public ConfigApiImpl(ProtocolClientInternalFacade protocolClient) {
    this.protocolClient = protocolClient;
  }

  @Override
  public Completable updateConfigParam(ConfigParam configParam) {
    // Build request.
    ConfigOuterClass.CommandUpdateConfig cmd = ConfigOuterClass.CommandUpdateConfig.newBuilder()
            .addParams(ConfigOuterClass.ConfigParameter.newBuilder()
                    .setKey(configParam.getKey())
                    .setValue(configParam.getValue()))
            .build();

    // The command is built at call time, before anything subscribes; the returned Completable
    // comes straight from post.
    return protocolClient.post(ActionType.CommandUpdateConfig, cmd);
  }
}
