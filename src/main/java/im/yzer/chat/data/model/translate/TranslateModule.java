/*
 * Singleton holding a TranslateApi that is set by field injection after the empty constructor
 * runs, so it is null until then.
 */
package im.yzer.chat.data.model.translate;

import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.data.model.YzerModule;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TranslateModule extends YzerModule.Base {

    @Inject TranslateApi translateApi;

    @Inject
    public TranslateModule() {
    }
}
