/*
 * Pairs a remote FileLocation with a LocalFileDescriptor in one holder with final public fields,
 * so both travel together.
 */
package im.yzer.chat.data.model.files;

public class FileLocationWithLocal {
    public final FileLocation fileLocation;

    public final LocalFileDescriptor localFileDescriptor;

    public FileLocationWithLocal(FileLocation fileLocation, LocalFileDescriptor localFileDescriptor) {
        this.fileLocation = fileLocation;
        this.localFileDescriptor = localFileDescriptor;
    }
}
