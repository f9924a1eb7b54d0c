/*
 * Base for stream wrappers, holding a WebRTC media stream and whether it is local; subclasses
 * override close to release what they created.
 */
package im.yzer.chat.data.model.call.media;

import java.io.Closeable;

import org.webrtc.MediaStream;

public abstract class MediaStreamWrapper implements Closeable {

    private MediaStream stream;
    private boolean local;

    public MediaStreamWrapper(MediaStream stream, boolean local) {
        this.stream = stream;
        this.local = local;
    }

    public MediaStream getStream() {
        return stream;
    }

    public boolean isLocal() {
        return local;
    }

    @Override
    public void close() {

    }
}
