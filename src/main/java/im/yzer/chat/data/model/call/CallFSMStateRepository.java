/*
 * Keeps the latest recorded state of each call's state machine on top of the DAO. save first looks
 * up the row for a call reference and then inserts a new row or updates the existing one. find
 * turns the row list into an Optional. reset runs the base reset and then empties the whole table.
 */
package im.yzer.chat.data.model.call;

import com.annimon.stream.Optional;

import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CallFSMStateRepository extends Resettable.RxBase {

    private final CallFSMStateDao dao;

    @Inject
    public CallFSMStateRepository(final CallFSMStateDao dao) {
        this.dao = dao;
    }

    public Completable save(final Call.Ref ref, final String state) {
        // The lookup decides between insert and update, so created is set only on the first save
        // and is kept by later saves.
        return dao.find(ref.id, ref.caller.getId()).flatMapCompletable(results -> {
            final long time = TimeProvider.currentTimeMillis();
            // For example, a first save at time 1000 writes created=1000 and updated=1000, and a
            // later save at 1500 changes only the state and sets updated=1500.
            if (results.isEmpty()) {
                return RxDao.completable(dao::insert, new CallFSMState(
                    ref.id, ref.caller, state, time, time
                ));
            } else {
                return RxDao.completable(() -> dao.update(
                    ref.id, ref.caller.getId(), state, time
                ));
            }
        });
    }

    public Single<Optional<CallFSMState>> find(final Call.Ref ref) {
        return dao.find(ref.id, ref.caller.getId()).map(list -> {
            if (list.isEmpty()) {
                return Optional.empty();
            } else {
                // Only the first matching row is returned; any further rows with the same call id
                // and caller id are ignored.
                return Optional.of(list.get(0));
            }
        });
    }

    @Override
    public Completable reset() {
        // The table is cleared only after the base reset completes; if that reset fails, clear
        // never runs.
        return super.reset().andThen(Completable.fromAction(dao::clear));
    }
}
