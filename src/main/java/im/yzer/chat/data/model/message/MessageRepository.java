/*
 * Keeps a local message store in step with the server and pushes changes to live observers.
 * Inserts, updates and deletes go through the DAO and then emit the affected messages on
 * messagesRelay, which monitorDialogMessages and monitorMessageByRef filter by peer or by
 * reference. History loading asks the DAO first and falls back to MessageApi when local rows run
 * out; fetched messages are inserted, so they reach the relay too. Fire-and-forget requests are
 * held in the shared disposables container. Clearing old history emits the peer on clearChatRelay
 * instead of the message relay, and saveDraft clears the peer's draft before inserting the new
 * one.
 */
package im.yzer.chat.data.model.message;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.MessageTranslation;
import im.yzer.chat.util.FunctionUtils;
import im.yzer.chat.util.rx.ResettableCompositeDisposable;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Dagger singleton scope gives one instance per component, so both relays are shared by all
 * subscribers that get the repository from that component.
 */
@Singleton
public class MessageRepository implements Resettable {

    /**
     * Page size for API history requests; the in-class history fallback and the ensure-loaded walk
     * use the extended size instead.
     */
    public static final int DEFAULT_API_MESSAGE_REQUEST_LIMIT = 30;
    public static final int EXTENDED_API_MESSAGE_REQUEST_LIMIT = 100;
    /**
     * Rows per local page; also the lower bound of the monitor window in monitorDialogMessages.
     */
    private static final int DB_MESSAGE_LOAD_LIMIT = 30;
    /**
     * Stats synced longer ago than this (5 minutes, 300000 ms) are queried again by
     * requestMessagesStatsAsync.
     */
    private static final long MESSAGE_STATS_SYNC_PERIOD_MILLIS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Carries whole batches, not single messages. It is serialized because DAO and API callbacks
     * emit from computation and io threads, and as a PublishRelay it replays nothing to late
     * subscribers.
     */
    private final Relay<List<Message>> messagesRelay = PublishRelay.<List<Message>>create().toSerialized();
    private final Relay<Peer> clearChatRelay = PublishRelay.create();
    private final MessageDao dao;
    private final MessageApi messageApi;
    private final AuthPrefsAccess authPrefsAccess;
    /**
     * Owns the subscriptions started by the *Async methods so they are not left running unowned.
     */
    private final ResettableCompositeDisposable disposables = new ResettableCompositeDisposable();

    @Inject
    public MessageRepository(MessageDao dao, MessageApi messageApi, Prefs prefs) {
        this.dao = dao;
        this.messageApi = messageApi;
        this.authPrefsAccess = prefs.getAuthPrefsAccess();
    }

    /**
     * The relay emit is attached with doOnComplete, so a failed DAO write emits nothing and
     * observers never see unsaved rows.
     */
    public Completable insert(Message... messages) {
        return RxDao.completable(dao::insert, messages)
                .doOnComplete(() -> messagesSubjectOnNext(messages));
    }

    /**
     * Converts to an array so the varargs overload, which also relays, does the work.
     */
    private Completable insert(Collection<Message> messages) {
        return insert(messages.toArray(new Message[messages.size()]));
    }

    public Completable update(Collection<Message> messages) {
        return update(messages.toArray(new Message[messages.size()]));
    }

    public Completable update(Message... messages) {
        return RxDao.completable(dao::update, messages)
                .doOnComplete(() -> messagesSubjectOnNext(messages));
    }

    /**
     * If no local row matches, the Maybe completes empty and nothing is written. A message with no
     * stats gets a fresh MessageStats before the counts are set, and the row then goes through
     * update so observers are notified.
     */
    public Completable updateLikesStats(Peer peer, MessageRef messageRef, int likesCount, boolean isLiked) {
        return dao.loadMessageByRef(peer.getType(), peer.getId(), messageRef.rid, messageRef.date)
                .flatMapCompletable(message -> {
                    MessageStats stats = message.getStats();
                    if (stats == null) {
                        stats = new MessageStats();
                        message.setStats(stats);
                    }

                    stats.setLikesCount(likesCount);
                    stats.setLiked(isLiked);

                    return update(message);
                });
    }

    /**
     * Arrays.asList wraps the same array rather than copying it, so the emitted list reflects the
     * caller's Message objects.
     */
    private void messagesSubjectOnNext(Message[] messages) {
        messagesRelay.accept(Arrays.asList(messages));
    }

