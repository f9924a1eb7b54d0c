/*
 * Pairs a remote FileLocation with a LocalVideoDescriptor in one holder with final public fields,
 * so both travel together.
 */
package im.yzer.chat.data.model.files;

public class FileLocationWithLocalVideo {
    public final FileLocation fileLocation;

    public final LocalVideoDescriptor localVideoDescriptor;

    public FileLocationWithLocalVideo(FileLocation fileLocation, LocalVideoDescriptor localVideoDescriptor) {
        this.fileLocation = fileLocation;
        this.localVideoDescriptor = localVideoDescriptor;
    }
}
