/*
 * Wraps AuthSessionDao calls in RxJava Completables built with fromAction, so nothing touches the
 * database until a caller subscribes, on whatever scheduler that caller picks. replaceSessions
 * chains a clear and an insert, and reset, required by Resettable, only clears.
 */
package im.yzer.chat.data.model.session;

import im.yzer.chat.data.model.Resettable;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthSessionRepository implements Resettable {

    private final AuthSessionDao dao;

    @Inject
    public AuthSessionRepository(AuthSessionDao dao) {
        this.dao = dao;
    }

    /**
     * The insert starts only after the clear completes; they run as two separate transactions, so
     * a monitorAll subscriber may see an empty list between them.
     */
    public Completable replaceSessions(List<AuthSession> sessions) {
        return clearAll().andThen(insertList(sessions));
    }

    public Flowable<List<AuthSession>> monitorAll() {
        return dao.monitorAll();
    }

    private Completable insertList(final List<AuthSession> sessions) {
        // The list is copied to an array for the varargs insert; an empty list leaves the table
        // empty after replaceSessions.
        return Completable.fromAction(() -> dao.insert(
                sessions.toArray(new AuthSession[sessions.size()])));
    }

    private Completable clearAll() {
        return Completable.fromAction(dao::clear);
    }

    @Override
    public Completable reset() {
        return clearAll();
    }

    public Completable clearByIds(List<Long> ids) {
        return Completable.fromAction(() -> dao.clearByIds(ids));
    }
}
