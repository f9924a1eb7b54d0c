/*
 * Manages the lifecycle of chat messages between local storage and the server. When a connection
 * is authorized, it resends every queued message and pushes reads recorded locally to the server.
 * Sending saves the message and moves the dialog's last message reference forward, then waits for
 * the remote dialog to exist. It then uploads any attachments through preprocessing and passes the
 * server-ready message to MessageApi. Deletion splits messages by sender and by status, read
 * marking moves the local marker before the server one, and drafts update the dialog's last
 * message reference. The async methods subscribe immediately and keep their subscriptions in the
 * inherited disposables.
 */
package im.yzer.chat.data.model.message;

import android.content.Context;
import android.net.Uri;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import im.yzer.chat.EventBus;
import im.yzer.chat.GlobalEvent;
import im.yzer.chat.api.message.MessageApi;
import im.yzer.chat.api.proto.LocalMessages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.files.ImageLocation;
import im.yzer.chat.data.model.files.LocalFileDescriptor;
import im.yzer.chat.data.model.files.VideoLocation;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;
import im.yzer.chat.util.FunctionUtils;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * One shared instance coordinates the message, dialog, file and privacy repositories with the
 * message API. The collaborators are field-injected, so they are set only after the constructor
 * returns and must not be used inside it.
 */
@Singleton
public class MessageModule extends YzerModule.Base {

    @Inject MessageFormatter messageFormatter;
    @Inject MessageConstructor messageConstructor;
    @Inject MessageRepository messageRepository;
    @Inject MessageApi messageApi;
    @Inject FileModule fileModule;
    @Inject DialogRepository dialogRepository;
    @Inject UserPrivacySettingsRepository userPrivacySettingsRepository;
    @Inject Prefs prefs;
    @Inject EventBus eventBus;

    /**
     * Constructor-injected, unlike the other collaborators, so it is already available when the
     * constructor passes it to registerSubmodules.
     */
    private TranslationMessageSubmodule translationSubmodule;

    @Inject
    public MessageModule(TranslationMessageSubmodule translationSubmodule) {
        this.translationSubmodule = translationSubmodule;
        registerSubmodules(translationSubmodule);
    }

    /**
     * Plain accessors exposing the injected helpers to callers that only hold this module.
     */
    public MessageFormatter messageFormatter() {
        return messageFormatter;
    }

    public MessageConstructor messageConstructor() {
        return messageConstructor;
    }

    public MessageRepository messageRepository() {
        return messageRepository;
    }

    public TranslationMessageSubmodule translation() {
        return translationSubmodule;
    }

    /**
     * The three steps run strictly in sequence through andThen, so if the base step or the
     * waiting-message step fails, the read sync never runs for this connection.
     */
    @Override
    public Completable onConnectedAndAuthorized() {
        return super.onConnectedAndAuthorized()
                .andThen(deferSendWaitingMessages())
                .andThen(deferMarkLocallyReadMessagesReadOnServer());
    }

    /**
     * Wrapped in defer so the dialogs are queried only when the chain reaches this step, not when
     * onConnectedAndAuthorized assembles it. The server calls are fire-and-forget, so this
     * Completable completes once they are started, not once the server confirms them.
     */
    private Completable deferMarkLocallyReadMessagesReadOnServer() {
        return Completable.defer(() -> dialogRepository.loadDialogsWithLocalUnread()
                .doOnSuccess(dialogs -> {
                    for (Dialog dialog: dialogs) {
                        // Dialogs without a local read reference have nothing pending and are
                        // skipped.
                        MessageRef localLastReadByMeRef = dialog.getLocalLastReadByMeRef();

                        if (localLastReadByMeRef != null) {
                            Peer peer = dialog.getPeer();

                            // For a channel, the number of messages loaded at or before the local
                            // read reference is unreadCount minus localUnreadCount, with a floor
                            // of one. For example, 10 and 3 load 7 messages, while 2 and 5 give -3
                            // and so load 1.
                            if (peer.getType() == Peers.PeerType.CHANNEL) {
                                List<Message> unreadMessages = this.messageRepository
                                        .loadMessagesByDialogBeforeOrEqualImmediately(
                                                peer, localLastReadByMeRef,
                                                Math.max(1, dialog.getUnreadCount() - dialog.getLocalUnreadCount()));
                                // Channels are marked read per message, which also records
                                // read-sent stats on each message.
                                this.markChannelMessagesReadAsync(peer.asChannel(), unreadMessages);
                            } else {
                                // Other peers send a single read marker for the local reference.
                                // markMessageReadAsync contacts the server only if the server-side
                                // marker is still behind it.
                                this.markMessageReadAsync(peer, localLastReadByMeRef);
                            }
                        }
                    }
                })
                .ignoreElement());
    }

