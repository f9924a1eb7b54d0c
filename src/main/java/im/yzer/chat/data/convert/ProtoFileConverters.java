/*
 * Converts file references between server messages and local models, in both directions, for plain
 * files, images and videos. The image and video conversions pass their embedded file location to
 * the file-level methods, so a change to file fields affects all three. Two further methods build
 * an image or video location from a document message plus its photo or video attributes. They take
 * file identity and size from the document, and dimensions or duration from the attributes.
 */
package im.yzer.chat.data.convert;

import com.google.protobuf.ByteString;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.files.FileLocation;
import im.yzer.chat.data.model.files.ImageLocation;
import im.yzer.chat.data.model.files.VideoLocation;

public class ProtoFileConverters {

    /**
     * Copies the md5 into a new byte array; an unset md5 gives an empty array.
     */
    public static FileLocation fromProtoFileLocation(Files.FileLocation protoFileLocation) {
        return new FileLocation(
            protoFileLocation.getFileId(),
            protoFileLocation.getAccessHash(),
            protoFileLocation.getMimetype(),
            protoFileLocation.getName(),
            protoFileLocation.getMd5().toByteArray()
        );
    }

    public static ImageLocation fromProtoImageLocation(Files.ImageLocation protoImageLocation) {
        return new ImageLocation(
            fromProtoFileLocation(protoImageLocation.getFileLocation()),
            protoImageLocation.getWidth(),
            protoImageLocation.getHeight(),
            protoImageLocation.getFileSize()
        );
    }

    public static VideoLocation fromProtoVideoLocation(Files.VideoLocation protoVideoLocation) {
        return new VideoLocation(
            fromProtoFileLocation(protoVideoLocation.getFileLocation()),
            protoVideoLocation.getMimeType(),
            protoVideoLocation.getWidth(),
            protoVideoLocation.getHeight(),
            protoVideoLocation.getDuration(),
            protoVideoLocation.getFileSize()
        );
    }

    /**
     * The embedded file location goes through toProtoFileLocation, so the md5 sent is empty.
     */
    public static Files.ImageLocation toProtoImageLocation(ImageLocation imageLocation) {
        return Files.ImageLocation.newBuilder()
            .setFileLocation(toProtoFileLocation(imageLocation.getFileLocation()))
            .setWidth(imageLocation.getWidth())
            .setHeight(imageLocation.getHeight())
            .setFileSize(imageLocation.getFileSize())
            .build();
    }

    /**
     * The mime type is written twice: once on the video location from the model, and once inside
     * the file location from the nested FileLocation.
     */
    public static Files.VideoLocation toProtoVideoLocation(VideoLocation videoLocation) {
        return Files.VideoLocation.newBuilder()
            .setFileLocation(toProtoFileLocation(videoLocation.getFileLocation()))
            .setMimeType(videoLocation.getMimeType())
            .setWidth(videoLocation.getWidth())
            .setHeight(videoLocation.getHeight())
            .setDuration(videoLocation.getDuration())
            .setFileSize(videoLocation.getFileSize())
            .build();
    }

    /**
     * The md5 is always sent as ByteString.EMPTY, whatever the model holds. As a result, passing
     * the output back through fromProtoFileLocation yields an empty md5 array.
     */
    public static Files.FileLocation toProtoFileLocation(FileLocation androidFileLocation) {
        return Files.FileLocation.newBuilder()
            .setFileId(androidFileLocation.getFileId())
            .setMd5(ByteString.EMPTY)
            .setAccessHash(androidFileLocation.getAccessHash())
            .setMimetype(androidFileLocation.getMimetype())
            .setName(androidFileLocation.getName())
            .build();
    }

    /**
     * Width and height come from the photo. File id, name, mime type, access hash and file size
     * come from the document. The md5 is left empty, as in toProtoFileLocation.
     */
    public static Files.ImageLocation documentMessageToImageLocation(MessagesTypes.DocumentMessage message, MessagesTypes.DocumentPhoto photo) {
        return Files.ImageLocation.newBuilder()
            .setWidth(photo.getWidth())
            .setHeight(photo.getHeight())
            .setFileSize(message.getFileSize())
            .setFileLocation(Files.FileLocation.newBuilder()
                .setFileId(message.getFileId())
                .setName(message.getName())
                .setMimetype(message.getMimetype())
                .setAccessHash(message.getAccessHash())
                .setMd5(ByteString.EMPTY)
                .build())
            .build();
    }

    /**
     * The document's mime type fills both the video location and its nested file location; only
     * width, height and duration are read from the video attributes.
     */
    public static Files.VideoLocation documentMessageToVideoLocation(MessagesTypes.DocumentMessage message, MessagesTypes.DocumentVideo video) {
        return Files.VideoLocation.newBuilder()
            .setWidth(video.getWidth())
            .setHeight(video.getHeight())
            .setMimeType(message.getMimetype())
            .setDuration(video.getDuration())
            .setFileSize(message.getFileSize())
            .setFileLocation(Files.FileLocation.newBuilder()
                .setFileId(message.getFileId())
                .setName(message.getName())
                .setMimetype(message.getMimetype())
                .setAccessHash(message.getAccessHash())
                .setMd5(ByteString.EMPTY)
                .build())
            .build();
    }

}
