/*
 * Builds outgoing messages and their content objects. Every create*Message starts with
 * createMessageNoContent, which sets the dialog peer, a new reference made of a unique local date
 * and a random rid, the current user as sender and WAITING status, and then calls setContent.
 * Content built from uploaded files copies file id, access hash and descriptor data into
 * DocumentMessageContent protos. The local variants use a generated local file id with access hash
 * 0 and attach LocalMessageData marked not uploaded with the local URI. Dates come from one static
 * counter shared by every instance.
 */
package im.yzer.chat.data.model.message;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.facebook.android.crypto.keychain.AndroidConceal;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.LocalMessages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.convert.ProtoMessageConverter;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.files.FileLocation;
import im.yzer.chat.data.model.files.FileLocationWithLocal;
import im.yzer.chat.data.model.files.FileLocationWithLocalImage;
import im.yzer.chat.data.model.files.FileLocationWithLocalVideo;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.files.ImageLocation;
import im.yzer.chat.data.model.files.LocalFileDescriptor;
import im.yzer.chat.data.model.files.LocalImageDescriptor;
import im.yzer.chat.data.model.files.LocalVideoDescriptor;
import im.yzer.chat.data.model.files.VideoLocation;
import im.yzer.chat.data.model.message.content.ContactMessageContent;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.message.content.ForwardedMessageContent;
import im.yzer.chat.data.model.message.content.LocalDataMessageContent;
import im.yzer.chat.data.model.message.content.LocationMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessageConstructor {

    /**
     * Static, so dates stay distinct across all instances in the process; it holds the highest
     * date handed out.
     */
    private static final AtomicLong lastUsedMessageDate = new AtomicLong();

    private final Prefs prefs;
    /**
     * Supplies the rid, which together with the date forms the message reference.
     */
    private final Random random = AndroidConceal.get().secureRandom;

    @Inject
    public MessageConstructor(Prefs prefs) {
        this.prefs = prefs;
    }

    public Message createTextMessage(Peer peer, String text, List<User> mentions) {
        var message = createMessageNoContent(peer);
        message.setContent(createTextContent(text, mentions));
        return message;
    }

    /**
     * Starts like any outgoing message, then switches the status to DRAFT; replyTo may be null.
     */
    public Message createDraftMessage(Peer peer, String text, @Nullable MessageRef replyTo) {
        var message = createMessageNoContent(peer);
        message.setContent(createTextContent(text, Collections.emptyList()));
        message.setStatus(MessageStatus.DRAFT);
        message.setReplyTo(replyTo);
        return message;
    }

    public Message createContactMessage(Peer peer, String name, List<String> phones, List<String> emails) {
        var message = createMessageNoContent(peer);
        message.setContent(createContactMessageContent(name, phones, emails));
        return message;
    }

    @NonNull
    public TextMessageContent createTextContent(String text, List<User> mentions) {
        // Trims the text and turns each mentioned User into a Peer via getPeer().asPeer(); text
        // that becomes empty after trimming is still accepted.
        return new TextMessageContent(text.trim(), Stream.of(mentions).map(value -> value.getPeer().asPeer()).toList());
    }

    public ContactMessageContent createContactMessageContent(String name, List<String> phones, List<String> emails) {
        return new ContactMessageContent(MessagesTypes.ContactMessage.newBuilder().setName(name).addAllPhones(phones).addAllEmails(emails).build());
    }

    @NonNull
    public TextMessageContent createTextWithImageContent(String text, ImageLocation imageLocation, List<User> mentions) {
        return new TextMessageContent(text.trim(), imageLocation, Stream.of(mentions).map(value -> value.getPeer().asPeer()).toList());
    }

    @NonNull
    public TextMessageContent createTextWithVideoContent(String text, VideoLocation videoLocation, List<User> mentions) {
        return new TextMessageContent(text.trim(), videoLocation, Stream.of(mentions).map(value -> value.getPeer().asPeer()).toList());
    }

    public Message createLocationMessage(Peer peer, double latitude, double longitude, String mapTitle, String mapLabel) {
        var message = createMessageNoContent(peer);
        message.setContent(new LocationMessageContent(latitude, longitude, mapTitle, mapLabel));
        return message;
    }

    public Message createLocationMessage(Peer peer, double latitude, double longitude) {
        var message = createMessageNoContent(peer);
        message.setContent(new LocationMessageContent(latitude, longitude));
        return message;
    }

    /**
     * The new message belongs to the destination dialog. When the source is a channel, the proto
     * also carries the channel id and access hash, which is what lets Message.getDisplayableSender
     * show the channel. The whole original message is converted into the proto.
     */
    public Message createForwardMessage(Peer sourcePeer, Peer destinationPeer, Message forwardedMessage) {
        var message = createMessageNoContent(destinationPeer);
        var forwardedMessageProto = MessagesTypes.ForwardedMessage.newBuilder();

        if (sourcePeer.getType() == Peers.PeerType.CHANNEL) {
            forwardedMessageProto.setChannel(Peers.ChannelPeer.newBuilder().setChannelId(sourcePeer.getId()).setAccessHash(sourcePeer.getAccessHash()).build());
        }

        forwardedMessageProto.setForwardedMessage(ProtoMessageConverter.toProtoMessage(forwardedMessage));
        var forwardedMessageContent = new ForwardedMessageContent(forwardedMessageProto.build());
        forwardedMessageContent.setSourcePeer(sourcePeer);
        message.setContent(forwardedMessageContent);
        return message;
    }

    /**
     * The (int) cast keeps the low 32 bits of the size, so 3,000,000,000 bytes would be stored as
     * -1,294,967,296. The mimetype is always MP3.
     */
    public @NonNull DocumentMessageContent createAudioContent(FileLocationWithLocal fileLocationWithLocal, int duration) {
        return new DocumentMessageContent(
                MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) fileLocationWithLocal.localFileDescriptor.size).setName(fileLocationWithLocal.localFileDescriptor.name).setFileId(fileLocationWithLocal.fileLocation.getFileId()).setAccessHash(fileLocationWithLocal.fileLocation.getAccessHash())
                        .setAudio(MessagesTypes.DocumentAudio.newBuilder().setDuration(duration).build()).setMimetype(Files.Mimetype.MP3).build());
    }

    public @NonNull DocumentMessageContent createPictureMessageContent(FileLocationWithLocalImage fileLocationWithLocalImage) {
        return new DocumentMessageContent(
                MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) fileLocationWithLocalImage.localImageDescriptor.fileDescriptor.size).setName(fileLocationWithLocalImage.localImageDescriptor.fileDescriptor.name)
                        .setFileId(fileLocationWithLocalImage.fileLocation.getFileId()).setAccessHash(fileLocationWithLocalImage.fileLocation.getAccessHash())
                        .setPhoto(MessagesTypes.DocumentPhoto.newBuilder().setWidth(fileLocationWithLocalImage.localImageDescriptor.width).setHeight(fileLocationWithLocalImage.localImageDescriptor.height))
                        .setThumb(fileLocationWithLocalImage.localImageDescriptor.thumb).setMimetype(fileLocationWithLocalImage.localImageDescriptor.fileDescriptor.mimetype).build());
    }

    /**
     * With a caption this builds text content with an ImageLocation that holds a local file id,
     * access hash 0 and the file's MD5, whose calculation is where the IOException can come from.
     * Without one it builds a photo document. Either way, local data marks the content as not
     * uploaded and records the picture URI.
     */
    public Message createLocalPictureMessage(Peer peer, LocalImageDescriptor imageDescriptor, Optional<String> caption, List<Peer> mentions) throws IOException {
        var message = createMessageNoContent(peer);

        @Nullable LocalDataMessageContent dataMessageContent;

        if (caption.isPresent()) {
            dataMessageContent = new TextMessageContent(caption.get().trim(),
                    new ImageLocation(
                            new FileLocation(FileModule.generateLocalFileId(), 0L, imageDescriptor.fileDescriptor.mimetype, imageDescriptor.fileDescriptor.name, imageDescriptor.fileDescriptor.calculateMd5()),
                            imageDescriptor.width, imageDescriptor.height, (int) imageDescriptor.fileDescriptor.size), imageDescriptor.thumb, mentions);
        } else {
            dataMessageContent = new DocumentMessageContent(MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) imageDescriptor.fileDescriptor.size).setName(imageDescriptor.fileDescriptor.name)
                    .setFileId(FileModule.generateLocalFileId()).setAccessHash(0L).setPhoto(MessagesTypes.DocumentPhoto.newBuilder().setWidth(imageDescriptor.width).setHeight(imageDescriptor.height)).setThumb(imageDescriptor.thumb)
                    .setMimetype(imageDescriptor.fileDescriptor.mimetype).build());
        }

        dataMessageContent.setLocalData(LocalMessages.LocalMessageData.newBuilder().setUploaded(false).setLocalPicture(LocalMessages.LocalPicture.newBuilder().setUri(imageDescriptor.fileDescriptor.uri.toString()).build()).build());
        message.setContent(dataMessageContent);

        return message;
    }

    /**
     * Works like createLocalPictureMessage, but with a VideoLocation or a video document, and the
     * local data also stores the thumbnail.
     */
    public Message createLocalVideoMessage(Peer peer, LocalVideoDescriptor videoDescriptor, Optional<String> caption, List<Peer> mentions) throws IOException {
        var message = createMessageNoContent(peer);

        @Nullable LocalDataMessageContent dataMessageContent;

        if (caption.isPresent()) {
            dataMessageContent =
                    new TextMessageContent(caption.get().trim(), new VideoLocation(new FileLocation(FileModule.generateLocalFileId(), 0L, videoDescriptor.fileDescriptor.mimetype, videoDescriptor.fileDescriptor.name, videoDescriptor.fileDescriptor.calculateMd5()),
                            videoDescriptor.fileDescriptor.mimetype, videoDescriptor.width, videoDescriptor.height, videoDescriptor.duration, (int) videoDescriptor.fileDescriptor.size), mentions);
        } else {
            dataMessageContent = new DocumentMessageContent(MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) videoDescriptor.fileDescriptor.size).setName(videoDescriptor.fileDescriptor.name)
                    .setFileId(FileModule.generateLocalFileId()).setAccessHash(0L).setVideo(MessagesTypes.DocumentVideo.newBuilder().setWidth(videoDescriptor.width).setHeight(videoDescriptor.height).setDuration(
                                    videoDescriptor.duration)).setThumb(videoDescriptor.thumb).setMimetype(videoDescriptor.fileDescriptor.mimetype).build());
        }

        message.setContent(dataMessageContent);

        dataMessageContent.setLocalData(
                LocalMessages.LocalMessageData.newBuilder().setUploaded(false).setThumb(videoDescriptor.thumb).setLocalVideo(LocalMessages.LocalVideo.newBuilder().setUri(videoDescriptor.fileDescriptor.uri.toString()).build())
                        .build());

        return message;
    }

    public DocumentMessageContent createVideoMessageContent(FileLocationWithLocalVideo fileLocationWithLocalVideo) {
        return new DocumentMessageContent(
                MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) fileLocationWithLocalVideo.localVideoDescriptor.fileDescriptor.size).setName(fileLocationWithLocalVideo.localVideoDescriptor.fileDescriptor.name)
                        .setFileId(fileLocationWithLocalVideo.fileLocation.getFileId()).setAccessHash(fileLocationWithLocalVideo.fileLocation.getAccessHash())
                        .setVideo(MessagesTypes.DocumentVideo.newBuilder().setWidth(fileLocationWithLocalVideo.localVideoDescriptor.width).setHeight(fileLocationWithLocalVideo.localVideoDescriptor.height)
                                .setDuration(fileLocationWithLocalVideo.localVideoDescriptor.duration)).setThumb(fileLocationWithLocalVideo.localVideoDescriptor.thumb)
                        .setMimetype(fileLocationWithLocalVideo.localVideoDescriptor.fileDescriptor.mimetype).build());
    }

    public DocumentMessageContent createFileContent(String name, FileLocationWithLocal fileLocationWithLocal) {
        return new DocumentMessageContent(MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) fileLocationWithLocal.localFileDescriptor.size).setName(name).setFileId(fileLocationWithLocal.fileLocation.getFileId())
                .setAccessHash(fileLocationWithLocal.fileLocation.getAccessHash()).setMimetype(fileLocationWithLocal.localFileDescriptor.mimetype).build());
    }

    /**
     * Shared start of every message built here; callers must call setContent afterwards, since
     * content, type and media type are still unset.
     */
    @NonNull
    private Message createMessageNoContent(Peer peer) {
        var message = new Message();
        message.setPeer(peer);
        message.setReference(new MessageRef(generateUniqueMessageDate(), random.nextLong()));
        message.setSender(myUserPeer());
        message.setStatus(MessageStatus.WAITING);
        return message;
    }

    // Returns the current time, or one past the last used date, so every local message gets a distinct date
    private long generateUniqueMessageDate() {
        // Compare-and-set loop. With last at 1000 and the clock reading 1000, the result is 1001;
        // a later reading of 1005 replaces 1001 through compareAndSet. If another thread changes
        // the value between get and compareAndSet, the swap fails and the loop reads again.
        while (true) {
            var current = TimeProvider.currentTimeMillis();
            var last = lastUsedMessageDate.get();

            // If the clock has not moved past the last date, including when it runs backwards,
            // dates keep climbing by one from the counter, ahead of the clock.
            if (current <= last) {
                return lastUsedMessageDate.incrementAndGet();
            }

            if (lastUsedMessageDate.compareAndSet(last, current)) {
                return current;
            }
        }
    }

    /**
     * Reads the signed-in user's peer from the auth prefs.
     */
    private UserPeer myUserPeer() {
        //noinspection ConstantConditions
        return prefs.getAuthPrefsAccess().getCurrentUserPeer().get();
    }

    /**
     * Size and name come from the File and the URI from Uri.fromFile. The Integer duration is
     * unboxed for setDuration, so a null throws NullPointerException.
     */
    public Message createLocalAudioMessage(Peer peer, File audioFile, Integer audioDuration) {
        var message = createMessageNoContent(peer);
        var dataMessageContent =
                new DocumentMessageContent(MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) audioFile.length()).setName(
                        audioFile.getName()).setFileId(
                        FileModule.generateLocalFileId()).setAccessHash(0L).setAudio(MessagesTypes.DocumentAudio.newBuilder().setDuration(audioDuration).build()).setMimetype(
                        Files.Mimetype.MP3).build());

        dataMessageContent.setLocalData(LocalMessages.LocalMessageData.newBuilder().setUploaded(false).setLocalAudio(LocalMessages.LocalAudio.newBuilder().setUri(Uri.fromFile(audioFile).toString()).build()).build());

        message.setContent(dataMessageContent);

        return message;
    }

    /**
     * Generic document with no photo, video or audio part; the local data records the document URI
     * and marks it as not uploaded.
     */
    public Message createLocalFileMessage(Peer peer, LocalFileDescriptor fileLocalDescriptor) {
        var message = createMessageNoContent(peer);
        var dataMessageContent = new DocumentMessageContent(MessagesTypes.DocumentMessage.newBuilder().setFileSize((int) fileLocalDescriptor.size).setName(fileLocalDescriptor.name).setFileId(FileModule.generateLocalFileId())
                .setAccessHash(0L).setMimetype(fileLocalDescriptor.mimetype).build());
        dataMessageContent.setLocalData(LocalMessages.LocalMessageData.newBuilder().setUploaded(false).setLocalDocument(LocalMessages.LocalDocument.newBuilder().setUri(fileLocalDescriptor.uri.toString()).build()).build());
        message.setContent(dataMessageContent);
        return message;
    }
}
