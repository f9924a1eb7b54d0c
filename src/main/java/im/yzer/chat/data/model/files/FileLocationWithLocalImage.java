/*
 * Pairs a remote FileLocation with a LocalImageDescriptor in one holder with final public fields,
 * so both travel together.
 */
package im.yzer.chat.data.model.files;

public class FileLocationWithLocalImage {
    public final FileLocation fileLocation;

    public final LocalImageDescriptor localImageDescriptor;

    public FileLocationWithLocalImage(FileLocation fileLocation, LocalImageDescriptor localImageDescriptor) {
        this.fileLocation = fileLocation;
        this.localImageDescriptor = localImageDescriptor;
    }
}