    /**
     * Each stored waiting message is handed to sendAsync, which starts its own subscription.
     * Completion therefore means every send was started, not that any was delivered, and an empty
     * queue completes at once.
     */
    private Completable deferSendWaitingMessages() {
        return Completable.defer(() ->
                messageRepository.loadWaitingMessages()
                        .flatMapObservable(messages -> Observable.fromIterable(messages))
                        .flatMapCompletable(message -> Completable.fromAction(() -> sendAsync(message)))
        );
    }

    /**
     * The latest stored message reference bounds the history to clear. If the dialog has no stored
     * messages, the Maybe is empty and the Completable completes without calling the server.
     */
    public Completable clearMessages(Peer peer) {
        return Maybe.defer(() -> messageRepository.loadLatestMessageRefByDialogMaybe(peer))
                .flatMapCompletable(ref -> messageApi.clearMessageHistory(peer, ref));
    }

    /**
     * Messages are split into two groups by whether the sender id equals the current user's id,
     * and each group produces its own delete call. getMyUser unwraps the stored current user, so a
     * current user peer must be present.
     */
    public Completable deleteMessages(Peer peer, List<Message> messages) {
        return Observable.fromIterable(messages)
                .groupBy(message -> getMyUser().getId() == message.getSender().getId())
                .flatMapCompletable(group -> group
                        .map(Message::getReference)
                        .toList()
                        .flatMapCompletable(refs -> {
                            // The group key is the result of the sender check, so true means every
                            // message in this group is the current user's.
                            boolean myMessagesOnly = group.getKey();

                            boolean channel = peer.getType() == Peers.PeerType.CHANNEL;
                            // In a channel, messages from other senders also go through
                            // deleteMyMessages. In other dialogs, messages from other senders are
                            // only hidden for the current user through deleteMessagesForMe.
                            if (myMessagesOnly || channel) {
                                return deleteMyMessages(peer, refs, false);
                            } else {
                                return messageApi.deleteMessagesForMe(peer, refs);
                            }
                        }));
    }

    /**
     * Both sender groups take the same branch, so every message, whatever its sender, is deleted
     * for everyone through deleteMyMessages, with one call per sender group.
     */
    public Completable deleteMessagesForGroup(Peer peer, List<Message> messages) {
        return Observable.fromIterable(messages)
                .groupBy(message -> getMyUser().getId() == message.getSender().getId())
                .flatMapCompletable(group -> group
                        .map(Message::getReference)
                        .toList()
                        .flatMapCompletable(refs -> deleteMyMessages(peer, refs, false)));
    }

    /**
     * The current user's messages still go through deleteMyMessages, so drafts and unsent messages
     * are removed locally. Only messages already on the server are deleted for this user alone,
     * because forMe is true.
     */
    public Completable deleteMessagesForMe(Peer peer, List<Message> messages) {
        return Observable.fromIterable(messages)
                .groupBy(message -> getMyUser().getId() == message.getSender().getId())
                .flatMapCompletable(group -> group
                        .map(Message::getReference)
                        .toList()
                        .flatMapCompletable(refs -> {
                            boolean myMessagesOnly = group.getKey();
                            if (myMessagesOnly) {
                                return deleteMyMessages(peer, refs, true);
                            } else {
                                return messageApi.deleteMessagesForMe(peer, refs);
                            }
                        }));
    }

    /**
     * Reads the current user from the auth preferences and unwraps it without an emptiness check.
     * Every delete path calls this from inside its groupBy.
     */
    public UserPeer getMyUser() {
        return prefs.getAuthPrefsAccess()
                .getCurrentUserPeer()
                .get();
    }

