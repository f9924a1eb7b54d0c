/*
 * Answers the server's Raft-style update replication requests. For append-entries, it checks for a
 * fork against the position kept by UpdateDataManager, validates the request, then decodes each
 * nested update and routes it to the feature processors. The furthest run of successful updates
 * becomes the new last id and term, and a response goes back under the request id. For
 * install-snapshot, it may first reset local data, applies every item the same way, and stores the
 * request's last id and term only if all items succeed. Both return a Single that emits true once
 * the response is sent or its send failure is swallowed.
 */
package im.yzer.chat.api.client.update;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Common.Any;
import im.yzer.chat.api.proto.Updates.RequestAppendEntries;
import im.yzer.chat.api.proto.Updates.RequestInstallSnapshot;
import im.yzer.chat.api.proto.Updates.ResponseAppendEntries;
import im.yzer.chat.api.proto.Updates.ResponseInstallSnapshot;
import im.yzer.chat.api.proto.Updates.Update;
import im.yzer.chat.data.DataManager;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class UpdateRequestProcessor extends AbstractProcessor {

    /**
     * Built from the ten feature processors. processAnyIncoming hands it every decoded nested
     * update, and a false from it is logged as "no handler" but still counts as applied.
     */
    private final RoutingCompositeProcessor routingProcessor;
    private final DataManager dataManager;
    private final UpdateDataManager updateDataManager;
    private final ProtocolClientInternalFacade clientInternalFacade;

    @Inject
    public UpdateRequestProcessor(DataManager dataManager, UpdateDataManager updateDataManager,
                                  ProtocolClientInternalFacade clientInternalFacade, DialogUpdatesProcessor dialogUpdatesProcessor,
                                  MessageUpdateProcessor messageUpdateProcessor, ChannelUpdateProcessor channelUpdateProcessor,
                                  UserUpdateProcessor userUpdateProcessor,
                                  PrivacyUpdateProcessor privacyUpdateProcessor, AuthUpdateProcessor authUpdateProcessor,
                                  GroupUpdateProcessor groupUpdateProcessor, ConfigUpdateProcessor configUpdateProcessor,
                                  TranslateUpdateProcessor translateUpdateProcessor, CallUpdateProcessor callUpdateProcessor) {
        routingProcessor = new RoutingCompositeProcessor(dialogUpdatesProcessor, messageUpdateProcessor, channelUpdateProcessor,
            userUpdateProcessor, privacyUpdateProcessor, authUpdateProcessor, groupUpdateProcessor, configUpdateProcessor,
            translateUpdateProcessor, callUpdateProcessor);
        this.dataManager = dataManager;
        this.updateDataManager = updateDataManager;
        this.clientInternalFacade = clientInternalFacade;
    }

    /**
     * Only the two request types are handled; any other type gets null. msg must already be the
     * class matching type, or the cast throws ClassCastException.
     */
    @Nullable
    @Override
    public Single<Boolean> process(ActionType type, Message msg, long id) {
        switch (type) {
            case RequestAppendEntries: {
                return processRequestAppendEntries((RequestAppendEntries) msg, id);
            }
            case RequestInstallSnapshot: {
                return processRequestInstallSnapshot((RequestInstallSnapshot) msg, id);
            }
        }
        return null;
    }

    public Single<Boolean> processRequestAppendEntries(RequestAppendEntries r, long id) {
        Timber.i("Processing request append entries [prevId=%d, prevTerm=%d, curTerm=%d, updateCount=%d]",
                r.getPrevId(), r.getPrevTerm(), r.getTerm(), r.getUpdatesCount());

        // Example fork: we hold last (id 50, term 3) and the request has term 4, prevId 50,
        // prevTerm 4. The position is cleared to (0,0) and a failure is sent. That (0,0) also
        // makes a later install-snapshot skip resetOnNewSnapshot.
        boolean fork = r.getTerm() >= updateDataManager.getCurrentTerm()
                && r.getPrevId() == updateDataManager.getLastId()
                && r.getPrevTerm() != updateDataManager.getLastTerm();
        if (fork) {
            Timber.e("FORK DETECTED: r.term=%d, c.term=%d; r.prevTerm=%d, c.lastTerm=%d", r.getTerm(), updateDataManager.getCurrentTerm(), r.getPrevTerm(), updateDataManager.getLastTerm());
            updateDataManager.setLast(0, 0);
            return sendAppendEntriesResponse(new UpdateApplyResult(false, 0, 0), id).toSingleDefault(true);
        }

        // A newer term is adopted before validation, so even a rejected request is answered with
        // it.
        if (updateDataManager.getCurrentTerm() < r.getTerm()) {
            updateDataManager.setCurrentTerm(r.getTerm());
        }

        // Len is 0
        final UpdateRequestProcessor.UpdateApplyResult successResult =
            new UpdateRequestProcessor.UpdateApplyResult(true, updateDataManager.getLastId(), updateDataManager.getLastTerm());
        // Both results hold the position from before any update is applied. successResult answers
        // a valid request whose updates are empty or all already seen, so setLast writes back the
        // same values.
        final UpdateRequestProcessor.UpdateApplyResult errorResult =
            new UpdateRequestProcessor.UpdateApplyResult(false, updateDataManager.getLastId(), updateDataManager.getLastTerm());

        // onStartedUpdatesProcessing runs only for a valid request, but doFinally runs however the
        // chain ends. setLast must run before the response, because sendAppendEntriesResponse
        // reads lastId from UpdateDataManager. If processing or sending fails, errorResult is
        // sent, and a failure of that send is swallowed too.
        return Single.just(r)
            .filter(this::isValidRequestAppendEntries)
            .doOnSuccess(__ -> dataManager.modules().notificationModule().onStartedUpdatesProcessing())
            .flatMap(meg -> processUpdateList(meg.getUpdatesList()).switchIfEmpty(Maybe.just(successResult)))
            .toSingle(errorResult)
            .doOnSuccess(upd -> updateDataManager.setLast(upd.lastSuccessId, upd.lastSuccessTerm))
            .doFinally(() -> dataManager.modules().notificationModule().onFinishedUpdatesProcessing())
            .flatMapCompletable(upd -> sendAppendEntriesResponse(upd, id))
            .onErrorResumeNext(err -> {
                Timber.e(err, "Failed to process updates");
                return sendAppendEntriesResponse(errorResult, id);
            })
            .onErrorComplete()
            .toSingleDefault(true);
    }

    private boolean isValidRequestAppendEntries(RequestAppendEntries r) {
        return updateDataManager.isValidRequestAppendEntries(r.getTerm(), r.getPrevTerm(), r.getPrevId());
    }

    /**
     * Applies only updates newer than the stored last id and folds their results with combine. An
     * empty or all-old list gives an empty Maybe. This class calls setLast only after the fold, so
     * every update is compared with the position from before the request.
     */
    private Maybe<UpdateApplyResult> processUpdateList(List<Update> updates) {
        final int count = updates.size();
        // The AtomicInteger gives the lambda a mutable counter. It counts only updates that pass
        // the filter, while count includes skipped ones, so the log may stop at 3 of 5.
        final AtomicInteger i = new AtomicInteger();
        return Observable.fromIterable(updates)
            .filter(this::isNewUpdate)
            .flatMapSingle(upd -> {
                Timber.d("Processing safely update [%d, %d] %d of %d", upd.getId(), upd.getTerm(), i.incrementAndGet(), count);
                return processUpdateSafe(upd);
            })
            .reduce(UpdateApplyResult::combine);
    }

    /**
     * success comes from res, but the term and last id are read at send time. res's own id and
     * term only appear in the log.
     */
    private Completable sendAppendEntriesResponse(UpdateApplyResult res, long id) {
        Timber.i("Sending response to append entries #%d: %s", id, res);

        ResponseAppendEntries response = ResponseAppendEntries.newBuilder()
            .setSuccess(res.success)
            .setTerm(updateDataManager.getCurrentTerm())
            .setLastId(updateDataManager.getLastId())
            .build();
        return clientInternalFacade
            .sendResponse(ActionType.ResponseAppendEntries, response, id)
            .doOnComplete(() -> Timber.i("Response sent to append entries #%d : %s", id, res));
    }

    private SingleSource<UpdateApplyResult> processUpdateSafe(Update update) {
        return processAnyIncoming(update.getUpdate())
            .map(__ -> UpdateApplyResult.result(__, update, updateDataManager.getLastId(), updateDataManager.getLastTerm()));
    }

    /**
     * Resolves the action code, parses the payload and routes it with -1 in place of a request id.
     * An unknown code or a parse exception yields false, so the update counts as failed. Errors
     * emitted later by the routed Single are not caught here and fail the whole request.
     */
    private Single<Boolean> processAnyIncoming(Any update) {
        // Timing starts when the method is called, so the logged time runs until the routed Single
        // succeeds.
        final long start = System.currentTimeMillis();
        int actionTypeId = update.getCode();
        return ActionType.findById(actionTypeId)
            .executeIfAbsent(() -> Timber.w("Unknown action type code %s", actionTypeId))
            .map(type -> {
                Timber.d("Processing any incoming %s", type);
                try {
                    Message msg = type.parse(update.getPayload().newInput());

                    return routingProcessor.process(type, msg, -1)
                        .map(res -> {
                            if (!res) {
                                Timber.w("No update handler for actionType %s. Ignoring update...", type);
                            } else {
                                long time = System.currentTimeMillis() - start;

                                // Above 1000 ms logs at ERROR and above 500 ms at WARN; 700 ms
                                // logs at WARN, and exactly 500 ms at DEBUG.
                                Timber.log(
                                    time > 1000 ? Log.ERROR : time > 500 ? Log.WARN : Log.DEBUG,
                                    "%d ms to process update %s",
                                    time,
                                    type
                                );
                            }
                            return true;
                        });
                } catch (Exception e) {
                    Timber.e(e, "Couldn't parse any message");
                    return Single.just(false);
                }
            })
            .orElse(Single.just(false));
    }

    /**
     * With stored last id 10, ids 9 and 10 are skipped with a warning and 11 is applied; terms are
     * not compared.
     */
    private boolean isNewUpdate(Update u) {
        long lastId = updateDataManager.getLastId();
        boolean isNew = u.getId() > lastId;
        if (!isNew) {
            Timber.w("Invalid update id [%d, %d], our last [%d, %d]", u.getId(), u.getTerm(), lastId, updateDataManager.getLastTerm());
        }
        return isNew;
    }

    private static class UpdateApplyResult {
        public final boolean success;
        public final long lastSuccessId;
        public final long lastSuccessTerm;

        public UpdateApplyResult(boolean success, long lastSuccessId, long lastSuccessTerm) {
            this.success = success;
            this.lastSuccessId = lastSuccessId;
            this.lastSuccessTerm = lastSuccessTerm;
        }

        public static UpdateApplyResult success(Update u) {
            return new UpdateApplyResult(true, u.getId(), u.getTerm());
        }

        public static UpdateApplyResult error(long lastSuccessId, long lastSuccessTerm) {
            return new UpdateApplyResult(false, lastSuccessId, lastSuccessTerm);
        }

        @NonNull
        public static UpdateApplyResult result(Boolean result, Update update, long lastId, long lastTerm) {
            Timber.d("Update [%d, %d] applied? %b!", update.getId(), update.getTerm(), result);
            if (!result) {
                Timber.i("Last successful update was [%d, %d]", lastId, lastTerm);
            }
            return result ? success(update) : error(lastId, lastTerm);
        }

        /**
         * Folds results in arrival order, keeping the furthest successful prefix. A failure stays
         * as is; success then success takes the later result; success then failure becomes a
         * failure at the earlier position. Example: ok(5), ok(6), fail, ok(8) gives ok(6), then
         * fail at 6, and that failure ignores ok(8).
         */
        public UpdateApplyResult combine(UpdateApplyResult result) {
            return !success ? this : result.success ? result : error(lastSuccessId, lastSuccessTerm);
        }

        @Override
        public String toString() {
            return "UpdateApplyResult{" +
                "success=" + success +
                ", lastSuccessId=" + lastSuccessId +
                ", lastSuccessTerm=" + lastSuccessTerm +
                '}';
        }
    }

    private boolean isValidRequestInstallSnapshot(RequestInstallSnapshot r) {
        return updateDataManager.isValidRequestInstallSnapshot(r.getTerm());
    }

    public Single<Boolean> processRequestInstallSnapshot(RequestInstallSnapshot r, long id) {
        // This is read before anything changes: only a stored position other than (0,0) leads to
        // resetOnNewSnapshot.
        boolean isSnapshot = updateDataManager.getLastId() == 0 && updateDataManager.getLastTerm() == 0;

        if (updateDataManager.getCurrentTerm() < r.getTerm()) {
            updateDataManager.setCurrentTerm(r.getTerm());
        }

        // A response with success=false follows in three cases: validation fails, a reset or
        // processing error occurs, or the snapshot list is empty. Only when every item applies are
        // the request's last id and term stored, which happens before the response reads them.
        return Single.just(r)
            .filter(this::isValidRequestInstallSnapshot)
            .flatMapSingle(u -> {
                return isSnapshot
                    ? Single.just(u)
                    : dataManager.resetOnNewSnapshot().toSingleDefault(u);
            })
            .flatMapMaybe(u -> processSnapshotList(u.getSnapshotsList()))
            .defaultIfEmpty(false)
            .doOnSuccess(s -> {
                if (s) {
                    updateDataManager.setLast(r.getLastId(), r.getLastTerm());
                }
            })
            .flatMapCompletable(r1 -> sendInstallSnapshotResponse(r1, id))
            .onErrorResumeNext(err -> sendInstallSnapshotResponse(false, id))
            .onErrorComplete()
            .toSingleDefault(true);
    }

    /**
     * Example: flags true, false, true are ANDed to false; an empty list gives an empty Maybe.
     */
    private Maybe<Boolean> processSnapshotList(List<Any> snapshots) {
        return Observable.fromIterable(snapshots)
            .flatMapSingle(this::processAnyIncoming)
            .reduce((s1, s2) -> s1 && s2);
    }

    /**
     * On success these values reflect the setLast just made; on failure they are whatever was
     * stored.
     */
    private Completable sendInstallSnapshotResponse(boolean success, long id) {
        long term = updateDataManager.getCurrentTerm();
        long lastId = updateDataManager.getLastId();

        Timber.i("InstallSnapshotResponse(success=%b, term=%d, lastId=%d)", success, term, lastId);
        ResponseInstallSnapshot response = ResponseInstallSnapshot.newBuilder()
            .setSuccess(success)
            .setTerm(term)
            .setLastId(lastId)
            .build();

        return clientInternalFacade.sendResponse(ActionType.ResponseInstallSnapshot, response, id);
    }

}
