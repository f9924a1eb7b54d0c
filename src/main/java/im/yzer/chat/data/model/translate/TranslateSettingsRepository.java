/*
 * Gives the rest of the app reactive access to per-peer translation settings, on top of the DAO's
 * blocking writes and its Maybe and Flowable reads. Reads by peer pass its id and type to the DAO.
 * When no row exists, defaults are assembled by zipping the auto-translate config value with the
 * current user and taking the user's preferred language, or EN when that is null. getOrCreate
 * stores those defaults, getOrDefault only returns them, and reset clears the whole table.
 */
package im.yzer.chat.data.model.translate;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TranslateSettingsRepository implements Resettable {
    private final TranslateSettingsDao dao;
    private final ConfigParamRepository configParamRepository;
    private final UserModule userModule;

    @Inject
    public TranslateSettingsRepository(
            TranslateSettingsDao dao,
            ConfigParamRepository configParamRepository,
            UserModule userModule) {
        this.dao = dao;
        this.configParamRepository = configParamRepository;
        this.userModule = userModule;
    }

    /**
     * fromAction defers the DAO call until subscription, and each subscription inserts again; the
     * DAO's INSERT OR REPLACE then overwrites a clashing row.
     */
    public Completable insert(TranslateSettings... settings) {
        return Completable.fromAction(() -> dao.insert(settings));
    }

    public Completable update(TranslateSettings... settings) {
        return Completable.fromAction(() -> dao.update(settings));
    }

    public Flowable<TranslateSettings> monitorPeer(Peer peer) {
        // Emits the peer's settings again after each change to the table and emits nothing while
        // the peer has no row; getOrDefault gives a one-shot value with defaults instead.
        return dao.monitorByPeer(peer.getId(), peer.getType());
    }

    public Single<TranslateSettings> getOrCreate(Peer peer) {
        // With no row, builds settings from the config flag and the user's preferred language,
        // stores them, and emits the stored object. A missing language falls back to EN, as in
        // getDefault.
        return dao.findByPeer(peer.getId(), peer.getType())
                .switchIfEmpty(
                        Single.zip(
                                configParamRepository.getAutoTranslate(), userModule.loadMe(), Tuple::new)
                                .flatMap(
                                        Tuple.function(
                                                (b, user) -> {
                                                    TranslateSettings settings =
                                                            new TranslateSettings(peer, user.getPreferredLanguage() == null ? Langs.Language.EN : user.getPreferredLanguage(), b);
                                                    // toSingleDefault emits the settings only after the
                                                    // insert completes, so an insert error reaches the
                                                    // subscriber instead of the settings.
                                                    return insert(settings).toSingleDefault(settings);
                                                })));
    }

    public Single<TranslateSettings> getOrDefault(Peer peer) {
      // Unlike getOrCreate, the default built here is not stored, so every call without a row
      // rebuilds it and hasSettings keeps returning false.
      return dao.findByPeer(peer.getId(), peer.getType())
              .switchIfEmpty(getDefault(peer));
    }

    public Single<TranslateSettings> getDefault(Peer peer) {
        // zip waits for both sources and fails if either fails. For example, auto-translate true
        // and a user with no preferred language give settings with EN and enabled true.
        return Single.zip(
                configParamRepository.getAutoTranslate(), userModule.loadMe(), Tuple::new)
                .flatMap(
                        Tuple.function(
                                (b, user) ->
                                        Single.just(
                                                new TranslateSettings(
                                                        peer,
                                                        user.getPreferredLanguage() == null
                                                                ? Langs.Language.EN
                                                                : user.getPreferredLanguage(),
                                                        b))));
    }

    public Single<Boolean> hasSettings(Peer peer) {
        // Maps a found row to true and an empty Maybe to false, without building or storing
        // defaults.
        return dao.findByPeer(peer.getId(), peer.getType())
                .map(settings -> true)
                .switchIfEmpty(Single.just(false));
    }

    @Override
    public Completable reset() {
        // Hands deleteAll to RxDao.completable, so every stored setting for every peer is removed
        // through the returned Completable.
        return RxDao.completable(dao::deleteAll);
    }
}
