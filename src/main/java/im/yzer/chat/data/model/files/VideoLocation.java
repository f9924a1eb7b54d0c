/*
 * Immutable value describing a stored video: its FileLocation, enum mime type, width, height,
 * duration and file size, with equality defined over all six.
 */
package im.yzer.chat.data.model.files;

import androidx.room.Embedded;

import com.annimon.stream.Objects;

import im.yzer.chat.api.proto.Files;

public class VideoLocation {

    /**
     * Room flattens FileLocation's fields into the columns of whatever entity holds this object,
     * rather than storing them in a separate row.
     */
    @Embedded
    private final FileLocation fileLocation;

    private final Files.Mimetype mimeType;

    private final int width;
    private final int height;

    private final int duration;
    private final int fileSize;

    /**
     * Every field is final, so Room has to fill them through this constructor.
     */
    public VideoLocation(FileLocation fileLocation, Files.Mimetype mimeType, int width, int height,
            int duration, int fileSize) {
        this.fileLocation = fileLocation;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.fileSize = fileSize;
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }

    public Files.Mimetype getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoLocation that = (VideoLocation) o;
        // Primitives and the enum compare by value, and fileLocation uses a null-safe equals.
        // hashCode hashes the same six fields, so equal objects hash alike.
        return width == that.width &&
                height == that.height &&
                duration == that.duration &&
                fileSize == that.fileSize &&
                Objects.equals(fileLocation, that.fileLocation) &&
                mimeType == that.mimeType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileLocation, mimeType, width, height, duration, fileSize);
    }
}