    /**
     * fromCallable defers the DAO query until subscription, so the caller picks the thread with
     * subscribeOn.
     */
    public Single<List<Message>> loadLatestMessagesByDialog(Peer peer) {
        return Single.fromCallable(() -> dao.loadMessagesByDialog(peer.getType(),
                peer.getId(), DB_MESSAGE_LOAD_LIMIT, MessageStatus.DRAFT));
    }

    /**
     * Runs the query on the calling thread and blocks until it returns.
     */
    public List<Message> loadMessagesByDialogImmediately(Peer peer, int limit) {
        return dao.loadMessagesByDialog(peer.getType(), peer.getId(), limit, MessageStatus.DRAFT);
    }

    /**
     * The pivot supplies both date and rid, so messages sharing a date are still separated by rid.
     */
    public List<Message> loadMessagesByDialogBeforeOrEqualImmediately(Peer peer,
                                                                      MessageRef pivot,
                                                                      int limit) {
        return dao.loadMessagesByDialogBeforeOrEqual(peer.getType(), peer.getId(),
                limit, pivot.date, pivot.rid, MessageStatus.DRAFT);
    }

    /**
     * The window is 5 more than maskLimit but never below 30: maskLimit 40 gives 45, maskLimit 10
     * gives 15, which is raised to 30. The merged stream first emits that DB snapshot, then each
     * relay batch filtered to this peer; later batches are not merged into the snapshot, so the
     * subscriber must combine them.
     */
    public Flowable<List<Message>> monitorDialogMessages(Peer peer, int maskLimit) {
        final int limit = Math.max(maskLimit + 5, DB_MESSAGE_LOAD_LIMIT);
        return Flowable.merge(
                Flowable.fromCallable(() -> dao.loadMessagesByDialog(peer.getType(),
                        peer.getId(), limit, MessageStatus.DRAFT)),
                monitorRelayFlowable(peer));
    }

