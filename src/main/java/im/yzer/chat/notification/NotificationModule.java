package im.yzer.chat.notification;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.annimon.stream.Optional;

import im.yzer.chat.EventBus;
import im.yzer.chat.GlobalEvent;
import im.yzer.chat.api.client.YzerClientManager;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettingsRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.util.Tuple;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Keeps the unread messages that are shown as notifications, per dialog, and the launcher badge
 * with their count. All state is touched on one thread only; events are handled in order there.
 */
@Singleton
public class NotificationModule extends YzerModule.Base {
    private static final long AVATAR_TIMEOUT_SECONDS = 5;

    @Inject
    UserModule userModule;
    @Inject
    GroupModule groupModule;
    @Inject
    ChannelModule channelModule;
    @Inject
    FileModule fileModule;
    @Inject
    MessageModule messageModule;
    @Inject
    YzerClientManager yzerClientManager;
    @Inject
    NotificationSettingsRepository notificationSettingsRepository;
    @Inject
    PeerTypeNotificationSettingsRepository peerTypeNotificationSettingsRepository;
    @Inject
    ContactBookService contactBookService;
    @Inject
    Badge badge;

    private final Context context;
    private final NotificationSoundProvider soundProvider;
    private final NotificationProvider notificationProvider;
    private final DialogRepository dialogRepository;
    private final ChannelRepository channelRepository;

    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor(
            new RxThreadFactory("notification-module", Thread.NORM_PRIORITY, true)));
    private final PublishSubject<NotificationEvent> events = PublishSubject.create();
    private final Map<Peer, TreeSet<MessageNotification>> messagesByDialog = new HashMap<>();
    private final Map<Peer, DialogNotification> dialogNotifications = new HashMap<>();
    @Nullable
    private volatile Peer visibleDialogPeer;
    private volatile boolean batchAlerted;

    @Inject
    public NotificationModule(Context context, EventBus eventBus, NotificationSoundProvider soundProvider,
                              NotificationProvider notificationProvider, DialogRepository dialogRepository,
                              ChannelRepository channelRepository) {
        this.context = context;
        this.soundProvider = soundProvider;
        this.notificationProvider = notificationProvider;
        this.dialogRepository = dialogRepository;
        this.channelRepository = channelRepository;

        events.observeOn(scheduler)
                .concatMapCompletable(event -> handle(event)
                        .onErrorComplete(e -> {
                            Timber.e(e, "Couldn't handle %s", event);
                            return true;
                        }))
                .subscribe();
        eventBus.getEvents()
                .ofType(GlobalEvent.MessageEvent.OnLocalRead.class)
                .subscribe(read -> onMessageRead(read.getDialogPeer(), read.getMessageRef()));
    }

    public void onNewMessageFromUpdate(Message message) {
        events.onNext(new NewMessageEvent(new MessageNotification(message, false)).withTriggerNotification(!batchAlerted));
        batchAlerted |= message.getSender() == null || message.getSender().getId() != userModule.getMyId();
    }

    public void onNewMessageFromFirebase(Message message) {
        events.onNext(new NewMessageEvent(new MessageNotification(message, true)).withTriggerNotification(true));
    }

    public void onMessageRead(Peer peer, MessageRef messageRef) {
        events.onNext(new MessageReadEvent(peer, messageRef));
    }

    public void onMessagesDeleted(Peer peer, List<MessageRef> messageRefs) {
        events.onNext(new MessagesDeletedEvent(peer, messageRefs));
    }

    public void onAllMessagesDeleted(Peer peer) {
        scheduler.scheduleDirect(() -> removeDialog(peer, true));
    }

    /**
     * Updates that arrive between start and finish are one batch (a live message, or the backlog
     * of a reconnect); only its first message from someone else alerts, the rest are shown without sound.
     */
    public void onStartedUpdatesProcessing() {
        batchAlerted = false;
    }

    public void onFinishedUpdatesProcessing() {
        batchAlerted = false;
    }

    /**
     * The chat on screen gets no notifications; the ones it had are removed.
     */
    public void setVisibleDialogPeer(@Nullable Peer peer) {
        visibleDialogPeer = peer;
        if (peer != null) {
            onAllMessagesDeleted(peer);
        }
    }

    public void playSendSound(Peer peer) {
        disposables.add(peerTypeNotificationSettingsRepository.getByPeerType(peer.getType())
                .subscribeOn(Schedulers.io())
                .subscribe(settings -> {
                    if (settings.isOutgoingSoundEnabled()) {
                        soundProvider.playSendSound();
                    }
                }, Timber::e));
    }

    public void onContactRegistered(UserPeer peer) {
        disposables.add(userModule.userRepository().loadUser(peer)
                .flatMap(user -> resolveAvatar(user.getAvatar()).map(avatar -> Tuple.of(user, avatar)))
                .subscribeOn(Schedulers.io())
                .subscribe(Tuple.consumer((user, avatar) -> notificationProvider.showContactRegisteredNotification(
                        peer.asPeer(), contactName(user), avatar)), Timber::e));
    }

    public void onContactChangedPhone(User user) {
        disposables.add(resolveAvatar(user.getAvatar())
                .subscribeOn(Schedulers.io())
                .subscribe(avatar -> notificationProvider.showChangedPhoneNotification(
                        user.getPeer().asPeer(), contactName(user), avatar), Timber::e));
    }

    /**
     * The user swiped the summary away, and with it every dialog notification.
     */
    public void onDeleteMessagesSummaryNotification() {
        scheduler.scheduleDirect(() -> {
            messagesByDialog.clear();
            dialogNotifications.clear();
            badge.setCounter(0);
        });
    }

    public void onDeleteDialogNotification(Peer peer) {
        scheduler.scheduleDirect(() -> removeDialog(peer, false));
    }

    private Completable handle(NotificationEvent event) {
        if (event instanceof NewMessageEvent) {
            return handleNewMessage((NewMessageEvent) event);
        }
        return Completable.fromAction(() -> {
            final TreeSet<MessageNotification> messages = messagesByDialog.get(event.dialogPeer);
            if (messages == null) {
                return;
            }
            final Iterator<MessageNotification> it = messages.iterator();
            while (it.hasNext()) {
                final MessageRef ref = it.next().getMessage().getReference();
                if (event instanceof MessageReadEvent
                        ? ref.compareTo(((MessageReadEvent) event).messageRef) <= 0
                        : ((MessagesDeletedEvent) event).messageRefs.contains(ref)) {
                    it.remove();
                }
            }
            show(event.dialogPeer, true);
        }).subscribeOn(scheduler);
    }

    private Completable handleNewMessage(NewMessageEvent event) {
        final Message message = event.messageNotification.getMessage();
        final Peer peer = event.dialogPeer;
        final boolean trigger = event.triggerNotification == null || event.triggerNotification;
        if (message.getSender() != null && message.getSender().getId() == userModule.getMyId()) {
            return Completable.complete();
        }
        return Single.zip(notificationSettingsRepository.getOrDefault(peer),
                peerTypeNotificationSettingsRepository.getByPeerType(peer.getType()), Tuple::new)
                .subscribeOn(Schedulers.io())
                .flatMapMaybe(settings -> {
                    if (!isEnabled(settings.t1, settings.t2)) {
                        return Maybe.empty();
                    }
                    if (peer.equals(visibleDialogPeer)) {
                        if (trigger && !settings.t1.isNoSound()) {
                            soundProvider.playReceiveSound();
                        }
                        return Maybe.empty();
                    }
                    return dialogRepository.getOrCreateLocal(peer)
                            .filter(dialog -> dialog.isMessageAfterLocalLastReadByMe(message.getReference()))
                            .flatMapSingleElement(dialog -> Single.zip(resolveDialogNameAndAvatar(peer), resolveSender(message),
                                    (nameAndAvatar, withSender) -> Tuple.of(
                                            new DialogNotification(dialog, nameAndAvatar.t1, settings.t2, nameAndAvatar.t2),
                                            withSender)))
                            .map(notification -> Tuple.of(notification, settings.t1.isNoSound() || !trigger));
                })
                .observeOn(scheduler)
                .doOnSuccess(notificationAndSilent -> {
                    final DialogNotification dialogNotification = notificationAndSilent.t1.t1;
                    dialogNotifications.put(peer, dialogNotification);
                    TreeSet<MessageNotification> messages = messagesByDialog.get(peer);
                    if (messages == null) {
                        messages = new TreeSet<>();
                        messagesByDialog.put(peer, messages);
                    }
                    messages.remove(notificationAndSilent.t1.t2);
                    messages.add(notificationAndSilent.t1.t2);
                    show(peer, notificationAndSilent.t2);
                })
                .ignoreElement();
    }

    private boolean isEnabled(NotificationSettings settings, PeerTypeNotificationSettings peerTypeSettings) {
        final boolean muted = settings.isMute()
                && (settings.getMuteExpiresAt() == NotificationSettingsRepository.MUTE_NEVER_EXPIRES
                || settings.getMuteExpiresAt() > System.currentTimeMillis());
        return !muted && (peerTypeSettings.isEnabled()
                || settings.getPeerTypeException() == NotificationSettings.PeerTypeException.FORCE_ENABLED);
    }

    private void removeDialog(Peer peer, boolean cancel) {
        final TreeSet<MessageNotification> messages = messagesByDialog.get(peer);
        if (messages != null) {
            messages.clear();
            if (cancel) {
                show(peer, true);
            }
        }
        messagesByDialog.remove(peer);
        dialogNotifications.remove(peer);
        if (!cancel) {
            notificationProvider.showNewMessagesSummaryNotification(messagesByDialog.size(), totalMessages());
            badge.setCounter(totalMessages());
        }
    }

    /**
     * Shows the dialog's current messages; an empty set removes its notification.
     */
    private void show(Peer peer, boolean silent) {
        final DialogNotification dialogNotification = dialogNotifications.get(peer);
        final TreeSet<MessageNotification> messages = messagesByDialog.get(peer);
        if (dialogNotification == null || messages == null) {
            return;
        }
        if (messages.isEmpty()) {
            messagesByDialog.remove(peer);
            dialogNotifications.remove(peer);
        }
        notificationProvider.showNewMessagesDialogNotification(dialogNotification, messages,
                messagesByDialog.size(), totalMessages(), silent);
        badge.setCounter(totalMessages());
    }

    private int totalMessages() {
        int total = 0;
        for (TreeSet<MessageNotification> messages : messagesByDialog.values()) {
            total += messages.size();
        }
        return total;
    }

    private Single<Tuple<String, Optional<Bitmap>>> resolveDialogNameAndAvatar(Peer peer) {
        final Maybe<Tuple<String, Files.Avatar>> nameAndAvatar;
        switch (peer.getType()) {
            case USER:
                nameAndAvatar = userModule.userRepository().findByIdMaybe(peer.getId())
                        .map(user -> Tuple.of(contactName(user), user.getAvatar()));
                break;
            case GROUP:
                nameAndAvatar = groupModule.groupRepository().findById(peer.getId())
                        .map(group -> Tuple.of(group.getTitle(), group.getAvatar()));
                break;
            case CHANNEL:
                nameAndAvatar = channelRepository.findLocalChannel(peer.getId())
                        .map(channel -> Tuple.of(channel.getTitle(), channel.getAvatar()));
                break;
            default:
                nameAndAvatar = Maybe.empty();
        }
        return nameAndAvatar
                .flatMapSingleElement(t -> resolveAvatar(t.t2).map(avatar -> Tuple.of(t.t1, avatar)))
                .toSingle(Tuple.of("", Optional.empty()));
    }

    private Single<MessageNotification> resolveSender(Message message) {
        final MessageNotification notification = new MessageNotification(message, false);
        if (message.getSender() == null) {
            return Single.just(notification.withSenderInfo("", Optional.empty()));
        }
        return userModule.userRepository().findByIdMaybe(message.getSender().getId())
                .flatMapSingleElement(user -> resolveAvatar(user.getAvatar())
                        .map(avatar -> notification.withSenderInfo(contactName(user), avatar)))
                .toSingle(notification.withSenderInfo("", Optional.empty()));
    }

    private String contactName(User user) {
        final String bookName = contactBookService.resolveContactDisplayNameSafe(user.getPhone());
        return bookName != null ? bookName : user.getAnyName().asString(context);
    }

    private Single<Optional<Bitmap>> resolveAvatar(@Nullable Files.Avatar avatar) {
        if (avatar == null) {
            return Single.just(Optional.empty());
        }
        return Single.defer(() -> fileModule.imageSubmodule().resolveAvatarBitmap(avatar, notificationProvider.getLargeIconSize()))
                .timeout(AVATAR_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .onErrorReturnItem(Optional.empty());
    }

    @Override
    public Completable onConnectedAndAuthorized() {
        return super.onConnectedAndAuthorized().andThen(notificationProvider.onConnectedAndAuthorized());
    }

    @Override
    public Completable reset() {
        return Completable.fromAction(() -> {
            messagesByDialog.clear();
            dialogNotifications.clear();
            visibleDialogPeer = null;
            badge.setCounter(0);
        }).subscribeOn(scheduler).andThen(super.reset());
    }
}
