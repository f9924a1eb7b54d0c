// Stand-in for Firebase Storage's StorageReference: a path under the local bucket folder; uploads write the file there.
package com.google.firebase.storage;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "FirebaseStorageUpload");
        thread.setDaemon(true);
        return thread;
    });

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(root, joined);
    }

    public UploadTask putStream(InputStream stream) {
        UploadTask task = new UploadTask();
        UPLOADS.execute(() -> {
            File file = new File(root, path);
            try (InputStream in = stream) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    IOUtils.copy(in, out);
                }
                // The snapshot is empty here, unlike Firebase's, which reports bytes transferred
                // and the stored file's metadata.
                task.source.setResult(new UploadTask.TaskSnapshot());
            } catch (Exception e) {
                task.source.setException(e);
            }
        });
        return task;
    }
}
