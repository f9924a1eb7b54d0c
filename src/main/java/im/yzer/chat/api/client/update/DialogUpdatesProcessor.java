/*
 * Applies server dialog updates to local storage. process dispatches four dialog actions by
 * casting the message to its matching proto type. Created, changed and snapshot updates all send
 * each dialog through doUpdateDialog, while a deletion removes the dialog and its messages. Each
 * handled path ends in a Single that emits true on success, and any other action gets null.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Dialogs;
import im.yzer.chat.api.translate.TranslateApi;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.model.EntityRemoteStatus;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.notification.NotificationSettingsRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.notification.NotificationModule;

import io.reactivex.Observable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DialogUpdatesProcessor extends AbstractProcessor {

    private final DialogRepository dialogRepository;
    private final UserRepository userRepository;
    private final ConfigParamRepository configParamRepository;
    private final TranslateApi translateApi;
    private final AuthPrefsAccess authPrefsAccess;
    private final NotificationSettingsRepository notificationSettingsRepository;
    private final NotificationModule notificationModule;
    private final MessageRepository messageRepository;

    @Inject
    public DialogUpdatesProcessor(DataManager dataManager) {
        this.dialogRepository = dataManager.repositories().dialogRepository();
        this.userRepository = dataManager.repositories().userRepository();
        this.configParamRepository = dataManager.repositories().configParamRepository();
        this.translateApi = dataManager.apis().translateApi();
        this.authPrefsAccess = dataManager.getPrefs().getAuthPrefsAccess();
        this.notificationSettingsRepository = dataManager.repositories().notificationSettingsRepository();
        this.notificationModule = dataManager.modules().notificationModule();
        this.messageRepository = dataManager.repositories().messageRepository();
    }

    @Override
    public @Nullable
    Single<Boolean> process(ActionType action,
                            Message message,
                            long mesSeq) throws InvalidProtocolBufferException {
        switch (action) {
            case UpdateDialogsChanged:
                return applyUpdateDialogChanged((Dialogs.UpdateDialogsChanged) message);
            case UpdateDialogDeleted:
                return applyUpdateDialogDeleted((Dialogs.UpdateDialogDeleted) message);
            case UpdateDialogCreated:
                return applyUpdateDialogCreated((Dialogs.UpdateDialogCreated) message);
            case UpdateDialogsSnapshot:
                return applyUpdateDialogsSnapshot((Dialogs.UpdateDialogsSnapshot) message);
        }

        // Null tells the caller that this processor does not handle the action.
        return null;

    }

    /**
     * Every dialog in the snapshot is updated through flatMapSingle. The reducer discards the
     * values and toSingle(true) covers an empty snapshot, so success always yields true.
     */
    private Single<Boolean> applyUpdateDialogsSnapshot(Dialogs.UpdateDialogsSnapshot update) {
        return Observable.fromIterable(update.getDialogsList())
                .flatMapSingle(d -> doUpdateDialog(d))
                .reduce((s1, s2) -> true)
                .toSingle(true);
    }

    private Single<Boolean> applyUpdateDialogDeleted(Dialogs.UpdateDialogDeleted update) {
        Peer peer = ProtoPeerConverter.fromProtoPeer(update.getDialog());
        Timber.d("Apply UpdateDialogDeleted for %s", peer);
        // This call runs as soon as the method is invoked, before the returned Single is
        // subscribed. The notification module is therefore told even if the caller never
        // subscribes or the delete later fails.
        notificationModule.onAllMessagesDeleted(peer);
        // andThen orders the steps: the dialog row goes first and then every message for the same
        // peer. A failure in the first step skips the second.
        return dialogRepository.delete(peer)
                .andThen(messageRepository.removeAll(peer))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateDialogChanged(Dialogs.UpdateDialogsChanged update) {
        // Combines the per-dialog results with a bitwise AND. Since doUpdateDialog only emits
        // true, two dialogs give true & true = true, and an empty list falls back to true through
        // toSingle.
        return Observable.fromIterable(update.getDialogsList())
                .flatMapSingle(d -> doUpdateDialog(d))
                .reduce((s1, s2) -> s1 & s2)
                .toSingle(true);

    }

    /**
     * Saves one dialog in two stages. First the peer's notification settings are fetched or
     * created and given the dialog's mute flag and expiry. Then the local dialog is fetched or
     * created, marked CREATED on the remote side and given the favourite flag. The proto peer is
     * passed down the chain and converted again for the dialog lookup.
     */
    private Single<Boolean> doUpdateDialog(Dialogs.Dialog dialog) {
        Timber.d("Updating dialog %s", dialog);

        return notificationSettingsRepository.getOrCreate(ProtoPeerConverter.fromProtoPeer(dialog.getDialog()))
                .flatMap(s -> {
                    s.setMute(dialog.getMute());
                    // When the dialog carries no expiry, 0 is stored.
                    s.setMuteExpiresAt(dialog.hasMuteExpirationAt() ? dialog.getMuteExpirationAt() : 0);
                    return this.notificationSettingsRepository.update(s).toSingleDefault(dialog.getDialog());
                }).flatMap(peer ->
                        dialogRepository.getOrCreateLocal(ProtoPeerConverter.fromProtoPeer(peer))
                )
                .flatMap(d -> {
                    d.setRemoteStatus(EntityRemoteStatus.CREATED);
                    d.setFavourite(dialog.getFavourite());
                    return dialogRepository.update(d).toSingleDefault(true);
                });

    }

    private Single<Boolean> applyUpdateDialogCreated(Dialogs.UpdateDialogCreated update) {
        return doUpdateDialog(update.getDialog());
    }

}
