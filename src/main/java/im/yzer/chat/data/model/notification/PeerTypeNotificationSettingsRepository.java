/*
 * Stores notification settings for each peer type in a DAO. On Android O and later it also mirrors
 * each type's custom sound into that type's notification channel. Reads fall back to default
 * settings when no row exists, then take the custom sound from the live channel, so the channel
 * overrides the stored value. Writes and reset change the database first and then push the sound
 * to the channels, both inside one completable. Every use of the channel helper sits behind the
 * same SDK check that decided, in the constructor, whether to create it.
 */
package im.yzer.chat.data.model.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.util.rx.RxDao;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PeerTypeNotificationSettingsRepository implements Resettable {

    private final PeerTypeNotificationSettingsDao dao;
    /**
     * Null below Android O. It is only dereferenced behind isNotificationChannelsSupported(),
     * which gives the same answer the constructor saw.
     */
    @Nullable
    private final NotificationChannelsUseCase notificationChannelsUseCase;

    @Inject
    public PeerTypeNotificationSettingsRepository(Context context, PeerTypeNotificationSettingsDao dao) {
        this.dao = dao;
        if (isNotificationChannelsSupported()) {
            notificationChannelsUseCase = new NotificationChannelsUseCase(context);
        } else {
            notificationChannelsUseCase = null;
        }
    }

    /**
     * Resolves one settings object per PeerType constant through getByPeerType and gathers them
     * into a single list.
     */
    public Single<List<PeerTypeNotificationSettings>> loadAll() {
        return Observable.fromArray(Peers.PeerType.values())
                .flatMapSingle(this::getByPeerType)
                .toList();
    }

    public Single<PeerTypeNotificationSettings> getByPeerType(Peers.PeerType peerType) {
        return dao.findByPeerType(peerType)
                .switchIfEmpty(Single.just(getDefault(peerType)))
                .map(settings -> {
                    if (isNotificationChannelsSupported()) {
                        final Uri sound = notificationChannelsUseCase.getChannelByPeerType(peerType).getSound();
                        if (sound != null) {
                            // A channel sound equal to the system default is reported as null,
                            // meaning no custom sound. A channel with no sound at all leaves the
                            // stored value as it was.
                            settings.setCustomSound(notificationChannelsUseCase.getDefaultNotificationSoundUri().equals(sound) ? null : sound.toString());
                        }
                    }
                    return settings;
                });
    }

    public Completable save(PeerTypeNotificationSettings settings) {
        return RxDao.completable(() -> {
            // The row is written before any channel is touched, so the database is already updated
            // if a channel step later throws.
            dao.insert(settings);

            if (isNotificationChannelsSupported()) {
                final NotificationChannel channelByPeerType = notificationChannelsUseCase.getChannelByPeerType(settings.getPeerType());
                final String newCustomSoundUriStr = settings.getCustomSound();
                // A null custom sound means the default sound. The channel is reset to it only
                // when it currently holds something else.
                if (newCustomSoundUriStr == null) {
                    final Uri defaultNotificationSoundUri = notificationChannelsUseCase.getDefaultNotificationSoundUri();
                    if (!defaultNotificationSoundUri.equals(channelByPeerType.getSound())) {
                        notificationChannelsUseCase.overrideSound(settings.getPeerType(), defaultNotificationSoundUri);
                    }
                } else {
                    final Uri currentCustomSoundUri = channelByPeerType.getSound();
                    // newCustomSoundUriStr != currentCustomSoundUri.toString()
                    if (!newCustomSoundUriStr.equals(currentCustomSoundUri == null ? null : currentCustomSoundUri.toString())) {
                        notificationChannelsUseCase.overrideSound(settings.getPeerType(), Uri.parse(newCustomSoundUriStr));
                    }
                }
            }
        });
    }

    private PeerTypeNotificationSettings getDefault(Peers.PeerType peerType) {
        // Default settings turn all three flags on and set no custom sound.
        return new PeerTypeNotificationSettings(peerType, true, true, true, null);
    }

    @Override
    public Completable reset() {
        return RxDao.completable(() -> {
            // After the rows are cleared, every peer type's channel is set to the default sound,
            // which getByPeerType then reports as a null custom sound.
            dao.deleteAll();

            if (isNotificationChannelsSupported()) {
                // restore default settings
                final Uri defaultNotificationSoundUri = notificationChannelsUseCase.getDefaultNotificationSoundUri();
                Stream.of(Peers.PeerType.values())
                        .forEach(peerType -> notificationChannelsUseCase.overrideSound(peerType, defaultNotificationSoundUri));
            }
        });
    }

    private boolean isNotificationChannelsSupported() {
        // Notification channels exist from API 26 (Android O).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
