/*
 * Creates channels, changes their avatars, deletes or subscribes to them, and clears one channel's
 * local data, with each step returned as a lazy RxJava Single or Completable that does nothing
 * until subscribed. Creation uploads the optional avatar through the file module, sends the
 * channel details to the API, then reads the new channel back from the repository. The
 * dependencies are injected into fields after the constructor runs, so they are null until
 * injection completes and no method may be used before then.
 */
package im.yzer.chat.data.model.channel;

import android.net.Uri;

import com.annimon.stream.Optional;

import im.yzer.chat.api.channel.ChannelApi;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelModule extends YzerModule.Base {

    @Inject
    ChannelRepository channelRepository;

    @Inject
    DialogRepository dialogRepository;

    @Inject
    MessageRepository messageRepository;

    @Inject
    NotificationSettingsRepository notificationSettingsRepository;

    @Inject
    ChannelSubscriberRepository channelSubscriberRepository;

    @Inject
    FileModule fileModule;

    @Inject
    ChannelApi channelApi;

    /**
     * One generator per module instance, which draws a fresh long for each create call.
     */
    private final Random random = new Random();

    @Inject
    public ChannelModule() {
    }

    public ChannelRepository channelRepository() {
        return channelRepository;
    }

    public ChannelSubscriberRepository channelSubscriberRepository() {
        return channelSubscriberRepository;
    }


    /**
     * The random value is drawn when create is called, not on subscription, so resubscribing to
     * the same Single sends the same value to createChannel again. With an empty avatarUri, no
     * upload happens and createChannel receives Optional.empty() as the upload result.
     */
    public Single<Channel> create(String title, String about, String username, Optional<Uri> avatarUri) {
        final long rnd = random.nextLong();

        return Single.just(avatarUri).observeOn(Schedulers.io())
                .flatMap(optionalUri -> optionalUri.map(uri -> {
                    return fileModule.imageSubmodule()
                            .uploadAvatar(uri)
                            .map(Optional::of);
                }).orElse(Single.just(Optional.empty())))
                .observeOn(Schedulers.io())
                .flatMap(optionalUploadResult -> {
                    return channelApi.createChannel(title, about, username, optionalUploadResult, rnd);
                })
                .observeOn(Schedulers.io())
                .flatMap(channelPeer -> channelRepository.queryChannel(channelPeer));
    }

    public Completable changeAvatar(ChannelPeer channelPeer, Uri avatarUri) {
        // A null Uri or the Uri.EMPTY instance skips the upload and clears the avatar by passing
        // null.
        if (avatarUri != null && avatarUri != Uri.EMPTY) {
            return fileModule.imageSubmodule()
                    .uploadAvatar(avatarUri)
                    .flatMapCompletable(uploadResult -> channelApi.changeAvatar(channelPeer, uploadResult));
        }

        return channelApi.changeAvatar(channelPeer, null);
    }

    public Completable deleteChannel(ChannelPeer channelPeer) {
        return channelApi.deleteChannel(channelPeer);
    }

    /**
     * The repository's result value is discarded, so callers only learn success or failure.
     */
    public Completable subscribe(ChannelPeer channelPeer) {
        return channelRepository.subscribe(channelPeer)
                .ignoreElement();
    }

    /**
     * The five deletions run strictly in sequence, each starting after the previous one completes.
     * An error stops the chain, so later tables keep their rows. The first two steps take the
     * channel peer, and the rest take its general Peer form.
     */
    public Completable cleanUpChannel(final ChannelPeer peer) {
        final Peer basePeer = peer.asPeer();

        return channelSubscriberRepository.deleteSubscribers(peer)
                .andThen(channelRepository.delete(peer.getId()))
                .andThen(dialogRepository.delete(basePeer))
                .andThen(messageRepository.removeAll(basePeer))
                .andThen(notificationSettingsRepository.deleteByPeer(basePeer));
    }
}
