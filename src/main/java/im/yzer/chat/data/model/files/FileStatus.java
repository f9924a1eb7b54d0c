/*
 * Describes where a file stands locally: Ready with its cached Uri, NotReady, or InProgress with a
 * percentage and a direction. Consumers branch on the state through visit, which calls the
 * matching Callback method. Changed pairs a file id with a new state for the status stream.
 */
package im.yzer.chat.data.model.files;

import android.net.Uri;

import androidx.annotation.NonNull;

import im.yzer.chat.util.rx.Visitable;

public interface FileStatus extends Visitable<FileStatus.Callback> {

    public interface Callback {

        void ready(Uri localFile);

        void inProgress(int progressPercent);

        void notReady();
    }

    class Ready implements FileStatus {
        public final Uri localFile;

        public Ready(Uri localFile) {
            this.localFile = localFile;
        }

        @Override
        public void visit(@NonNull Callback callback) {
            callback.ready(localFile);
        }
    }

    class NotReady implements FileStatus {
        @Override
        public void visit(@NonNull Callback callback) {
            callback.notReady();
        }
    }

    class InProgress implements FileStatus {
        public final int progress;
        @NonNull
        public final Direction direction;

        public InProgress(int progress, @NonNull Direction direction) {
            this.progress = progress;

            this.direction = direction;
        }

        @Override
        public void visit(@NonNull Callback callback) {
            // Only the percentage reaches the callback; the direction stays available on the
            // field.
            callback.inProgress(progress);
        }
    }

    enum Direction {
        DOWNLOAD,
        UPLOAD
    }

    /**
     * Defines no equals or hashCode, so two events compare by identity, even when they carry the
     * same id and state.
     */
    class Changed {
        public final long fileId;
        public final FileStatus newStatus;

        public Changed(long fileId, FileStatus newStatus) {

            this.fileId = fileId;
            this.newStatus = newStatus;
        }
    }
}
