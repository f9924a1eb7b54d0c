package im.yzer.chat.api.config;

import im.yzer.chat.data.model.config.ConfigParam;

import io.reactivex.Completable;

/**
 * API for updating configuration.
 */
public interface ConfigApi {

    /**
     * Updates client's configuration parameter.
     */
    Completable updateConfigParam(ConfigParam configParam);
}
