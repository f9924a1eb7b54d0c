/*
 * Applies incoming privacy updates to local storage. process casts the message by its action type
 * and hands it to one apply method, which returns a Single that emits true once the matching
 * repository write completes. Settings updates load the stored MyPrivacySettings, or start from a
 * blank one, replace serialized sections and save it. Ban updates go to BannedPeerRepository, and
 * a full snapshot rewrites both stores in order. Action types it does not handle yield null, so a
 * routing processor can pass them on.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.privacy.BannedPeerRepository;
import im.yzer.chat.data.model.privacy.MyPrivacySettings;
import im.yzer.chat.data.model.privacy.MyPrivacySettingsRepository;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PrivacyUpdateProcessor extends AbstractProcessor {

    /**
     * Holds the serialized privacy sections; every settings update path ends in saveSettings here.
     */
    private final MyPrivacySettingsRepository privacySettingsRepository;
    private final BannedPeerRepository bannedPeerRepository;

    @Inject
    public PrivacyUpdateProcessor(MyPrivacySettingsRepository privacySettingsRepository,
                                  BannedPeerRepository bannedPeerRepository) {
        this.privacySettingsRepository = privacySettingsRepository;
        this.bannedPeerRepository = bannedPeerRepository;
    }

    @Nullable
    @Override
    public Single<Boolean> process(ActionType actionId, Message msg, long messageId) {
        // Each cast relies on the caller having parsed msg as the proto type for that action; a
        // mismatched pair throws ClassCastException here.
        switch (actionId) {
            case UpdatePrivacySettings:
                return applyUpdatePrivacySettings((Privacy.UpdatePrivacySettings) msg);
            case UpdatePrivacySettingsSnapshot:
                return applyUpdatePrivacySettingsSnapshot((Privacy.UpdatePrivacySettingsSnapshot) msg);
            case UpdateUserBanned:
                return applyUpdateUserBanned(((Privacy.UpdateUserBanned) msg));
            case UpdateUserUnbanned:
                return applyUpdateUserUnbanned(((Privacy.UpdateUserUnbanned) msg));
            case UpdateUsersUnbanned:
                return applyUpdateUsersUnbanned(((Privacy.UpdateUsersUnbanned) msg));
            case UpdateAddedToCallWhitelist:
                return applyUpdateAddedToCallWhitelist((Privacy.UpdateAddedToCallWhitelist) msg);
            case UpdateRemovedFromCallWhitelist:
                return applyUpdateRemovedFromCallWhitelist((Privacy.UpdateRemovedFromCallWhitelist) msg);
        }
        // Null rather than false means the action is not handled here, which
        // RoutingCompositeProcessor takes as a cue to try the next processor.
        return null;
    }

    private Single<Boolean> applyUpdateUserBanned(Privacy.UpdateUserBanned updateUserBanned) {
        // Repository errors propagate through the Single; true is emitted only after the insert
        // completes.
        return bannedPeerRepository.insert(ProtoPeerConverter.fromProtoUserPeer(updateUserBanned.getUser()))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateUserUnbanned(Privacy.UpdateUserUnbanned updateUserUnbanned) {
        return bannedPeerRepository.remove(ProtoPeerConverter.fromProtoUserPeer(updateUserUnbanned.getUser()))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateUsersUnbanned(Privacy.UpdateUsersUnbanned updateUsersUnbanned) {
        return bannedPeerRepository.remove(ProtoPeerConverter.fromProtoUserPeerList(updateUsersUnbanned.getUserList()))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdatePrivacySettingsSnapshot(Privacy.UpdatePrivacySettingsSnapshot updatePrivacySettingsSnapshot) {
        // A fresh object is used, so any field of MyPrivacySettings not set below drops to its
        // default instead of keeping an older stored value.
        MyPrivacySettings privacySettings = new MyPrivacySettings();
        privacySettings.setBytesCalls(updatePrivacySettingsSnapshot.getCalls().toByteArray());
        privacySettings.setBytesSearch(updatePrivacySettingsSnapshot.getSearch().toByteArray());
        privacySettings.setBytesMessage(updatePrivacySettingsSnapshot.getMessages().toByteArray());
        privacySettings.setBytesStatus(updatePrivacySettingsSnapshot.getStatuses().toByteArray());
        privacySettings.setBytesInvite(updatePrivacySettingsSnapshot.getInvites().toByteArray());
        privacySettings.setBytesProfile(updatePrivacySettingsSnapshot.getProfile().toByteArray());
        privacySettings.setBytesMessageRead(updatePrivacySettingsSnapshot.getReads().toByteArray());
        // andThen makes the blacklist replace wait for the settings save, and a failed save stops
        // the chain before the banned list is subscribed.
        return privacySettingsRepository.saveSettings(privacySettings)
                .andThen(bannedPeerRepository.replace(ProtoPeerConverter.fromProtoUserPeerList(updatePrivacySettingsSnapshot.getBlacklistList())))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdatePrivacySettings(Privacy.UpdatePrivacySettings updatePrivacySettings) {
        // An empty load, meaning nothing is stored yet, becomes a blank settings object, so the
        // seven sections are still written and saved.
        return privacySettingsRepository.load()
                .switchIfEmpty(Single.just(new MyPrivacySettings()))
                .flatMapCompletable(privacySettings -> {
                    // A section absent from the update is still written, as that proto's default
                    // instance serialized, so it overwrites the stored bytes.
                    privacySettings.setBytesCalls(updatePrivacySettings.getCalls().toByteArray());
                    privacySettings.setBytesSearch(updatePrivacySettings.getSearch().toByteArray());
                    privacySettings.setBytesMessage(updatePrivacySettings.getMessages().toByteArray());
                    privacySettings.setBytesStatus(updatePrivacySettings.getStatuses().toByteArray());
                    privacySettings.setBytesInvite(updatePrivacySettings.getInvites().toByteArray());
                    privacySettings.setBytesProfile(updatePrivacySettings.getProfile().toByteArray());
                    privacySettings.setBytesMessageRead(updatePrivacySettings.getReads().toByteArray());
                    return privacySettingsRepository.saveSettings(privacySettings);
                })
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateAddedToCallWhitelist(Privacy.UpdateAddedToCallWhitelist message) {
        return privacySettingsRepository.load()
                .switchIfEmpty(Single.just(new MyPrivacySettings()))
                .flatMapCompletable(privacySettings -> {
                    if (privacySettings.getCallsPrivacySettings() == null) {
                        privacySettings.setBytesCalls(null);
                    }
                    // The stored calls section seeds the builder and new users are appended
                    // without a duplicate check, so a whitelist [A, B] plus an update [B, C]
                    // becomes [A, B, B, C].
                    privacySettings.setBytesCalls(Privacy.CallsPrivacySettings.newBuilder(privacySettings.getCallsPrivacySettings())
                            .addAllWhitelist(message.getUsersList())
                            .build()
                            .toByteArray());
                    return privacySettingsRepository.saveSettings(privacySettings);
                })
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateRemovedFromCallWhitelist(Privacy.UpdateRemovedFromCallWhitelist message) {
        return privacySettingsRepository.load()
                .switchIfEmpty(Single.just(new MyPrivacySettings()))
                .flatMapCompletable(privacySettings -> {
                    if (privacySettings.getCallsPrivacySettings() == null) {
                        privacySettings.setBytesCalls(null);
                    }
                    Privacy.CallsPrivacySettings.Builder builder =
                            Privacy.CallsPrivacySettings.newBuilder(privacySettings.getCallsPrivacySettings());
                    // Each listed user removes at most its first equal entry, compared by proto
                    // value; for a whitelist [A, B, C] and an update [B, D], B at index 1 is
                    // removed and D is skipped, leaving [A, C].
                    Stream.of(message.getUsersList())
                            .forEach(user -> {
                                int i = builder.getWhitelistList().indexOf(user);
                                if (i > -1) {
                                    builder.removeWhitelist(i);
                                }
                            });
                    // Other fields of the calls section are kept because the builder started from
                    // the stored value.
                    privacySettings.setBytesCalls(builder.build().toByteArray());
                    return privacySettingsRepository.saveSettings(privacySettings);

                })
                .toSingleDefault(true);
    }
}
