/*
 * Keeps the local channel table in step with the channel API and offers reactive reads of it.
 * Writes go through ChannelDao inside Completables that run only when subscribed. Reads are DAO
 * Flowables or Maybes. Server loads are either returned to the caller (loadChannel, queryChannel)
 * or started in the background by ensureChannelLoadedAsync. That method uses the shared
 * updatingChannels set so that only one of its calls fetches a given channel at a time, and it
 * keeps its subscriptions in the inherited disposables. reset clears that set and the table before
 * the base reset runs.
 */
package im.yzer.chat.data.model.channel

import com.annimon.stream.Optional
import im.yzer.chat.api.channel.ChannelApi
import im.yzer.chat.api.proto.Common
import im.yzer.chat.data.TimeProvider
import im.yzer.chat.data.local.Prefs
import im.yzer.chat.data.model.Resettable
import im.yzer.chat.data.model.dialog.Dialog
import im.yzer.chat.data.model.peer.ChannelPeer
import im.yzer.chat.util.SetUtils
import im.yzer.chat.util.rx.RxDao
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChannelRepository @Inject
constructor(private val dao: ChannelDao,
            val channelApi: ChannelApi,
            private val prefs: Prefs): Resettable.RxBase() {

    // Ids of channels being fetched by ensureChannelLoadedAsync. The set is concurrent because its
    // filter runs on io threads, while reset may clear it from another thread.
    private val updatingChannels: MutableSet<Long> = SetUtils.newConcurrentSet()

    fun subscribe(channelPeer: ChannelPeer): Maybe<Common.ResponseOK> {
        return channelApi.subscribe(channelPeer)
    }

    fun insert(vararg channels: Channel): Completable {
        // fromAction defers the DAO write until subscription, so nothing is written if the
        // Completable is never subscribed.
        return Completable.fromAction { dao.insert(*channels) }
    }

    fun update(vararg channels: Channel): Completable {
        return Completable.fromAction { dao.update(*channels) }
    }

    fun delete(id: Long): Completable {
        return Completable.fromAction { dao.deleteById(id) }
    }

    fun monitorChannels(): Flowable<List<ChannelExt>> {
        // get() throws on an empty Optional, so this needs a signed-in user.
        // monitorUnreadChannelCount falls back to id 0 instead.
        return prefs.authPrefsAccess.currentUserPeer.get()
                .let { dao.monitorExtChannels(it.id) }
    }

    fun searchForChannels(query: String): Flowable<ChannelSearchResult> {
        val localChannels: Flowable<List<ChannelExt>> = monitorChannels()
                .map { channels ->
                    channels
                            .filter {
                                // A channel matches if the lowercased query appears in searchable,
                                // or if an "@name" query's text after the @ is a case-sensitive
                                // prefix of shortname. For example, "@news" matches shortname
                                // "newsroom".
                                it.channel.searchable.contains(query.toLowerCase()) ||
                                    query.startsWith("@") && it.channel.shortname.startsWith(query.substring(1))
                            }
                }

        // API errors are logged and turned into an empty list. startWith emits an empty list at
        // once, so combineLatest can show local matches before the server answers.
        val remoteChannels: Flowable<List<Channel>> = channelApi.search(query, MAX_SEARCH_RESULT_CHANNEL_COUNT)
                .map { it.sortedByDescending { it.subsCount } }
                .doOnError { Timber.e(it, "Error while searching for channels by API") }
                .onErrorReturnItem(listOf())
                .toFlowable()
                .startWith(listOf<Channel>())

        // Emits on every local change and again when the remote result arrives. For example, local
        // [A] and remote [A, B] give local [A] and remote [B].
        return Flowables.combineLatest(localChannels, remoteChannels) { localChannels, remoteChannels ->
            // Remote results that are already present locally are left out
            val localChannelIds = localChannels.map { it.channel.peer.id }.toSet()
            val remoteChannelExts = remoteChannels.asSequence()
                    .filter { !localChannelIds.contains(it.peer.id) }
                    .map { ChannelExt(it, Dialog().apply {
                        peer = it.peer.asPeer()
                    }, null, false, false) }
                    .toList()
            ChannelSearchResult(query, localChannels, remoteChannelExts)
        }
    }

    override fun reset(): Completable {
        return Completable.fromAction {
            // The in-flight ids are dropped together with the rows, so loads can start afresh
            // after the reset.
            updatingChannels.clear()
            dao.clear()
        }.andThen(super.reset())
    }

    fun findLocalChannel(id: Long): Maybe<Channel> {
        return dao.findById(id)
    }

    fun monitorChannelWithMembers(id: Long): Flowable<ChannelWithMemberCount> {
        return dao.monitorChannelById(id)
                .distinctUntilChanged { a, b ->
                    val areDeeplyEqual: Boolean = a.memberCount == b.memberCount && !a.channel.hasSignificantDifferences(b.channel)
                    Timber.v("CHANNEL_MONITOR: DB data. Checking distinction for channel %d. Same?=%b. C1=%d (%s), C2=%d (%s)", id, areDeeplyEqual, System.identityHashCode(a.channel), a.channel.title, System.identityHashCode(b.channel), b.channel.title)
                    areDeeplyEqual
                }
    }

    fun monitorChannel(channelPeer: ChannelPeer): Flowable<Channel> {
        // Starts a background fetch and returns the DB stream at once. The fetched data shows up
        // later as a new emission.
        ensureChannelLoadedAsync(channelPeer)
        return dao.monitorChannelWithoutMembersById(channelPeer.id)
    }

    // When no row exists, a placeholder built from the peer is inserted and returned.
    fun getOrCreate(channelPeer: ChannelPeer): Single<Channel> {
        return findLocalChannel(channelPeer.id)
                .switchIfEmpty(Maybe.fromCallable { Channel.createFromChannelPeer(channelPeer) }
                        .flatMap { c -> insert(c).toSingleDefault(c).toMaybe() }
                )
                .toSingle()
    }

    // The server copy is written with update rather than insert, then emitted.
    fun queryChannel(channelPeer: ChannelPeer): Single<Channel> {
        return channelApi.queryChannel(channelPeer).flatMap { channel ->
            update(channel).toSingleDefault(channel)
        }
    }

    fun ensureChannelLoadedAsync(channelPeer: ChannelPeer) {
        // Records whether this call added the id, so doFinally removes only an id that this call
        // took.
        val acquired = AtomicBoolean(false)
        Single.defer { getOrCreate(channelPeer) }
                .subscribeOn(Schedulers.io())
                // Only channels that are neither loaded nor already being loaded go on
                .filter { !it.isLoaded && updatingChannels.add(it.peer.id).also { added -> acquired.set(added) } }
                .doOnComplete {
                    // Reached only when the filter dropped the channel, because the Maybe then
                    // completes empty.
                    Timber.d("Channel %s is already %s", channelPeer,
                            if (updatingChannels.contains(channelPeer.id)) "loading" else "loaded")
                }
                .flatMapCompletable { channelApi.queryChannel(channelPeer).flatMapCompletable { update(it) }}
                .doFinally {
                    // Runs after success, error, empty result or disposal, so the id is released
                    // and a later call can try again. Only the call that took the id releases it.
                    if (acquired.get()) updatingChannels.remove(channelPeer.id)
                }
                .subscribe(
                        {
                            Timber.v("EnsureChannelLoaded done")
                        },
                        { Timber.e(it, "Error while loading channel %s", channelPeer) }
                )
                .addTo(disposables.actual)
    }

    // Unlike getOrCreate, a missing channel is fetched from the server and inserted. A stored copy
    // is returned as it is, even if it is not loaded.
    fun loadChannel(channelPeer: ChannelPeer): Single<Channel> {
        return findLocalChannel(channelPeer.id)
                .switchIfEmpty(channelApi.queryChannel(channelPeer)
                        .flatMap {
                            insert(it).toSingleDefault(it)
                        })
    }

    fun findByShortname(peerShortname: String): Single<Optional<Channel>> {
        // An empty lookup becomes an empty Optional, not an error.
        return RxDao.maybeToSingleOptional(dao.findByShortname(peerShortname))
    }

    fun monitorUnreadChannelCount(): Flowable<Long> {
        // With no signed-in user, id 0 is used. The current time is read once, at call time, and
        // passed to the query.
        val currentUserId = prefs.authPrefsAccess.currentUserPeer.map { it.id }.orElse(0L)
        return dao.monitorUnreadChannelCount(currentUserId, TimeProvider.currentTimeMillis())
    }

    fun monitorByRandomId(randomId: Long): Flowable<Channel> {
        return dao.monitorByRandomId(randomId)
    }

    companion object {
        /**
         * Passed to the API as the maximum number of remote search results.
         */
        private var MAX_SEARCH_RESULT_CHANNEL_COUNT = 30
    }
}