    /**
     * A reference with no stored message makes loadMessageByRef complete empty, so it silently
     * drops out of every group. For example, with three references, one draft, one normal and one
     * missing, the draft is removed locally, the normal one is sent to the server and the missing
     * one is ignored.
     */
    private Completable deleteMyMessages(Peer peer, List<MessageRef> refs, boolean forMe) {
        // First load messages, and group them by message status to produce different operations on different message statuses
        return Observable.fromIterable(refs)
                .flatMapMaybe(ref -> messageRepository.loadMessageByRef(peer, ref))
                .groupBy(Message::getStatus)
                // Completable action can be one of following options- 1) do nothing, 2) delete messages locally, 3) delete messages on the server
                .flatMapCompletable(group -> {
                    switch (group.getKey()) {
                        // andThen subscribes to the latest-reference lookup only after the
                        // deletion completes, so a deleted draft cannot be chosen as the dialog's
                        // new last message.
                        case DRAFT:
                            // Draft messages are deleted only locally as they can't exist on the server
                            return group.map(Message::getReference).toList()
                                    .flatMapCompletable(refs2 -> messageRepository.deleteMessages(peer, refs2))
                                    // Also check latest message ref in current dialog and update dialog with it
                                    .andThen(messageRepository.loadLatestMessageRefByDialog(peer)
                                            .flatMapCompletable(mref -> dialogRepository.getOrCreateLocalAndUpdate(peer, dialog ->
                                                    mref.executeIfPresent(dialog::setLastMessageRef).executeIfAbsent(() -> dialog.setLastMessageRef(null)))));
                        // Handled exactly like drafts: the rows are deleted and the dialog's last
                        // reference is recomputed from what remains, or set to null if nothing
                        // remains.
                        case WAITING:
                        case ERROR:
                            // Removing messages from the queue
                            // We can shurely delete them locally as they don't exist on the server yet
                            // Also check latest message ref in current dialog and update dialog with it
                            return group.map(Message::getReference).toList()
                                    .flatMapCompletable(refs2 -> messageRepository.deleteMessages(peer, refs2))
                                    .andThen(messageRepository.loadLatestMessageRefByDialog(peer)
                                            .flatMapCompletable(mref -> dialogRepository.getOrCreateLocalAndUpdate(peer, dialog ->
                                                    mref.executeIfPresent(dialog::setLastMessageRef).executeIfAbsent(() -> dialog.setLastMessageRef(null)))));
                        // Only the server is asked to delete here. The local copies are not
                        // touched in this branch.
                        case NORMAL:
                            // Messages exist on the server - tell server to delete them
                            return group.map(Message::getReference).toList()
                                    .flatMapCompletable(refs2 -> forMe
                                        ? messageApi.deleteMessagesForMe(peer, refs2)
                                        : messageApi.deleteMessages(peer, refs2));
                        // Any other status produces no operation, so those messages stay both
                        // locally and on the server.
                        default:
                            return Completable.complete();
                    }
                });
    }

    /**
     * like and removeLike delegate directly to the API and change no local state here.
     */
    public Completable like(ChannelPeer peer, MessageRef ref) {
        return messageApi.like(peer, ref);
    }
    public Completable removeLike(ChannelPeer peer, MessageRef ref) {
        return messageApi.removeLike(peer, ref);
    }

    /**
     * Deferred so updateMessage is invoked on the computation scheduler. The subscription is not
     * added to disposables, and its outcome is only logged.
     */
    public void editAsync(Message message) {
        Completable.defer(() -> messageApi.updateMessage(message))
                .subscribeOn(Schedulers.computation())
                .subscribe(FunctionUtils.loggingCompletableObserver("message edited"));
    }

