/*
 * Uploads one log file to Firebase Storage under rootFolder/yyyy-MM-dd/deviceId/fileName and
 * reports the result as a Single of true or false. Listener callbacks of the upload task are
 * bridged into a subject whose first value becomes the result, so an upload failure is logged and
 * reported as false rather than as an error.
 */
package im.yzer.chat.log;

import static im.yzer.chat.log.LogConstants.TAG;

import android.util.Log;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseLogUploader implements LogUploader {
  private final String rootFolder;
  private final String deviceId;

  private final FirebaseStorage storage = FirebaseStorage.getInstance();
  private final SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");

  public FirebaseLogUploader(String rootFolder, String deviceId) {
    this.rootFolder = rootFolder;
    this.deviceId = deviceId;
  }

  @Override public Single<Boolean> upload(File file) {
    // Deferred so the date folder is taken at subscription time and a missing file surfaces as the
    // Single's error when the stream is opened.
    return Single.defer(() -> {
      StorageReference reference = storage.getReference()
          .child(rootFolder)
          .child(todayFolder())
          .child(deviceId)
          .child(file.getName());

      Subject<Boolean> trigger = PublishSubject.create();
      BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
      reference.putStream(stream)
          .addOnFailureListener(exception -> {
            Log.e(TAG, "Couldn't upload file", exception);
            trigger.onNext(false);
          })
          .addOnSuccessListener(taskSnapshot -> {
            trigger.onNext(true);
          })
          .addOnCompleteListener(task -> closeQuietly(stream));

      return trigger.firstOrError();
    });
  }

  private String todayFolder() {
    // Uses the device's default time zone.
    return todayFormat.format(new Date());
  }

  private static void closeQuietly(BufferedInputStream stream) {
    try {
      stream.close();
    } catch (IOException exception) {
      Log.w(TAG, "Couldn't close log file", exception);
    }
  }
}
