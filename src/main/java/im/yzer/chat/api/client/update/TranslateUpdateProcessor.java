/*
 * Applies server translation updates to local per-dialog translation settings and stored messages.
 * process casts the message by action type and picks one apply method, and each returns a Single
 * that emits true after its repository writes finish; null marks an action this processor does not
 * handle. Settings updates fetch or create the dialog's settings, change them and save. Enabling
 * translation or changing the language then asks the message module to re-translate that dialog's
 * latest messages.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Translates;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.convert.ProtoMessageConverter;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.translate.MessageTranslation;
import im.yzer.chat.data.model.translate.TranslateSettingsRepository;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Observable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class TranslateUpdateProcessor extends AbstractProcessor {

    private final DialogModule dialogModule;
    private final MessageModule messageModule;
    /**
     * Source and sink for the messages whose translation arrives from the server.
     */
    private final MessageRepository messageRepository;
    private final UserRepository userRepository;
    /**
     * Per-dialog enabled flag and language; getOrCreate means an update for an unseen dialog still
     * yields settings to change.
     */
    private final TranslateSettingsRepository translateSettingsRepository;

    @Inject
    public TranslateUpdateProcessor(DialogModule dialogModule,
                                    MessageModule messageModule,
                                    DataManager.Repositories repositories) {
        this.dialogModule = dialogModule;
        this.messageModule = messageModule;
        this.messageRepository = repositories.messageRepository();
        this.userRepository = repositories.userRepository();
        this.translateSettingsRepository = repositories.translateSettingsRepository();
    }

    @Nullable
    @Override
    public Single<Boolean> process(ActionType actionType, Message message, long messageId) throws InvalidProtocolBufferException {
        switch (actionType) {
            case UpdateTranslateDisabled:
                return applyUpdateTranslateDisabled((Translates.UpdateTranslateDisabled) message);
            case UpdateTranslateEnabled:
                return applyUpdateTranslateEnabled((Translates.UpdateTranslateEnabled) message);
            case UpdateLanguageChanged:
                return applyUpdateLanguageChanged((Translates.UpdateLanguageChanged) message);
            case UpdateTranslatesSnapshot:
                return applyUpdateTranslatesSnapshot((Translates.UpdateTranslatesSnapshot) message);
            case UpdateMessageTranslated:
                return applyMessageTranslated((Translates.UpdateMessageTranslated) message);
        }
        // Null lets a routing processor pass the action on to the next processor.
        return null;
    }

    private Single<Boolean> applyMessageTranslated(Translates.UpdateMessageTranslated update) {
        Translates.MessageTranslate translate = update.getTranslate();
        MessageRef messageRef = ProtoMessageConverter.fromProtoRefToRef(translate.getMessage());
        // peer is used only for logging; the repository lookup converts the dialog again.
        Peer peer = ProtoPeerConverter.fromProtoPeer(update.getDialog());
        MessageTranslation translation = ProtoMessageConverter.fromProtoTranslation(translate);

        Timber.d("Applying UpdateMessageTranslated for peer=%s, message=%s",
                peer, messageRef);

        // The translation is attached to the loaded message and written back with update; true is
        // emitted only once that chain completes.
        return messageRepository.loadMessageByRef(ProtoPeerConverter.fromProtoPeer(update.getDialog()), messageRef)
                .flatMapCompletable(message -> {
                    message.setTranslation(translation);
                    return messageRepository.update(message);
                })
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateTranslateDisabled(Translates.UpdateTranslateDisabled update) {
        Peer peer = ProtoPeerConverter.fromProtoPeer(update.getDialog());

        Timber.d("Applying UpdateTranslateDisabled for peer=%s", peer);

        // Only the enabled flag changes; the stored language is kept and no re-translation is
        // requested.
        return translateSettingsRepository.getOrCreate(peer)
                .doOnSuccess(settings -> settings.setEnabled(false))
                .flatMapCompletable(translateSettingsRepository::update)
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateLanguageChanged(Translates.UpdateLanguageChanged update) {
        Peer peer = ProtoPeerConverter.fromProtoPeer(update.getDialog());

        Timber.d("Applying UpdateLanguageChanged for peer=%s, lang=%s",
                peer, update.getLang());

        return translateSettingsRepository.getOrCreate(peer)
                .doOnSuccess(settings -> settings.setLanguage(update.getLang()))
                .flatMapCompletable(translateSettingsRepository::update)
                .doOnComplete(() -> this.messageModule.translation().requestUpdateLatestMessagesTranslationAsync(peer, update.getLang()))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateTranslateEnabled(Translates.UpdateTranslateEnabled update) {
        Peer peer = ProtoPeerConverter.fromProtoPeer(update.getDialog());

        Timber.d("Applying UpdateTranslateEnabled for peer=%s, lang=%s",
                peer, update.getLang());

        return translateSettingsRepository.getOrCreate(peer)
                .doOnSuccess(settings -> {
                    settings.setEnabled(true);
                    settings.setLanguage(update.getLang());
                })
                .flatMapCompletable(translateSettingsRepository::update)
                .doOnComplete(() -> this.messageModule.translation().requestUpdateLatestMessagesTranslationAsync(peer, update.getLang()))
                .toSingleDefault(true);
    }

    private Single<Boolean> applyUpdateTranslatesSnapshot(Translates.UpdateTranslatesSnapshot update) {
        // Each listed dialog is updated on its own; dialogs missing from the snapshot keep their
        // stored settings.
        return Observable.fromIterable(update.getDialogsList())
                .flatMapSingle(settings -> {
                    return translateSettingsRepository.getOrCreate(ProtoPeerConverter.fromProtoPeer(settings.getDialog()))
                            .doOnSuccess(translateSettings -> {
                                // Both values come from the snapshot and overwrite any earlier
                                // flag and language for that dialog.
                                translateSettings.setEnabled(settings.getEnabled());
                                translateSettings.setLanguage(settings.getLang());
                            })
                            .flatMapCompletable(translateSettingsRepository::update)
                            .toSingleDefault(true);
                }).reduce(true, (b0, b1) -> b0 && b1);
    }
}
