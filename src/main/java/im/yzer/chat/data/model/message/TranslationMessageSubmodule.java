/*
 * Tracks which chat messages need translation, requests them from the translation API in batches,
 * saves the results and reports progress as events. queryTranslationsIfNeeded filters a message
 * list, records each new request in requestedTranslations with a REQUESTED event, and hands
 * batches of at most MAX_MESSAGES_IN_REQUEST to doQueryTranslationAndUpdate. Each batch's outcome
 * updates the peer's error set, writes changed messages to the repository and emits TRANSLATED or
 * ERROR for every message in it. Separately, a per-message inversion flag combined with the global
 * setting decides whether a translation is shown.
 */
package im.yzer.chat.data.model.message;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.MessageTranslation;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.util.FunctionUtils;
import im.yzer.chat.util.MapUtils;
import im.yzer.chat.util.SetUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class TranslationMessageSubmodule extends YzerModule.Base {
    public static final int MAX_MESSAGES_IN_REQUEST = 10;
    /**
     * A PublishRelay does not replay, so a subscriber only sees events emitted after it
     * subscribes.
     */
    private final Relay<TranslationEvent> translationEventRelay = PublishRelay.create();
    /**
     * Refs waiting for a reply, mapped to the language requested; entries are added when queued
     * and removed when their batch ends, success or failure.
     */
    private final MapUtils.RelayedMap<MessageRef, Langs.Language> requestedTranslations =
            MapUtils.relayedMap(new ConcurrentHashMap<>(50, 0.9f, 1 << 1));
    /**
     * Refs whose last attempt failed, per peer; only the 10 most recently used peers are kept, so
     * an evicted peer's set is later recreated empty.
     */
    private final LruCache<Peer, Set<MessageRef>> translationErrorByPeer = new LruCache<>(10);
    /**
     * Only true is ever stored because false removes the entry, so a missing or evicted ref reads
     * as not inverted.
     */
    private final LruCache<MessageRef, Boolean> invertedTranslationStatus = new LruCache<>(10_000);

    @Inject
    MessageRepository messageRepository;

    @Inject
    TranslateApi translateApi;

    @Inject
    TranslateSettingsRepository translateSettingsRepository;

    @Inject
    UserModule userModule;

    @Inject
    public TranslationMessageSubmodule() {
    }

    public Observable<TranslationEvent> translationEvents() {
        return translationEventRelay;
    }

    public Observable<TranslationEvent> translationEvents(MessageRef ref) {
        return translationEventRelay.filter(event -> event.messageRef.equals(ref));
    }

    public boolean shouldInvertTranslation(MessageRef ref) {
        // A miss returns null; stored values are autoboxed true, which is Boolean.TRUE, so this
        // identity check works.
        return invertedTranslationStatus.get(ref) == Boolean.TRUE;
    }

    public void setInvertTranslation(Message message, boolean invert) {
        if (!invert) {
            invertedTranslationStatus.remove(message.getReference());
        } else {
            invertedTranslationStatus.put(message.getReference(), true);
        }
    }

    // A per-message inversion flips the global translation setting.
    public boolean shouldShowTranslation(MessageRef ref, TranslateSettings settings) {
        // E.g. translation enabled and ref inverted gives true ^ true = false, showing the
        // original text for that message only.
        return shouldInvertTranslation(ref) ^ settings.isEnabled();
    }

    public void requestUpdateLatestMessagesTranslationAsync(Peer peer, Langs.Language language) {
        // The subscription is not kept, so this cannot be cancelled and failures are only logged.
        messageRepository.loadLatestMessagesByDialog(peer)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(messages -> queryTranslationsIfNeeded(peer, language, messages))
                .subscribe(() -> Timber.d("Translation was requested and updated successfully"), Timber::e);
    }

    public void queryTranslationsIfNeededAsync(Peer peer, Langs.Language language, List<Message> messages) {
        queryTranslationsIfNeeded(peer, language, messages)
                .subscribe(FunctionUtils.loggingCompletableObserver("request translations"));
    }

    public Completable queryTranslationsIfNeeded(Peer peer, Langs.Language language, List<Message> messages) {
        // defer reads the list only on subscription. After filtering, 23 new messages become
        // batches of 10, 10 and 3, which flatMapCompletable runs concurrently; the result
        // completes when all batches do and fails if any fails.
        return Observable.defer(() -> Observable.fromIterable(messages))
                .subscribeOn(Schedulers.computation())
                .filter(message -> shouldRequestTranslation(language, message))
                .filter(message -> {
                    // Skip messages already pending translation to the same language.
                    final boolean notRequestedYet = requestedTranslations.put(message.getReference(), language) != language;
                    if (notRequestedYet) {
                        translationEventRelay.accept(new TranslationEvent(TranslationEvent.Type.REQUESTED,
                                message.getReference()));
                    }
                    return notRequestedYet;
                }).buffer(MAX_MESSAGES_IN_REQUEST)
                .flatMapCompletable(source ->
                        doQueryTranslationAndUpdate(peer, language, source));
    }

    private boolean shouldRequestTranslation(Langs.Language language, Message message) {
        final boolean needsTranslation = message.needsTranslationTo(language);
        final boolean mine = message.getSender() != null && message.getSender().getId() == userModule.getMyId();
        // Own messages are skipped except in channels; a null sender counts as someone else's.
        final boolean shouldRequest = needsTranslation && (!mine || message.getPeer().getType() == Peers.PeerType.CHANNEL);
        if (!shouldRequest) {
            Timber.v("Skipping translation of %s needsTranslation=%b, mine=%b",
                    message.getReference(), needsTranslation, mine);
        }
        return shouldRequest;
    }

    private Completable doQueryTranslationAndUpdate(Peer peer, Langs.Language language, List<Message> source) {
        if (source.isEmpty()) {
            return Completable.complete();
        }
        // On success each message passes markErrors, then its clone gets its entry from the reply
        // (null when absent) and only clones whose updateTranslation returns true are saved, after
        // which invalid translations for this peer and language are cleaned.
        return translateApi.queryTranslation(peer, source, language)
                .doFinally(() -> {
                    // Clears the batch from the pending map whatever the outcome, so later calls
                    // can request these refs again.
                    MapUtils.removeAll(requestedTranslations, source, Message::getReference);
                    for (Message message : source) {
                        MessageRef ref = message.getReference();
                        if (getErrorRefsForPeer(peer).contains(ref)) {
                            translationEventRelay.accept(new TranslationEvent(TranslationEvent.Type.ERROR, ref));
                        } else {
                            translationEventRelay.accept(new TranslationEvent(TranslationEvent.Type.TRANSLATED, ref));
                        }
                    }
                })
                .doOnError(e -> getErrorRefsForPeer(peer).addAll(Stream.of(source).map(Message::getReference).toList()))
                .flatMapCompletable(translations -> Observable.fromIterable(source)
                        .doOnNext(m -> markErrors(peer, translations, m))
                        .map(Message::clone)
                        .filter(message -> message.updateTranslation(translations.get(message.getReference())))
                        .toList()
                        .flatMapCompletable(messages -> messageRepository.update(messages))
                        .doOnComplete(() -> messageRepository.cleanInvalidTranslationsAsync(peer, language)));
    }

    /**
     * A ref present in the reply leaves the peer's error set and one absent joins it; e.g. a batch
     * of 3 answered with 2 translations leaves 1 ref marked, which then gets an ERROR event.
     */
    private boolean markErrors(Peer peer, Map<MessageRef, MessageTranslation> translations, Message m) {
        boolean hasTranslation = translations.containsKey(m.getReference());
        Set<MessageRef> errors = getErrorRefsForPeer(peer);
        if (hasTranslation) {
            errors.remove(m.getReference());
        } else {
            errors.add(m.getReference());
        }
        return hasTranslation;
    }

    @NonNull
    private Set<MessageRef> getErrorRefsForPeer(Peer peer) {
        // Locking makes get-then-put atomic so one peer never gets two sets; the sets are
        // concurrent and used outside the lock.
        synchronized (translationErrorByPeer) {
            Set<MessageRef> refs = translationErrorByPeer.get(peer);
            if (refs == null) {
                refs = SetUtils.newConcurrentSet();
                translationErrorByPeer.put(peer, refs);
            }
            return refs;
        }
    }

    public TranslateSettingsRepository translateSettingsRepository() {
        return translateSettingsRepository;
    }

    public static class TranslationEvent {
        public final Type type;
        public final MessageRef messageRef;

        public TranslationEvent(Type type, MessageRef messageRef) {
            this.type = type;
            this.messageRef = messageRef;
        }

        public enum Type {
            REQUESTED,
            TRANSLATED,
            ERROR,
        }
    }
}
