/*
 * Stores and updates local dialogs and bridges them to the server. Each write runs inside one
 * Completable or Maybe that holds the shared lock for its whole read-modify-write:
 * getOrCreateLocalNow, updates and local read marks all run under it. Remote creation runs in the
 * background. awaitRemoteDialog waits on the monitored row until it counts as remote. Reads pass
 * through to the DAO, and the dialog list is keyed by the current user's id from prefs.
 */
package im.yzer.chat.data.model.dialog;

import com.annimon.stream.Optional;

import im.yzer.chat.LogManager;
import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.EntityRemoteStatus;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;
import im.yzer.chat.data.model.message.MessageDao;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Local dialogs. Every read-modify-write of a dialog row runs under one lock, so concurrent
 * updates of the same dialog do not overwrite each other.
 */
@Singleton
public class DialogRepository extends Resettable.RxBase {
    private final MessageDao messageDao;
    private final DialogDao dao;
    private final DialogApi dialogApi;
    private final Prefs prefs;
    /**
     * The single lock shared by all dialog writes here. Writes that bypass this class do not take
     * it.
     */
    private final Object lock = new Object();

    @Inject
    public DialogRepository(LogManager logManager, MessageDao messageDao, DialogDao dao, DialogApi dialogApi, Prefs prefs) {
        this.messageDao = messageDao;
        this.dao = dao;
        this.dialogApi = dialogApi;
        this.prefs = prefs;
    }

    public Maybe<Dialog> loadDialog(Peer peer) {
        return dao.findByPeer(peer.getId(), peer.getType());
    }

    public Flowable<Dialog> monitorDialog(Peer peer) {
        return dao.monitorByPeer(peer.getId(), peer.getType());
    }

    public Single<List<Dialog>> loadDialogsWithLocalUnread() {
        return dao.loadWithLocalUnread();
    }

    public Flowable<List<DialogExt>> loadDialogs() {
        return dao.monitorDialogExts(myId());
    }

    public Single<List<ForwardDialog>> loadForwardDialogs() {
        // Deferred so that the current user's id is read when the Single is subscribed, not when
        // it is built.
        return Single.defer(() -> dao.loadForwardDialogs(myId()));
    }

    public Single<Dialog> getOrCreateLocal(Peer peer) {
        return Single.fromCallable(() -> {
            synchronized (lock) {
                return getOrCreateLocalNow(peer);
            }
        });
    }

    /**
     * Loads the dialog, or a new one for the peer, lets the modifier change it and stores it.
     */
    public Completable getOrCreateLocalAndUpdate(Peer peer, Consumer<Dialog> modifier) {
        return Completable.fromAction(() -> {
            synchronized (lock) {
                final Dialog dialog = getOrCreateLocalNow(peer);
                // The modifier runs while the lock is held. Slow work inside it delays every other
                // dialog write in this class.
                modifier.accept(dialog);
                dao.insert(dialog);
            }
        });
    }

    /**
     * Like getOrCreateLocalAndUpdate, but a peer without a stored dialog is left without one.
     */
    public Completable updateIfPresent(Peer peer, Consumer<Dialog> modifier) {
        return Completable.fromAction(() -> {
            synchronized (lock) {
                // Read synchronously inside the lock, so no other write in this class can change
                // the row between this read and the insert.
                final Dialog dialog = dao.findByPeer(peer.getId(), peer.getType()).blockingGet();
                if (dialog != null) {
                    modifier.accept(dialog);
                    dao.insert(dialog);
                }
            }
        });
    }

    public Completable update(Dialog dialog) {
        return Completable.fromAction(() -> {
            synchronized (lock) {
                dao.insert(dialog);
            }
        });
    }

    public Completable delete(Peer peer) {
        return Completable.fromAction(() -> {
            synchronized (lock) {
                dao.delete(peer.getId(), peer.getType());
            }
        });
    }

    /**
     * Counts the messages after the local read mark; empty when nothing was read here.
     */
    public Optional<Integer> calculateLocalUnreadCount(Dialog dialog) {
        final MessageRef localRead = dialog.getLocalLastReadByMeRef();
        if (localRead == null) {
            return Optional.empty();
        }
        // Counts messages of this peer after the mark's date and rid, passed as a pair. The stored
        // unread count is not consulted.
        return Optional.of(messageDao.loadMessageCountAfter(dialog.getPeer().getId(), dialog.getPeer().getType(), localRead.date, localRead.rid));
    }

