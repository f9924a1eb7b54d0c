/*
 * Wraps CallDao in Rx types to store, load and delete call history and to watch the missed-call
 * count. reset clears the table and the all-calls-loaded flag after the base reset.
 */
package im.yzer.chat.data.model.call;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class CallRepository extends Resettable.RxBase {

  /**
   * Maximum number of rows requested from loadCallsExt in each query.
   */
  private static final int DB_LOAD_LIMIT = 50;

  /**
   * Pushes each newly stored last-seen date to the streams built by monitorMissedCallsCount. A
   * PublishRelay keeps no value, so a new subscriber gets its starting date from the prefs read
   * instead.
   */
  private final Relay<Long> lastSeenUpdated = PublishRelay.create();

  private final CallDao dao;

  private final AuthPrefsAccess authPrefsAccess;

  private final Prefs prefs;

  @Inject
  public CallRepository(CallDao dao, Prefs prefs) {
    this.dao = dao;
    this.authPrefsAccess = prefs.getAuthPrefsAccess();
    this.prefs = prefs;
  }

  public Completable insert(Call... calls) {
    Timber.d("Inserting %d calls", calls.length);
    return RxDao.completable(dao::insert, calls);
  }

  public Completable update(Call... calls) {
    return RxDao.completable(dao::update, calls);
  }

  public Flowable<List<CallExt>> loadCallsExt() {
    Timber.d("Loading calls from DB...");
    // Assumes a current user is set; otherwise get() fails before any query starts.
    return dao.loadCallsExt(authPrefsAccess.getCurrentUserPeer().get().getId(), DB_LOAD_LIMIT)
        .doOnCancel(() -> Timber.d("Call history DB monitoring cancelled"));
  }

  public Maybe<Call> loadEarliestCall() {
    return dao.loadEarliestCall();
  }

  /**
   * super.reset() completes first. The table clear and the flag reset run only when the returned
   * Completable is subscribed.
   */
  @Override public Completable reset() {
    return super.reset().andThen(Completable.fromAction(() -> {
      Timber.d("Resetting call history repository");
      dao.clear();
      prefs.setAllCallsLoaded(false);
    }));
  }

  public Completable delete(Call.Ref ref) {
    return Completable.fromAction(() -> dao.delete(ref.id, ref.caller.getId()));
  }

  /**
   * switchMap drops the previous DAO query whenever a new date arrives, so the count always refers
   * to the latest date. userId is read once when the stream is built, not on each emission.
   */
  public Flowable<Long> monitorMissedCallsCount() {
    final long userId = authPrefsAccess.myId();
    return Flowable.just(prefs.getLastSeenCallDate())
        .mergeWith(lastSeenUpdated.toFlowable(BackpressureStrategy.BUFFER))
        .switchMap(date -> dao.monitorMissedCallCountSince(userId, date));
  }

  public void setLastSeenCallDate(long date) {
    Long lastSeen = prefs.getLastSeenCallDate();
    // Only later dates are stored. With 1000 stored, a date of 900 is ignored and 1200 is saved
    // and emitted. A stored Long.MAX_VALUE can never be exceeded, so the second check lets any
    // date replace it.
    if (date > lastSeen || lastSeen == Long.MAX_VALUE) {
      prefs.setLastSeenCallDate(date);
      lastSeenUpdated.accept(date);
    }
  }
}
