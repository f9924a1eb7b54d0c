/*
 * Immutable record that pairs a file location with the width, height and file size given at
 * construction. Nothing is checked, so zero or negative values pass through unchanged.
 */
package im.yzer.chat.data.model.files;

public class ImageLocation {
    private final FileLocation fileLocation;

    private final int width;

    private final int height;

    private final int fileSize;

    public ImageLocation(FileLocation fileLocation, int width, int height, int fileSize) {
        this.fileLocation = fileLocation;
        this.width = width;
        this.height = height;
        this.fileSize = fileSize;
    }

    public FileLocation getFileLocation() {
        return fileLocation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFileSize() {
        return fileSize;
    }
}