    /**
     * Runs the whole send as one chain. First the local dialog's last message reference is
     * advanced and saved, and creation of the remote dialog is started. Next any draft before the
     * message is cleared, the message is stored, and the chain waits for the remote dialog.
     * Finally the message is sent, and for a channel the read markers are moved onto it. Any
     * error, including the timeout, is only logged.
     */
    public void sendAsync(Message message) {
        Timber.d("Sending message %s async", message.getReference());
        disposables.add(dialogRepository
                .getOrCreateLocal(message.getPeer())
                .flatMap(dialog -> {
                    // The last reference moves only forward by MessageRef ordering. Resending an
                    // older waiting message after a newer one leaves the newer one as the dialog's
                    // last message.
                    if (dialog.getLastMessageRef() == null ||
                            message.getReference().compareTo(dialog.getLastMessageRef()) > 0) {
                        dialog.setLastMessageRef(message.getReference());
                    }
                    // The dialog is returned after the update so doOnSuccess can start creating
                    // the remote dialog before the chain waits for it. The 5-second timeout below
                    // covers the draft clearing, the insert and that wait together. If it fires,
                    // sendMessage is never reached.
                    return dialogRepository.update(dialog).toSingleDefault(dialog);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())

                .doOnSuccess(dialogRepository::createRemoteDialogAsync)

                // Save the message locally and wait until the remote dialog exists
                .flatMapCompletable(dialog ->
                        messageRepository.clearDraftBeforeMessage(dialog.getPeer(), message)
                                .andThen(messageRepository.insert(message))
                                .andThen(dialogRepository.awaitRemoteDialog(dialog).ignoreElement())
                                .timeout(5, TimeUnit.SECONDS)
                )
                .toSingleDefault(message)
                .flatMapCompletable(this::sendMessage)

                .andThen(message.getPeer().getType() == Peers.PeerType.CHANNEL
                        ? updateChannelReadRef(message)
                        : Completable.complete())

                .subscribe(() ->
                        Timber.d("Message [%s, %d] has been sent succesfully",
                                message.getReference().rid,
                                message.getReference().date),
                        e -> Timber.e(e, "Message couldn't be sent"))
        );
    }

    /**
     * Marks the user's own new channel message as read and zeroes both unread counters, so the
     * message just sent is not counted as unread. If no dialog is stored, loadDialog is empty and
     * nothing is updated.
     */
    private Completable updateChannelReadRef(Message message) {
        return this.dialogRepository.loadDialog(message.getPeer()).map(dialog -> {
            dialog.setBothLastReadByMeRefs(message.getReference());
            dialog.setUnreadCount(0);
            dialog.setLocalUnreadCount(0);
            return dialog;
        }).flatMapCompletable(dialog -> this.dialogRepository.update(dialog));
    }

    private Completable sendMessage(Message message) {
        // A forward is rebuilt from the embedded original: its date and random id form the source
        // reference. The new message's own date and rid identify the copy, so forwarded content
        // skips preprocessing and canBeSent entirely.
        if (message.getType() == MessageType.FORWARDED) {
            ForwardedMessageContent content = (ForwardedMessageContent) message.getContent();
            MessagesTypes.Message forwardedProtoMessage = content
                    .getProtoMessage()
                    .getForwardedMessage();
            MessageRef originalMessageRef = new MessageRef(forwardedProtoMessage.getDate(), forwardedProtoMessage.getRandomId());
            return messageApi.forwardMessage(content.getSourcePeer(), message.getPeer(),
                    originalMessageRef, message.getReference().getDate(), message.getReference().getRid());
        }

        // If canBeSent is false, the message is first passed through preprocessMessage, which
        // uploads the local files and rewrites the content. The resulting message is then sent.
        if (message.canBeSent()) {
            return messageApi.sendMessage(message);
        } else {
            return preprocessMessage(message)
                    .flatMapCompletable(preprocentedMessage -> messageApi.sendMessage(preprocentedMessage));
        }
    }

    /**
     * The method is intended for uploading files, doing any other preparations and
     * overall inflation of the message for the server
     */
    private Single<Message> preprocessMessage(Message message) {
        // Document content is chosen by which local data case is set, and a content case outside
        // these four falls through and returns the message unchanged. Text content is preprocessed
        // only for its image or video attachment.
        if (message.getType() == MessageType.DOCUMENT) {
            DocumentMessageContent content = (DocumentMessageContent) message.getContent();
            LocalMessages.LocalMessageData localData = content.getLocalData();
            switch (localData.getContentCase()) {
                case LOCALPICTURE:
                    return preprocessPictureMessage(message, content);
                case LOCALVIDEO:
                    return preprocessVideoMessage(message, content);
                case LOCALAUDIO:
                    return preprocessAudioMessage(message, content);
                case LOCALDOCUMENT:
                    return preprocessDocumentMessage(message, content);
            }
        } else if (message.getType() == MessageType.TEXT) {
            return preprocessTextMessage(message, (TextMessageContent) message.getContent());
        }
        // Message type does not support preprocessing
        return Single.just(message);
    }


    /**
     * Uploads the local document, passing the existing proto file id as an Optional. The content
     * is rebuilt around the uploaded file under the original name. The message is changed in place
     * and stored with uploaded set before it is returned, so the stored copy matches what is sent.
     */
    private Single<Message> preprocessDocumentMessage(Message message, DocumentMessageContent documentContent) {
        LocalMessages.LocalDocument documentData = documentContent.getLocalData().getLocalDocument();
        return fileModule.uploadFile(Uri.parse(documentData.getUri()), Optional.of(documentContent.getProtoMessage().getFileId()))
                .map(fileLocationAndUri -> {
                    DocumentMessageContent preprocessedDocumentContent = messageConstructor
                            .createFileContent(documentContent.getProtoMessage().getName(), fileLocationAndUri);
                    preprocessedDocumentContent.setLocalData(
                            documentContent.getLocalData().toBuilder().setUploaded(true).build());
                    message.setContent(preprocessedDocumentContent);
                    return message;
                })
                .flatMap(preprocessedMessage -> messageRepository.update(preprocessedMessage)
                        .andThen(Single.just(preprocessedMessage)));
    }

    /**
     * Same flow as the document upload, except that the audio duration is copied from the old
     * proto into the new content because the upload result does not supply it.
     */
    private Single<Message> preprocessAudioMessage(Message message, DocumentMessageContent audioContent) {
        LocalMessages.LocalAudio audioData = audioContent.getLocalData().getLocalAudio();
        return fileModule.uploadFile(Uri.parse(audioData.getUri()), Optional.of(audioContent.getProtoMessage().getFileId()))
                .map(fileLocationAndUri -> {
                    DocumentMessageContent preprocessedDocumentContent = messageConstructor
                            .createAudioContent(fileLocationAndUri, audioContent.getProtoMessage().getAudio().getDuration());
                    preprocessedDocumentContent.setLocalData(
                            audioContent.getLocalData().toBuilder().setUploaded(true).build());
                    message.setContent(preprocessedDocumentContent);
                    return message;
                })
                .flatMap(preprocessedMessage -> messageRepository.update(preprocessedMessage)
                        .andThen(Single.just(preprocessedMessage)));
    }

    /**
     * Video goes through the video submodule rather than the generic upload. The stored local
     * video URI is replaced with the URI in the returned descriptor, so it can differ from the one
     * the user picked.
     */
    private Single<Message> preprocessVideoMessage(Message message, DocumentMessageContent videoContent) {
        LocalMessages.LocalMessageData localData = videoContent.getLocalData();
        return fileModule.videoSubmodule().uploadVideo(Uri.parse(localData.getLocalVideo().getUri()), Optional.of(videoContent.getProtoMessage().getFileId()))
                .map(video -> {
                    DocumentMessageContent preprocessedVideoContent = messageConstructor
                            .createVideoMessageContent(video);
                    preprocessedVideoContent.setLocalData(
                            localData.toBuilder()
                                    .setUploaded(true)
                                    .setLocalVideo(LocalMessages.LocalVideo.newBuilder()
                                            .setUri(video.localVideoDescriptor.fileDescriptor.uri.toString()))
                                    .build());
                    message.setContent(preprocessedVideoContent);
                    return message;
                })
                .flatMap(preprocessedMessage -> messageRepository.update(preprocessedMessage)
                        .andThen(Single.just(preprocessedMessage)));
    }

    /**
     * Pictures are resized before upload. The rebuilt content comes entirely from the returned
     * images, while the local data is kept unchanged apart from the uploaded flag.
     */
    private Single<Message> preprocessPictureMessage(Message message, DocumentMessageContent pictureContent) {
        LocalMessages.LocalMessageData localData = pictureContent.getLocalData();
        return fileModule.imageSubmodule().resizeAndUploadImageFile(Uri.parse(localData.getLocalPicture().getUri()), Optional.of(pictureContent.getProtoMessage().getFileId()))
                .map(images -> {
                    DocumentMessageContent preprocessedPictureContent = messageConstructor
                            .createPictureMessageContent(images);
                    preprocessedPictureContent.setLocalData(localData.toBuilder().setUploaded(true).build());
                    message.setContent(preprocessedPictureContent);
                    return message;
                })
                .flatMap(preprocessedMessage -> messageRepository.update(preprocessedMessage)
                        .andThen(Single.just(preprocessedMessage)));
    }

    /**
     * The image check comes first, so text carrying both an image and a video takes only the image
     * path. The file size in each rebuilt location is cast from long to int.
     */
    private Single<Message> preprocessTextMessage(Message message, TextMessageContent textMessage) {
        LocalMessages.LocalMessageData localData = textMessage.getLocalData();
        if (textMessage.getProtoMessage().hasImage()) {
            return fileModule.imageSubmodule().resizeAndUploadImageFile(Uri.parse(localData.getLocalPicture().getUri()), Optional.of(textMessage.getProtoMessage().getImage().getFileLocation().getFileId()))
                    .map(images -> {
                        TextMessageContent preprocessedMessage = new TextMessageContent(textMessage.getProtoMessage().getMarkdown(),
                                new ImageLocation(
                                        images.fileLocation,
                                        images.localImageDescriptor.width,
                                        images.localImageDescriptor.height,
                                        (int) images.localImageDescriptor.fileDescriptor.size),
                                images.localImageDescriptor.thumb,
                                ProtoPeerConverter.fromProtoPeerList(textMessage.getProtoMessage().getMentionsList()));
                        // Keep the local data, marked as uploaded
                        preprocessedMessage.setLocalData(localData.toBuilder().setUploaded(true).build());
                        message.setContent(preprocessedMessage);
                        return message;
                    })
                    .flatMap(preprocessedMessage -> messageRepository.update(preprocessedMessage)
                            .andThen(Single.just(preprocessedMessage)));
        } else if (textMessage.getProtoMessage().hasVideo()) {
            // The video branch also stores the thumbnail and the URI from the returned descriptor
            // in the local data, because the rebuilt text content carries only the remote
            // location.
            return fileModule.videoSubmodule().uploadVideo(Uri.parse(localData.getLocalVideo().getUri()), Optional.of(textMessage.getProtoMessage().getVideo().getFileLocation().getFileId()))
                    .map(video -> {
                        TextMessageContent preprocessedMessage = new TextMessageContent(textMessage.getProtoMessage().getMarkdown(),
                                new VideoLocation(video.fileLocation,
                                        video.localVideoDescriptor.fileDescriptor.mimetype,
                                        video.localVideoDescriptor.width,
                                        video.localVideoDescriptor.height,
                                        video.localVideoDescriptor.duration,
                                        (int) video.localVideoDescriptor.fileDescriptor.size),
                                ProtoPeerConverter.fromProtoPeerList(textMessage.getProtoMessage().getMentionsList()));
                        // Keep the local data, marked as uploaded, with the thumb and local video uri
                        preprocessedMessage.setLocalData(
                                localData.toBuilder()
                                        .setUploaded(true)
                                        .setThumb(video.localVideoDescriptor.thumb)
                                        .setLocalVideo(LocalMessages.LocalVideo.newBuilder().setUri(video.localVideoDescriptor.fileDescriptor.uri.toString()))
                                        .build());
                        message.setContent(preprocessedMessage);
                        return message;
                    })
                    .flatMap(preprocessedMessage -> messageRepository.update(preprocessedMessage)
                            .andThen(Single.just(preprocessedMessage)));
        } else {
            // Plain text needs no upload and is sent unchanged, without a repository update.
            return Single.just(message);
        }
    }

    /**
     * The file is first copied into the local cache if needed, then dispatched by its MIME
     * category. Any category other than video or image throws inside flatMap, so the Single ends
     * with an IllegalArgumentException instead of returning a message.
     */
    public Single<Message> createImageOrVideoMessage(Context context, Peer peer, Uri uri, Optional<String> forcedFileName, List<Peer> mentions) {
        return fileModule.copyFileToLocalCacheIfNeeded(context, uri)
                .flatMap(fileDescriptor -> {
                    LocalFileDescriptor.MimeCategory mimeCategory = fileDescriptor.getMimeCategory();
                    switch (mimeCategory) {
                        case VIDEO:
                            return createVideoMessage(peer, fileDescriptor, forcedFileName, mentions);
                        case IMAGE:
                            return createImageMessage(peer, fileDescriptor, forcedFileName, mentions);
                    }
                    throw new IllegalArgumentException("Unknown mime type " + fileDescriptor.plainMime);
                });
    }

    /**
     * Builds the local image descriptor from the cached URI and wraps it in a local picture
     * message. Nothing is stored or sent here.
     */
    private Single<Message> createImageMessage(Peer peer, LocalFileDescriptor fileDescriptor, Optional<String> forcedFileName, List<Peer> mentions) {
        return fileModule.imageSubmodule().createLocalImageDescriptor(fileDescriptor.uri)
                .map(imageDescriptor -> messageConstructor().createLocalPictureMessage(peer, imageDescriptor, forcedFileName, mentions));
    }

    /**
     * The video descriptor is built from the full file descriptor, not just its URI. As with
     * images, the result is only constructed, not stored or sent.
     */
    private Single<Message> createVideoMessage(Peer peer, LocalFileDescriptor fileDescriptor, Optional<String> forcedFileName, List<Peer> mentions) {
        return fileModule.videoSubmodule().createLocalVideoDescriptor(fileDescriptor)
                .map(videoDescriptor -> messageConstructor().createLocalVideoMessage(peer, videoDescriptor, forcedFileName, mentions));
    }

    /**
     * Builds a local file message from the deferred file data without checking its MIME category.
     */
    public Single<Message> createFileMessage(Context context, Peer peer, Uri uri) {
        return fileModule.getLocalFileDataDeferred(context, uri)
                .map(fileDescriptor -> messageConstructor().createLocalFileMessage(peer, fileDescriptor));
    }

    /**
     * Runs on the io scheduler. The success log fires once the message has been created and handed
     * to sendAsync, not when the server accepts it.
     */
    public void sendExternalFileSmartAsync(Peer peer, LocalFileDescriptor fileDescriptor) {
        disposables.add(Single.defer(() -> sendFileSmart(peer, fileDescriptor))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        d -> Timber.d("Message was sent"),
                        e -> Timber.e(e, "Couldn't send file")));
    }

