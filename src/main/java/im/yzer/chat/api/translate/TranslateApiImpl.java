/*
 * Sends translation settings and translation queries for a dialog through the shared protocol
 * client facade. The three setting methods each build one command with the dialog converted by
 * ProtoPeerConverter and post it, getting back a Completable. queryTranslation converts the given
 * messages to proto references, sends one query with the whole batch and turns the answer into a
 * map from message reference to translation. Every method logs its request through Timber first.
 */
package im.yzer.chat.api.translate;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Translates;
import im.yzer.chat.data.convert.ProtoMessageConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.MessageTranslation;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TranslateApiImpl implements TranslateApi {
    private final ProtocolClientInternalFacade protocolClientInternalFacade;

    public TranslateApiImpl(ProtocolClientInternalFacade protocolClientInternalFacade) {
        this.protocolClientInternalFacade = protocolClientInternalFacade;
    }

    @Override
    public Completable changeLanguage(Peer peer, Langs.Language lang) {
        // The log line runs when the method is called, even if the Completable is never
        // subscribed.
        Timber.d("Change language for %s lang=%s", peer, lang);
        return protocolClientInternalFacade.post(
                ActionType.CommandChangeLanguage,
                Translates.CommandChangeLanguage.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .setLang(lang)
                        .build());
    }

    @Override
    public Completable enableTranslate(Peer peer, Langs.Language lang) {
        // Turns translation on and sets its language in the same command.
        Timber.d("Enable translate for %s lang=%s", peer, lang);
        return protocolClientInternalFacade.post(
                ActionType.CommandEnableTranslate,
                Translates.CommandEnableTranslate.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .setLang(lang)
                        .build());
    }

    @Override
    public Completable disableTranslate(Peer peer) {
        // Only the dialog is sent, with no language.
        Timber.d("Disable translate for %s", peer);
        return protocolClientInternalFacade.post(
                ActionType.CommandDisableTranslate,
                Translates.CommandDisableTranslate.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .build());
    }

    /**
     * Unlike the setting methods, the conversion and the send here run only when the returned
     * Single is subscribed.
     */
    @Override
    public Single<Map<MessageRef, MessageTranslation>> queryTranslation(Peer peer, List<Message> messages, Langs.Language language) {
        // Captured once so the later log line can compare received translations against the number
        // asked for, for example 3/5.
        int count = messages.size();

        Timber.d("Query translation for %d messages of %s to %s", count, peer, language);
        // Each message is reduced to its proto reference; the message text itself is not sent.
        return Observable.fromIterable(messages)
                .map(message -> ProtoMessageConverter.toProtoRef(message.getReference()))
                .toList()
                .doOnSuccess(list -> Timber.d("Messages to translate: %s", list))
                .flatMap(refs -> protocolClientInternalFacade.send(
                        ActionType.QueryTranslateMessages,
                        Translates.ResultTranslateMessages.class,
                        Translates.QueryTranslateMessages.newBuilder()
                                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                                .setLang(language)
                                .addAllMessages(refs)
                                .build(),
                        60000L
                ))
                .doOnSuccess(result -> Timber.d("Translation for %d/%d messages received", result.getTranslatesCount(), count))
                .flatMapObservable(result -> Observable.fromIterable(result.getTranslatesList()))
                .toMap(
                        translate -> ProtoMessageConverter.fromProtoRefToRef(translate.getMessage()),
                        translate -> new MessageTranslation(translate.getLang(), translate.getTranslate()));
    }

}
