// Stand-in for Firebase Storage's UploadTask: success, failure and completion listeners, called on the main thread through a Play services Task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public class UploadTask {
    final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        source.getTask().addOnCompleteListener(listener);
        return this;
    }

    public static class TaskSnapshot {
    }
}