    private Single<Message> sendFileSmart(Peer peer, LocalFileDescriptor fileDescriptor) {
        return createMessageByAnyFile(peer, fileDescriptor)
                .doOnSuccess(this::sendAsync);
    }

    /**
     * Unlike createImageOrVideoMessage, any category other than video or image becomes a plain
     * file message, and no forced file name or mentions are applied.
     */
    private Single<Message> createMessageByAnyFile(Peer peer, LocalFileDescriptor fileDescriptor) {
        LocalFileDescriptor.MimeCategory mimeCategory = fileDescriptor.getMimeCategory();

        switch (mimeCategory) {
            case VIDEO:
                return createVideoMessage(peer, fileDescriptor, Optional.empty(), Collections.emptyList());
            case IMAGE:
                return createImageMessage(peer, fileDescriptor, Optional.empty(), Collections.emptyList());
            default:
                return Single.just(messageConstructor().createLocalFileMessage(peer, fileDescriptor));
        }
    }

    /**
     * The local read marker only moves forward. OnLocalRead is posted only when it actually moved,
     * and the dialog is emitted in either case. A user or group peer without a dialog (e.g. a group
     * just left or deleted) gets none and nothing is emitted; a channel, also read while not subscribed, gets one.
     */
    private Maybe<Dialog> updateLocalReadAndGetDialog(Peer peer, MessageRef ref) {
        // Deferred and subscribed on io, so choosing the dialog lookup and any update run off the
        // caller's thread.
        return Maybe
                .defer(() -> peer.getType() == Peers.PeerType.CHANNEL
                        ? dialogRepository.getOrCreateLocal(peer).toMaybe() : dialogRepository.loadDialog(peer))
                .subscribeOn(Schedulers.io())
                .flatMap(dialog -> dialog.isMessageAfterLocalLastReadByMe(ref)
                        ? dialogRepository.updateLocalReadToMessage(dialog.getPeer(), ref)
                            .doOnSuccess(it -> eventBus.postEvent(new GlobalEvent.MessageEvent.OnLocalRead(dialog.getPeer(), ref)))
                        : Maybe.just(dialog));
    }

