/*
 * Caches and stores chat users and keeps them in step with the server and the phone's contact
 * book. Reads go to a 150-entry in-memory cache first and fall back to the UserDao, while writes
 * go through update or insert so cache and database change together. Users that are not yet loaded
 * are fetched from UserApi in batches, merged with locally kept fields (last seen, online, contact
 * flag, contact-book name), and written back. The updatingUsers set stops the same user from being
 * queried twice at once. Background subscriptions share one disposable container that reset()
 * tears down before it wipes cache, in-flight set and database.
 */
package im.yzer.chat.data.model.user;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.HasId;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.util.DebugUtil;
import im.yzer.chat.util.Lazy;
import im.yzer.chat.util.LruCacheExt;
import im.yzer.chat.util.SetUtils;
import im.yzer.chat.util.TimeMeasure;
import im.yzer.chat.util.rx.ResettableCompositeDisposable;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class UserRepository implements Resettable {

  /**
   * Peer ids that ensureUsersLoaded never sends to the server, along with id 0.
   */
  private static final long LEGACY_SECURITY_BOT_ID = 10L;
  private static final long LEGACY_NOTIFY_BOT_ID = 12L;

  private final UserDao dao;
  private final UserApi userApi;
  private final Prefs prefs;
  private final ContactBookService contactBookService;

  /**
   * Ids whose server query is in flight: an id is added when it passes the ensureUsersLoaded
   * filter and removed once its user is saved, found missing from the response, or the query
   * fails.
   */
  private final Set<Long> updatingUsers = SetUtils.newConcurrentSet();

  // Hands out copies so callers can't mutate cached instances
  private final LruCacheExt<Long, User> userByIdCache = new LruCacheExt<Long, User>(150) {
    // Each read yields a new clone, so two reads of the same id give two distinct objects.
    @Override
    public User get(Long key) {
      User u = super.get(key);
      return u == null ? null : u.clone();
    }
  };

  /**
   * Holds every subscription started by the async helpers and reloadProfileIfOutdated, so reset()
   * can dispose them all.
   */
  private ResettableCompositeDisposable compositeDisposable = new ResettableCompositeDisposable();

  @Inject
  public UserRepository(UserDao dao, UserApi userApi, Prefs prefs, ContactBookService contactBookService) {
    // Times construction, including the subscription to the contact-book relay set up below.
    final TimeMeasure measure = TimeMeasure.start("APP_ON_CREATE|UserRepository");
    this.dao = dao;
    this.userApi = userApi;
    this.prefs = prefs;
    this.contactBookService = contactBookService;

    // Update user data for each imported contact
    contactBookService.importedContactsRelay()
        .observeOn(Schedulers.computation())
        .flatMapCompletable(contact ->
            findByPhone(contact.getPhone())
              .doOnSuccess(user -> {
                // For each imported contact whose phone matches a stored user, the contact-book
                // name becomes the local name, searchable fields are rebuilt, and the result is
                // saved via update so the cache changes as well; a contact with no matching user
                // yields an empty Maybe and nothing is written.
                user.setLocalName(contact.getName());
                user.updateSearchable();
                Timber.d("Updating local user %d name to %s", user.getPhone(), user.getLocalName());
              })
              .flatMapCompletable(this::update)
        )
        .subscribe();

    measure.log("UserRepository created");
  }

  public Single<User> insertFromPeer(UserPeer peer) {
    return Single.fromCallable(() -> {
      final User user = User.fromPeer(peer);
      // The new user goes to the database only; the cache is filled on a later read or monitor
      // emission.
      dao.insertUserPeer(user);

      return user;
    });
  }

  public Completable delete(UserPeer peer) {
    return Completable.fromAction(() -> {
      Timber.d("Delete user %s", peer);
      // The cache entry is dropped before the row so no later cache read can return the deleted
      // user.
      userByIdCache.remove(peer.getId());
      dao.delete(peer.getId());
    });
  }

  public Completable insert(User... users) {
    return Completable.fromAction(() -> {
      Timber.d("Inserting users %s", HasId.Utils.toLazyIdList(users));
      dao.insert(users);
      for (User user : users) {
        // Inserted users are cached as given, making them visible to the cache-first finders right
        // away.
        userByIdCache.put(user.getId(), user);
      }
    });
  }

  public Completable update(User... users) {
    // An empty call completes at once and never reaches the DAO.
    if (users.length == 0) {
      return Completable.complete();
    }

    return Completable.fromAction(() -> {
      Timber.d("Updating users %s", HasId.Utils.toLazyIdList(users));
      for (User user : users) {
        // The cache is written before the database, so cache-first readers see the new values even
        // while dao.update is still running.
        userByIdCache.put(user.getId(), user);
      }
      dao.update(users);
    });
  }

  public Completable update(List<User> users) {
    return update(users.toArray(new User[users.size()]));
  }

  public Single<Optional<User>> findById(long id) {
    // The cache is checked when this method is called, not when the Single is subscribed, so a
    // Single held for later keeps the user it found then.
    final User cachedUser = userByIdCache.get(id);
    if (cachedUser == null) {
      return Single.fromCallable(() -> Optional.ofNullable(dao.findById(id)));
    } else {
      return Single.just(Optional.of(cachedUser));
    }
  }

  public Single<Optional<User>> findByNickname(String nickname) {
    return RxDao.maybeToSingleOptional(dao.findByNickname(nickname));
  }

  /**
   * Unlike findById, a user missing from both cache and database is not wrapped in an Optional;
   * the callable returns whatever dao.findById gives.
   */
  public Single<User> findByIdUnsafe(long id) {
    final User cachedUser = userByIdCache.get(id);
    if (cachedUser == null) {
      return Single.fromCallable(() -> dao.findById(id));
    } else {
      return Single.just(cachedUser);
    }
  }

  public Maybe<User> findByPhone(long phone) {
    return dao.findByPhone(phone);
  }

  public Single<User> loadUser(UserPeer peer) {
    // A stored user is returned as is; only when neither cache nor database has it is the server
    // queried, and the result saved by queryUser.
    return findByIdMaybe(peer.getId()).switchIfEmpty(this.queryUser(peer));
  }

  public Single<User> findByIdUnsafeSameThreadIfCached(long id) {
    final User cachedUser = userByIdCache.get(id);
    if (cachedUser == null) {
      // A cache hit emits on the subscribing thread; only the database path moves to the io
      // scheduler.
      return Single.fromCallable(() -> dao.findById(id)).subscribeOn(Schedulers.io());
    } else {
      return Single.just(cachedUser);
    }
  }

  public Maybe<User> findByIdMaybe(long id) {
    final User cachedUser = userByIdCache.get(id);
    if (cachedUser == null) {
      // An id absent from both cache and database gives an empty Maybe instead of an error.
      return RxDao.maybeDefer(() -> dao.findById(id));
    } else {
      return Maybe.just(cachedUser);
    }
  }

  public Maybe<User> findByIdMaybeSameThreadIfCached(long id) {
    final User cachedUser = userByIdCache.get(id);
    if (cachedUser == null) {
      return RxDao.maybeDefer(() -> dao.findById(id)).subscribeOn(Schedulers.io());
    } else {
      return Maybe.just(cachedUser);
    }
  }

  public Flowable<User> monitorUserOnMainThread(UserPeer peer) {
    // Creating the row and scheduling a server load happen first, so the database monitor below
    // will later emit the loaded user.
    createIfAbsentAndScheduleLoadingAsync(peer);

    final User cachedUser = userByIdCache.get(peer.getId());
    if (cachedUser != null) {
      return Flowable.just(cachedUser).mergeWith(
          monitorUserChanges(peer.getId()).observeOn(AndroidSchedulers.mainThread()));
    } else {
      return monitorUserChanges(peer.getId()).observeOn(AndroidSchedulers.mainThread());
    }
  }

  public Flowable<User> monitorUser(UserPeer peer) {
    final Long userId = peer.getId();
    return monitorUser(userId);
  }

  public Flowable<User> monitorUser(Long userId) {
    final User cachedUser = userByIdCache.get(userId);
    if (cachedUser != null) {
      Timber.v("USER_MONITOR: user %d taken from cache", userId);
      // The cached copy is emitted first, then database changes; the outer distinct check drops a
      // database emission that has no significant difference from the cached copy.
      return Flowable.just(cachedUser)
          .mergeWith(monitorUserChanges(userId))
          .distinctUntilChanged((a, b) -> {
            final boolean same = !b.hasSignificantDifferences(a);
            Timber.v("USER_MONITOR: checking distinction for user %d. Same?=%b. U1=%d (%s), U2=%d (%s)", userId, same, System.identityHashCode(a), a.getNickname(), System.identityHashCode(b), b.getNickname());
            return same;
          });
    } else {
      Timber.v("USER_MONITOR: not cached user %d. Monitoring DB...", userId);
      return monitorUserChanges(userId);
    }
  }

  private Flowable<User> monitorUserChanges(long userId) {
    // Only significant changes pass, and every value that passes refreshes the cache so
    // cache-first reads stay current.
    return dao.monitorById(userId)
        .distinctUntilChanged((a, b) -> {
          final boolean same = !b.hasSignificantDifferences(a);
          Timber.v("USER_MONITOR: DB data. Checking distinction for user %d. Same?=%b. U1=%d (%s), U2=%d (%s)", userId, same, System.identityHashCode(a), a.getNickname(), System.identityHashCode(b), b.getNickname());
          return same;
        })
        .doOnNext(user -> userByIdCache.put(userId, user));
  }

  public Flowable<List<User>> monitorContacts() {
    // With no signed-in peer this yields an empty Flowable; otherwise each emitted contact list
    // also triggers background loading of its users that are not yet loaded.
    return prefs.getAuthPrefsAccess().getCurrentUserPeer()
        .map(peer -> dao.monitorAllContacts(peer.getId())
            .doOnNext(this::ensureUsersLoadedAsync))
        .orElse(Flowable.empty());
  }

  public Flowable<List<User>> monitorBlockedUsers() {
    return dao.monitorBlockedUsers();
  }

  public Flowable<Long> monitorBlockedUsersCount() {
    return dao.monitorBlockedUsersCount();
  }

  public Single<List<User>> loadContacts() {
    // Optional.get() is called on the current peer, so a signed-in user is required before this is
    // called.
    return prefs.getAuthPrefsAccess().getCurrentUserPeer()
        .map(peer -> dao.loadAllContacts(peer.getId()))
        .get();
  }

  public Single<List<UserPeer>> loadAllPeers() {
    return dao.loadAllPeers();
  }

  public Single<List<User>> searchContacts(String query) {
    return prefs.getAuthPrefsAccess().getCurrentUserPeer()
        .map(peer -> RxDao.singleDefer(() -> dao.searchContacts('%' + query + '%',
            peer.getId()))).get();
  }

  public void createIfAbsentAndScheduleLoadingAsync(List<UserPeer> peers) {
    createIfAbsentAndScheduleLoadingAsync(peers.toArray(new UserPeer[peers.size()]));
  }

  public void createIfAbsentAndScheduleLoadingAsync(UserPeer... peers) {
    // Each peer is found or created off the main thread, then the whole list is handed to
    // ensureUsersLoaded in a single batch.
    final Disposable d = Observable.fromArray(peers)
        .subscribeOn(Schedulers.computation())
        .flatMapSingle(this::getOrCreateUser)
        .toList()
        .flatMapCompletable(users -> ensureUsersLoaded(Single.just(users)))

        .subscribe(
            () -> Timber.v("createIfAbsentAndScheduleLoadingAsync() completed for %s", Arrays.asList(peers)),
            e -> Timber.e(e, "createIfAbsentAndScheduleLoadingAsync() couldn't load users %s", Arrays.asList(peers))
        );

    compositeDisposable.add(d);
  }

  public void ensureUsersLoadedAsync(List<User> users) {
    // An empty list returns without starting any subscription.
    if (users.isEmpty()) {
      return;
    }

    final Disposable d = ensureUsersLoaded(Single.just(users))
        .subscribe(
            () -> Timber.v("ensureUsersLoadedAsync() completed"),
            e -> Timber.e(e, "ensureUsersLoadedAsync() couldn't load users")
        );
    compositeDisposable.add(d);
  }

  private Completable ensureUsersLoaded(Single<List<User>> usersFlowable) {
    // A user is queried only if it is not loaded, its id is not 0 or a legacy bot id, its access
    // hash is non-zero, and updatingUsers.add succeeds; add returns false for an id already in
    // flight, so concurrent callers never query the same user twice.
    return usersFlowable
        .flatMapObservable(Observable::fromIterable)
        .subscribeOn(Schedulers.computation())
        .compose(compositeDisposable.bindObservable())
        .filter(user -> !user.isLoaded()
            && user.getPeer().getId() != 0
            && user.getPeer().getId() != LEGACY_SECURITY_BOT_ID
            && user.getPeer().getId() != LEGACY_NOTIFY_BOT_ID
            && user.getPeer().getAccessHash() != 0
            && updatingUsers.add(user.getPeer().getId()))
        .map(User::getPeer)
        .toList()
        .filter(peersToQuery -> !peersToQuery.isEmpty())
        .flatMap(peersToQuery -> queryUsers(peersToQuery)
            .doOnSuccess(loadedUsers -> {
              // Requested ids absent from the response are released now, since they will never
              // reach the update step that releases the rest; for requested ids 1, 2, 3 and loaded
              // 1, 3, id 2 is released here.
              final List<Long> missing = new ArrayList<>(HasId.Utils.toIdList(peersToQuery));
              missing.removeAll(HasId.Utils.toIdList(loadedUsers));
              updatingUsers.removeAll(missing);
            })
            .doOnError(e -> updatingUsers.removeAll(HasId.Utils.toIdList(peersToQuery)))
            .toMaybe())
        .doOnSuccess(users -> Stream.of(users).forEach(user -> {
          // Last seen, online and the contact flag come from the stored row and the local name from
          // the contact book, not from the server response, as in queryUser.
          final User stored = dao.findById(user.getId());
          // The server user replaces the stored one, so these fields are copied over before
          // saving; the row is expected to exist because the users came from the database.
          user.setLastSeenAt(stored.getLastSeenAt());
          user.setOnline(stored.isOnline());
          user.setContact(stored.isContact());
          user.setLocalName(contactBookService.resolveContactDisplayNameSafe(user.getPhone()));
          // Search fields are rebuilt after the local name changes, before the user is saved.
          user.updateSearchable();
        }))
        .flatMapCompletable(users -> update(users)
                .doOnComplete(() -> updatingUsers.removeAll(HasId.Utils.toIdList(users)))
        );
  }

  public void reloadProfileIfOutdated(UserPeer peer) {
    final Disposable d = dao.findByIdMaybe(peer.getId())
        .flatMapSingle(user -> {
          // A profile with no timestamp, or one older than a minute, is fetched again; with a
          // timestamp of 100000 ms and a current time of 170000 ms, the 70000 ms gap exceeds 60000
          // and the server is queried.
          if (user.getProfileTimestamp() == null
              || TimeProvider.currentTimeMillis() - user.getProfileTimestamp() > TimeUnit.MINUTES.toMillis(1)) {
            // The boolean only tells the subscriber whether a query happened, so it can log it.
            return queryUser(peer).map(u -> true);
          } else {
            return Single.just(false);
          }
        })
        .subscribeOn(Schedulers.io())

        .subscribe(
            loadedUser -> {
              if (loadedUser) {
                Timber.d("Loaded user %s", peer);
              }
            },
            e -> Timber.e(e)
        );
    compositeDisposable.add(d);
  }

  public Single<User> queryUser(UserPeer peer) {
    // The server copy is merged with the local row, which is created from the peer if missing,
    // keeping last seen, online and contact flag, then saved through update so the cache matches
    // the database.
    return querySingleUser(peer)
        .flatMap(user -> getOrCreateUser(peer)
            .doOnSuccess(peerUser -> {
              user.setLastSeenAt(peerUser.getLastSeenAt());
              user.setOnline(peerUser.isOnline());
              user.setContact(peerUser.isContact());
              user.setLocalName(contactBookService.resolveContactDisplayNameSafe(user.getPhone()));
              user.updateSearchable();
            })
            .map(peerUser -> user))
        .flatMap(user -> update(user).toSingleDefault(user));
  }

  private Single<User> querySingleUser(UserPeer peer) {
    // The first element of the response is taken as the requested user.
    return queryUsers(Collections.singletonList(peer))
        .map(users -> users.get(0));
  }

  private Single<List<User>> queryUsers(List<UserPeer> peers) {
    return userApi.queryUsers(peers)
        .doOnSuccess(loadedUsers -> Timber.d(
            "For requested %d peers %d users loaded. Requested: %s\nLoaded: %s",
            peers.size(), loadedUsers.size(), Lazy.lazy(HasId.Utils::toIdList, peers), Lazy.lazy(HasId.Utils::toIdList, loadedUsers)))
        .doOnError(e -> Timber.e("Error while loading peers %s", peers));
  }

  @Override
  public Completable reset() {
    // Subscriptions are disposed first, so no running load can write to the cache or database
    // after they are cleared.
    return compositeDisposable.reset()
        .doOnComplete(() -> {
          userByIdCache.evictAll();
          updatingUsers.clear();
          dao.clear();
        });
  }

  public Single<User> getOrCreateUser(UserPeer peer) {
    long start = System.currentTimeMillis();
    // The lookup goes through the cache first and inserts a row built from the peer only when none
    // is found.
    return findById(peer.getId())
        .flatMap(optUser -> {
          Timber.d("getOrCreateUser: %d ms to find user by id %d", System.currentTimeMillis() - start, peer.getId());
          //noinspection ConstantConditions
          return optUser.isPresent() ? Single.just(optUser.get()) : insertFromPeer(peer);
        });
  }

  public Completable updateExpiredOnliners(long expirationPeriodMillis) {
    // Passes the current time and the period to the DAO, which applies them to the stored online
    // state.
    return Completable.fromAction(() -> dao.updateExpiredOnliners(TimeProvider.currentTimeMillis(), expirationPeriodMillis));
  }

  public Completable updateUserOnline(UserPeer peer, long at, boolean isOnline) {
    return getOrCreateUser(peer)
        .filter(user -> {
          // A negative timestamp always passes; otherwise it must not be older than the stored
          // last seen, so with last seen at 5000 an update at 4000 is dropped and the Completable
          // finishes without writing.
          final boolean newer = at < 0 || at >= user.getLastSeenAt();
          if (!newer) {
            Timber.w("Trying to update user %d online with outdated timestamp %d", peer.getId(), at);
          }
          return newer;
        })
        .doOnSuccess(user -> {
          user.setLastSeenAt(at);
          user.setOnline(isOnline);
          Timber.d("Setting online=%b timestamp=%s for user %d", isOnline, DebugUtil.formatDateTimeLazy(at), peer.getId());
        })
        .flatMapCompletable(this::update);
  }

  public Single<List<User>> loadExistingUsers(List<UserPeer> users) {
    // Users found in neither cache nor database are simply left out, so the result can be shorter
    // than the input.
    return Observable.fromIterable(users)
        .flatMapMaybe(peer -> findByIdMaybe(peer.getId())).toList();
  }

  public Single<List<User>> loadExistingUsersSameThreadIfCached(List<UserPeer> users) {
    return Observable.fromIterable(users)
        .flatMapMaybe(peer -> findByIdMaybeSameThreadIfCached(peer.getId())).toList();
  }
}
