/*
 * Keeps the local cache of privacy settings filled from the server and empties it on reset. A sync
 * fetches one user's settings on the IO scheduler, stamps them with the current time and replaces
 * the stored row, which monitor() subscribers then receive.
 */
package im.yzer.chat.data.model.user.privacy;

import im.yzer.chat.api.privacy.PrivacyApi;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.util.rx.ResettableCompositeDisposable;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserPrivacySettingsRepository implements Resettable {

    private final PrivacyApi privacyApi;
    private final UserPrivacySettingsDao dao;
    private final ResettableCompositeDisposable compositeDisposable = new ResettableCompositeDisposable();

    @Inject
    public UserPrivacySettingsRepository(UserPrivacySettingsDao dao, PrivacyApi privacyApi) {
        this.dao = dao;
        this.privacyApi = privacyApi;
    }

    /**
     * Fire-and-forget: the returned Disposable is kept in compositeDisposable so that reset() can
     * reach it.
     */
    public void syncPrivacySettings(UserPeer peer) {
        Disposable disposable = privacyApi.querySettings(peer)
                .doOnSuccess(result -> {
                    result.setLoadedTimestamp(TimeProvider.currentTimeMillis());
                    dao.insert(result);
                })
                .subscribeOn(Schedulers.io())
                .subscribe();

        compositeDisposable.add(disposable);
    }

    @Override
    public Completable reset() {
        // The table is cleared only after compositeDisposable.reset() completes, so the sync
        // subscriptions are reset before the rows are wiped.
        return compositeDisposable.reset()
                .doOnComplete(dao::clear);
    }
}