    /**
     * Moves the local read marker first. The server is asked only when its own marker is null or
     * strictly before ref. For example, with a server marker at 5 and ref 7 the API is called, but
     * with ref 5 or 4 it is not.
     */
    public void markMessageReadAsync(Peer peer, MessageRef ref) {
        // Channel messages are marked read through markChannelMessagesReadAsync
        if (peer.getType() == Peers.PeerType.CHANNEL) {
            return;
        }

        Timber.d("Mark message %s of peer %s as read", ref, peer);

        disposables.add(
                updateLocalReadAndGetDialog(peer, ref)
                        .filter(dialog -> dialog.getLastReadByMeRef() == null ||
                                dialog.getLastReadByMeRef().compareTo(ref) < 0)
                        .flatMapCompletable(dialog -> messageApi.markMessageRead(dialog.getPeer(), ref))
                        .subscribe(
                                () -> Timber.d("We marked %s as read", ref),
                                e -> Timber.e(e, "We couldn't mark %s as read", ref)
                        )
        );
    }

    public void markChannelMessagesReadAsync(ChannelPeer peer, List<Message> messages) {
        // Messages whose stats already record a sent read are excluded, and messages without stats
        // count as not yet sent.
        List<Message> messagesWhichNeedToBeMarkedRead = Stream.of(messages)
                .filter(m -> m.getStats() == null || !m.getStats().isReadSent())
                .toList();

        List<MessageRef> refs = Stream.of(messagesWhichNeedToBeMarkedRead)
                .map(Message::getReference)
                .toList();

        // If every message was already reported, nothing is started, not even the local marker
        // update.
        if (refs.isEmpty()) {
            return; // No refs
        }

        // The local marker moves to the greatest reference by MessageRef ordering. The stats are
        // set and saved only after the API completes, so after a failure the same messages stay
        // eligible on the next call. The Message objects passed in are changed in place.
        disposables.add(
                updateLocalReadAndGetDialog(peer.asPeer(), Collections.max(refs))
                        .flatMapCompletable(dialog ->
                                messageApi.markChannelMessagesRead(peer, refs))
                        .andThen(Completable.fromAction(() -> {
                            Stream.of(messagesWhichNeedToBeMarkedRead).forEach(m -> {
                                if (m.getStats() == null) {
                                    m.setStats(new MessageStats());
                                }
                                m.getStats().setReadSent(true);
                            });

                            // The repository update takes the messages as an array, so the
                            // filtered list is copied into one.
                            messageRepository.update(messagesWhichNeedToBeMarkedRead.toArray(new Message[0]));
                        }))
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                () -> Timber.d("We marked %s as read", refs),
                                e -> Timber.e(e, "We couldn't mark %s as read", refs)
                        )
        );
    }

    /**
     * Sends the reply text with no mentions and marks the replied-to message read. For a channel
     * peer, the read step returns without doing anything.
     */
    public void quickReplyAsync(Peer peer, MessageRef inReplyTo, String text) {
        sendAsync(messageConstructor.createTextMessage(peer, text, Collections.emptyList()));
        markMessageReadAsync(peer, inReplyTo);
    }

    /**
     * The draft is stored first, and the dialog is created if needed. As in sendAsync, its last
     * message reference moves to the draft only if the draft sorts after the current one.
     */
    public void saveDraftAsync(Peer peer, String text, MessageRef inReplyTo) {
        Message draftMessage = messageConstructor.createDraftMessage(peer, text, inReplyTo);

        Disposable d = messageRepository.saveDraft(peer, draftMessage)
                .flatMap(message -> dialogRepository.getOrCreateLocalAndUpdate(peer, dialog -> {
                                if (dialog.getLastMessageRef() == null ||
                                        message.getReference().compareTo(dialog.getLastMessageRef()) > 0) {
                                    dialog.setLastMessageRef(message.getReference());
                                }
                        }).toSingleDefault(message))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        m -> Timber.d("Saved draft %s %s", m.getReference(), peer),
                        e -> Timber.e(e, "Failed to save draft"));

        disposables.add(d);
    }

    public void clearDraftAsync(Peer peer) {
        // After clearing, the last message ref falls back to the latest remaining message, or to
        // null when there is none. A peer without a dialog (e.g. a deleted group) gets none.
        Disposable d = messageRepository.clearDraft(peer)
                // Update latest message ref on dialog
                .andThen(messageRepository.loadLatestMessageRefByDialog(peer)
                        .flatMapCompletable(mref -> dialogRepository.updateIfPresent(peer, dialog ->
                                mref.executeIfPresent(dialog::setLastMessageRef).executeIfAbsent(() -> dialog.setLastMessageRef(null)))))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> Timber.d("Cleared draft %s", peer),
                        e -> Timber.e(e, "Failed to clear draft"));

        // Kept in disposables like the other async operations. A peer without a dialog has only
        // its draft cleared, because updateIfPresent skips the update.
        disposables.add(d);
    }
}
