// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): a bucket kept in a local folder,
// the system property "firebase.storage.dir" or else "firebase-storage" in the default FirebaseApp's files dir.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        String dir = System.getProperty("firebase.storage.dir");
        return new FirebaseStorage(dir != null ? new File(dir)
                : new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
