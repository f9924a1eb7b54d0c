/*
 * Wraps the DAO as the app-wide source of the privacy settings. load and monitor pass straight
 * through, and writes are turned into Completables that do nothing until subscribed.
 */
package im.yzer.chat.data.model.privacy;

import androidx.annotation.NonNull;

import im.yzer.chat.data.model.Resettable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MyPrivacySettingsRepository implements Resettable {
    private final MyPrivacySettingsDao dao;

    @Inject
    public MyPrivacySettingsRepository(MyPrivacySettingsDao dao) {
        this.dao = dao;
    }

    public Maybe<MyPrivacySettings> load() {
        return dao.load();
    }

    public Flowable<MyPrivacySettings> monitor() {
        return dao.monitor();
    }

    public Completable saveSettings(@NonNull MyPrivacySettings settings) {
        // Clearing first leaves the new settings as the only row, and that row is the one load and
        // monitor read.
        return Completable.fromAction(() -> {
            dao.clear();
            dao.insert(settings);
        });
    }

    @Override
    public Completable reset() {
        return Completable.fromAction(dao::clear);
    }
}