    /**
     * Every relay batch yields one list, so a batch holding no message for this peer still
     * produces an empty list downstream. BUFFER keeps all batches when the subscriber is slow.
     */
    private Flowable<List<Message>> monitorRelayFlowable(Peer peer) {
        // Здесь у нас смесь и единичных и нескольких сообщений.
        // Обычно мы работаем с целым массивом сообщений, так что пусть такими и остаётся
        return messagesRelay
                .flatMapSingle(
                        messages -> Observable.fromIterable(messages)
                                .filter(m -> m.getPeer().equals(peer))
                                .toList())
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Flattens each batch into single messages for per-reference filtering.
     */
    private Observable<Message> singleMessageRelay() {
        return messagesRelay.flatMap(Observable::fromIterable);
    }

    /**
     * Caps the scan at 1000 rows.
     */
    public Single<List<Message>> loadDialogDocuments(Peer peer) {
        return dao.loadPossibleDocumentsByDialog(peer.getType(), peer.getId(), 1000);
    }

    /**
     * afterDate and rid mark the pivot; Long.MAX_VALUE in afterDate means no pivot and starts from
     * the newest. Local results, empty ones included, go straight to messagesRelay without a DB
     * write because they came from the DB.
     */
    private void requestOlderMessagesAsync(Peer peer, long afterDate, long rid) {
        disposables.add(dao.loadMessagesByDialog(peer.getType(), peer.getId(),
                afterDate, DB_MESSAGE_LOAD_LIMIT, MessageStatus.DRAFT)
                .doOnSuccess(messages -> {
                    Timber.d("%d older messages retrieved", messages.size());
                    if (messages.isEmpty()) {
                        // Only an empty local page falls back to the API, and the MAX_VALUE case
                        // maps to an empty Optional so the server also starts from the newest.
                        requestApiMessagesAsync(peer, afterDate == Long.MAX_VALUE ?
                                Optional.empty() : Optional.of(new MessageRef(afterDate, rid)));
                    }
                })
                .subscribeOn(Schedulers.computation())
                .compose(disposables.bindSingle())
                .subscribe(messagesRelay, throwable -> {
                    Timber.e(throwable, "Couldn't load older messages for peer %s", peer.toString());
                }));
    }

    private void requestSeparateApiMessageAsync(Peer peer, MessageRef ref) {
        disposables.add(requestSeparateApiMessage(peer, ref).subscribe(
                m -> Timber.d("Separate history message loaded %s %s", ref, peer),
                e -> Timber.e(e, "Couldn't load separate message for dialog %s %s", ref, peer)));
    }

    /**
     * Asks for one message with the pivot date raised by one and rid kept, e.g. date 1000 becomes
     * 1001. An empty reply fails with "No such message"; otherwise the batch is marked
     * loadedSeparately, inserted, and so relayed, and its first element is returned.
     */
    public Single<Message> requestSeparateApiMessage(Peer peer, MessageRef ref) {
        return messageApi.queryHistory(peer, 1, Optional.of(new MessageRef(ref.getDate() + 1, ref.getRid())))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .flatMapObservable(Observable::fromIterable)
                .doOnNext(message -> message.setLoadedSeparately(true))
                .toList()
                .flatMap(messages ->
                        messages.isEmpty() ?
                                Single.error(new RuntimeException("No such message")) :
                                insert(messages)
                                        .andThen(Single.just(messages.get(0))));
    }

    private void ensureMessageLoadedFromApiAsync(Peer peer, MessageRef messageRef, MessageRef loadedRef) {
        disposables.add(ensureMessageLoadedFromApi(peer, messageRef, loadedRef)
                .subscribe(() -> Timber.d("Ensure message loaded done"),
                        t -> Timber.e(t, "Error ensureMessageLoaded")));
    }

    /**
     * Walks server history in pages of 100 until loadedRef shows up. Each page is inserted by
     * requestApiMessages; if loadedRef is absent, the next page starts from the last message of
     * this page. An empty page ends the walk, so an unknown loadedRef stops once history runs out.
     */
    private Completable ensureMessageLoadedFromApi(Peer peer, MessageRef messageRef, MessageRef loadedRef) {

        return requestApiMessages(peer, Optional.of(messageRef), EXTENDED_API_MESSAGE_REQUEST_LIMIT)
                .flatMapCompletable(messages -> {
                    Timber.d("%d messages loaded", messages.size());
                    if (!messages.isEmpty()) {
                        return Observable.fromIterable(messages)
                                .any(m -> m.getReference().equals(loadedRef))
                                .flatMapCompletable(exists ->
                                        exists ? Completable.complete() :
                                                ensureMessageLoadedFromApi(peer, messages.get(messages.size() - 1).getReference(), loadedRef));
                    } else {
                        return Completable.complete();
                    }
                });
    }

    /**
     * Only logs how many messages arrived; the insert and relay happen inside requestApiMessages.
     */
    private void requestApiMessagesAsync(Peer peer, Optional<MessageRef> afterOpt) {
        disposables.add(requestApiMessages(peer, afterOpt, EXTENDED_API_MESSAGE_REQUEST_LIMIT)
                .map(List::size)
                .subscribe(
                        size -> Timber.d("%d history messages inserted", size),
                        t -> Timber.e(t, "Couldn't load messages for dialog")));
    }

    /**
     * Действия после вызова:
     * - сохранили в бд и отправили сообщения в messagesRelay
     */
    private Single<List<Message>> requestApiMessages(Peer peer, Optional<MessageRef> afterOpt, int req) {
        // The same list is passed on after the insert completes, so callers get exactly the stored
        // messages.
        return messageApi.queryHistory(peer, req, afterOpt)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .flatMap(messages -> insert(messages).andThen(Single.just(messages)));
    }

    /**
     * Picks messages with no stats or with stats synced over 5 minutes ago: synced at 12:00 and
     * checked at 12:06 qualifies, checked at 12:04 does not. With no such message it returns
     * without a request.
     */
    public void requestMessagesStatsAsync(ChannelPeer peer, List<Message> messages) {
        List<MessageRef> refs = Stream.of(messages)
                .filter(m -> m.getStats() == null || System.currentTimeMillis() - m.getStats().getStatsSynced() > MESSAGE_STATS_SYNC_PERIOD_MILLIS)
                .map(Message::getReference)
                .toList();
        if (refs.isEmpty()) {
            return;
        }

        // Each returned stats entry is matched to its local message; entries with no local row
        // leave the Maybe empty and are skipped.
        disposables.add(messageApi.queryMessageStats(peer, refs)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapObservable(Observable::fromIterable)
                .observeOn(Schedulers.io())
                .flatMapCompletable(stats ->
                        loadMessageByRef(peer.asPeer(), stats.getMessageRef())
                                .flatMapCompletable(message -> {
                                    if (message.getStats() == null) {
                                        message.setStats(new MessageStats());
                                    }
                                    // The server stats object replaces the local one whole, so the
                                    // local readSent flag is copied over first to keep it, then
                                    // the sync time is stamped.
                                    stats.setReadSent(message.getStats().isReadSent());
                                    stats.setStatsSynced(System.currentTimeMillis());
                                    message.setStats(stats);
                                    return update(message);
                                })
                ).subscribe(() -> Timber.d("Message stats loaded %s %s", peer, refs),
                        e -> Timber.e(e, "Failed to query message stats %s %s", peer, refs)));
    }

    /**
     * A present message supplies the pivot date and rid; an absent one selects the newest-first
     * path through the MAX_VALUE sentinel.
     */
    public void requestOlderMessagesAsync(Peer peer, Optional<Message> fromMessageOpt) {
        if (fromMessageOpt.isPresent()) {
            final Message fromMessage = fromMessageOpt.get();
            requestOlderMessagesAsync(peer, fromMessage.getReference().date, fromMessage.getReference().rid);
        } else {
            requestOlderMessagesAsync(peer, Long.MAX_VALUE, Long.MAX_VALUE);
        }
    }

    /**
     * Loads local rows between findOldestRef's date and findingMessageRef's date and relays them.
     */
    public void requestUpToMessageAsync(Peer peer, MessageRef findingMessageRef, MessageRef findOldestRef) {
        disposables.add(
                dao.loadMessagesByDialogUpTo(peer.getType(), peer.getId(), findOldestRef.getDate(),
                        findingMessageRef.getDate(), MessageStatus.DRAFT)
                        .subscribeOn(Schedulers.computation())
                        .doOnSuccess(messages -> {
                            // The last row must equal findOldestRef; if the range is empty or ends
                            // elsewhere, the gap is filled from the API starting at
                            // findingMessageRef.
                            if (messages.isEmpty() ||
                                    !messages.get(messages.size() - 1).getReference().equals(findOldestRef)) {
                                ensureMessageLoadedFromApiAsync(peer, findingMessageRef, findOldestRef);
                            }
                        })
                        .subscribe(
                                messagesRelay,
                                throwable -> Timber.e(throwable, "Couldn't load older messages for peer %s", peer.toString()))
        );
    }

    /**
     * The DB lookup emits the message if stored. Empty completion starts a separate API load,
     * whose insert reaches the relay branch, so the message still arrives. Later updates for the
     * same reference also flow through the relay.
     */
    public Observable<Message> monitorMessageByRef(Peer peer, MessageRef messageRef) {
        return loadMessageByRef(peer, messageRef).doOnComplete(() -> requestSeparateApiMessageAsync(peer, messageRef))
                .toObservable()
                .mergeWith(singleMessageRelay()
                        .filter(m -> m.getReference().equals(messageRef))
                );
    }

    @Override
    public Completable reset() {
        // Clears the whole table without emitting on either relay.
        return Completable.fromAction(dao::clear);
    }

    /**
     * An empty result is logged at info level and still completes empty for the caller.
     */
    public Maybe<Message> loadMessageByRef(Peer peer, MessageRef messageRef) {
        return dao.loadMessageByRef(peer.getType(), peer.getId(),
                messageRef.rid, messageRef.date)
                .doOnComplete(() -> Timber.i("Couldn't load message [%d, %d] for peer %s", messageRef.getRid(),
                        messageRef.getDate(), peer));
    }

    public Single<List<Message>> loadWaitingMessages() {
        return dao.loadWaitingMessages();
    }

    /**
     * Deletes without emitting on either relay, so open monitors keep their rows.
     */
    public Completable removeAll(Peer peer) {
        return Completable.fromAction(() -> dao.removeAll(peer.getId(), peer.getType()));
    }

    /**
     * Completes without a write if the message is not stored locally; otherwise the update relays
     * the new translation.
     */
    public Completable updateMessageTranslation(Peer peer, MessageRef ref, MessageTranslation translation) {
        return loadMessageByRef(peer, ref)
                .flatMapCompletable(message -> {
                    message.setTranslation(translation);
                    Timber.d("Updating translation of %s to %s", message.getReference(), translation);
                    return update(message);
                });
    }

    /**
     * Runs on io without being added to disposables; errors go to the logging observer.
     */
    public void cleanInvalidTranslationsAsync(Peer peer, Langs.Language language) {
        Completable.fromAction(() -> dao.cleanInvalidTranslations(peer.getId(), peer.getType(), language))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(FunctionUtils.loggingCompletableObserver("clean invalid translations"));
    }

    /**
     * Rows are deleted one reference at a time. Relayed stubs carry only reference, peer and
     * DELETED status. A failing delete errors the chain before toList, so no stub is relayed in
     * that case.
     */
    public Completable deleteMessages(Peer peer, List<MessageRef> refs) {
        // Формируем инстансы сообщений, что бы можно было отправить их в переданное событие
        return Observable.fromIterable(refs)
                .flatMapSingle(
                        ref -> Completable.fromAction(
                                () -> dao.deleteMessage(peer.getId(), peer.getType(), ref.getDate(), ref.getRid()))
                                .toSingleDefault(ref)
                )
                .map(ref -> {
                    Message message = new Message();
                    message.setReference(ref);
                    message.setPeer(peer);
                    message.setStatus(MessageStatus.DELETED);
                    return message;
                })
                .toList()
                .doOnSuccess(messagesRelay)
                .toCompletable();
    }

    /**
     * Turns the Maybe into a Single carrying an Optional, so no row yields empty instead of
     * completing without a value.
     */
    public Single<Optional<MessageRef>> loadLatestMessageRefByDialog(Peer peer) {
        return RxDao.maybeToSingleOptional(loadLatestMessageRefByDialogMaybe(peer));
    }

    public Maybe<MessageRef> loadLatestMessageRefByDialogMaybe(Peer peer) {
        return dao.loadLatestMessageByDialog(peer.getType(), peer.getId(), MessageStatus.DRAFT);
    }

    /**
     * The peer is announced on clearChatRelay only after the DAO call returns. Only byRef's date
     * is passed; its rid is not.
     */
    public Completable removeOlderMessages(Peer peer, MessageRef byRef) {
        return Completable.fromAction(() -> dao.clearMessagesStartingFromAndOlder(peer.getId(), peer.getType(), byRef.getDate()))
                .doOnComplete(() -> clearChatRelay.accept(peer));
    }

    /**
     * Emits only the clear events for this peer.
     */
    public Observable<Peer> observeClearMessagesEvents(Peer peer) {
        return clearChatRelay.filter(p -> p.equals(peer));
    }

    public Flowable<Long> monitorMediaCount(Peer peer, MessageMediaType... types) {
        return dao.monitorMediaCount(peer.getType(), peer.getId(), types);
    }

    public Flowable<List<Message>> monitorMediaMessages(Peer peer, MessageMediaType... types) {
        return dao.monitorMediaMessages(peer.getType(), peer.getId(), types);
    }

    public Single<List<Message>> loadMediaMessages(Peer peer, MessageMediaType... types) {
        return dao.loadMediaMessages(peer.getType(), peer.getId(), types);
    }

    /**
     * The draft goes through dao.insert directly, not through insert(), so it is never put on
     * messagesRelay and dialog monitors do not see it.
     */
    public Single<Message> saveDraft(Peer peer, Message draftMessage) {
        return clearDraft(peer)
                .andThen(Completable.fromAction(() -> dao.insert(draftMessage))
                        .toSingleDefault(draftMessage)
                );
    }

    public Maybe<Message> loadDraft(Peer peer) {
        return dao.loadDraft(peer.getId(), peer.getType(), MessageStatus.DRAFT);
    }

    public Completable clearDraft(Peer peer) {
        return Completable.fromAction(() -> dao.clearDraft(peer.getId(), peer.getType(), MessageStatus.DRAFT));
    }

    /**
     * Passes both date and rid of the message, so messages on the same date are told apart by rid.
     */
    public Completable clearDraftBeforeMessage(Peer peer, Message message) {
        return Completable.fromAction(() -> dao.clearDraftBeforeMessage(peer.getId(), peer.getType(), message.getReference().getDate(), message.getReference().getRid(), MessageStatus.DRAFT));
    }
}
