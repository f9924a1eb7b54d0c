/*
 * Declares per-dialog translation controls: choosing or changing the target language, turning
 * translation off, and fetching translations for a batch of messages.
 */
package im.yzer.chat.api.translate;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.MessageTranslation;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface TranslateApi {
    Completable changeLanguage(Peer peer, Langs.Language lang);

    Completable enableTranslate(Peer peer, Langs.Language lang);

    Completable disableTranslate(Peer peer);

    /**
     * The result maps each message reference to its translation.
     */
    Single<Map<MessageRef, MessageTranslation>> queryTranslation(Peer peer,
                                                                 List<Message> messages,
                                                                 Langs.Language language);
}
