/*
 * Pairs a local image file with its pixel width, height and thumbnail. A null thumbnail is
 * replaced by the protobuf default instance, so thumb is never null.
 */
package im.yzer.chat.data.model.files;

import im.yzer.chat.api.proto.Files;

public class LocalImageDescriptor {

    public final LocalFileDescriptor fileDescriptor;

    public final int width;
    public final int height;

    public final Files.Thumb thumb;

    public LocalImageDescriptor(LocalFileDescriptor fileDescriptor, int width,
            int height, Files.Thumb thumb) {
        this.fileDescriptor = fileDescriptor;
        this.width = width;
        this.height = height;
        this.thumb = thumb != null ? thumb : Files.Thumb.getDefaultInstance();
    }

}