    /**
     * Moves the local read mark forward to ref and recounts the local unread messages. A peer
     * without a stored dialog is left without one and nothing is emitted.
     */
    public Maybe<Dialog> updateLocalReadToMessage(Peer peer, MessageRef ref) {
        // A null return from the callable makes the Maybe complete empty.
        return Maybe.fromCallable(() -> {
            synchronized (lock) {
                final Dialog dialog = dao.findByPeer(peer.getId(), peer.getType()).blockingGet();
                // A ref that is not after the current mark leaves the row untouched. The stored
                // dialog is still emitted unchanged in that case.
                if (dialog != null && dialog.isMessageAfterLocalLastReadByMe(ref)) {
                    dialog.setLocalLastReadByMeRef(ref);
                    // Recounts only after the new mark is set, so the count starts from ref.
                    dialog.setLocalUnreadCount(calculateLocalUnreadCount(dialog).orElse(0));
                    dao.insert(dialog);
                }
                return dialog;
            }
        });
    }

    /**
     * A user dialog created only on this device is created on the server too. Group and channel
     * dialogs exist on the server already.
     */
    public void createRemoteDialogAsync(Dialog dialog) {
        if (isRemote(dialog)) {
            return;
        }
        final Peer peer = dialog.getPeer();
        // Creates the dialog on the server, then marks it CREATED locally. If the server call
        // fails, the dialog is marked LOCAL_ERROR instead. Both updates go through
        // getOrCreateLocalAndUpdate, so they take the lock. Work runs on the io scheduler, and the
        // subscription is kept in disposables.
        disposables.add(dialogApi.createDialog(peer.asUser())
                .andThen(getOrCreateLocalAndUpdate(peer, d -> d.setRemoteStatus(EntityRemoteStatus.CREATED)))
                .onErrorResumeNext(e -> {
                    Timber.e(e, "Couldn't create dialog %s", peer);
                    return getOrCreateLocalAndUpdate(peer, d -> d.setRemoteStatus(EntityRemoteStatus.LOCAL_ERROR));
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Timber.d("Dialog %s created", peer), e -> Timber.e(e, "Couldn't store dialog %s", peer)));
    }

    /**
     * Emits the dialog once the server has it.
     */
    public Maybe<Dialog> awaitRemoteDialog(Dialog dialog) {
        if (isRemote(dialog)) {
            return Maybe.just(dialog);
        }
        // Emits the first monitored version that counts as remote. Until one appears, nothing is
        // emitted. The Maybe completes empty only if the monitor stream ends first.
        return monitorDialog(dialog.getPeer())
                .filter(DialogRepository::isRemote)
                .firstElement();
    }

    private static boolean isRemote(Dialog dialog) {
        // Group and channel dialogs always count as remote. A user dialog counts only when its
        // status is set and reports itself remote, so a null status means not remote.
        return dialog.getPeer().getType() != Peers.PeerType.USER
                || (dialog.getRemoteStatus() != null && dialog.getRemoteStatus().isRemote());
    }

    /**
     * Must be called with the lock held. A new dialog is stored at once with LOCAL status, so a
     * later lookup finds it and remote creation can pick it up.
     */
    private Dialog getOrCreateLocalNow(Peer peer) {
        Dialog dialog = dao.findByPeer(peer.getId(), peer.getType()).blockingGet();
        if (dialog == null) {
            dialog = new Dialog();
            dialog.setPeer(peer);
            dialog.setRemoteStatus(EntityRemoteStatus.LOCAL);
            dao.insert(dialog);
        }
        return dialog;
    }

    private long myId() {
        // Falls back to 0 when no current user is stored.
        return prefs.getAuthPrefsAccess().getCurrentUserPeer().map(p -> p.getId()).orElse(0L);
    }

    @Override
    public Completable reset() {
        // Clears the dialog table first. The base reset runs only after the table is cleared.
        return Completable.fromAction(dao::clear).andThen(super.reset());
    }
}
