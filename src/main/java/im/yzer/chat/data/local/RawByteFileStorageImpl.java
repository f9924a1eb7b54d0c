/*
 * Stores byte arrays as encrypted files in app-private storage, one file per id, using Conceal
 * crypto. put writes the file and then records the id in Prefs, and clear removes both. clearAll
 * walks the recorded ids, so it finds only files written through put. Reads decrypt with the
 * injected Crypto, while writes build a crypto from a 256-bit key chain backed by shared
 * preferences; each uses the id as the entity.
 */
package im.yzer.chat.data.local;

import android.content.Context;

import com.annimon.stream.Optional;
import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

@Singleton
public class RawByteFileStorageImpl implements RawByteFileStorage {

    private final Context appContext;
    private final Crypto crypto;
    private final Prefs prefs;

    @Inject
    public RawByteFileStorageImpl(Context appContext, Crypto crypto, Prefs prefs) {
        this.appContext = appContext;
        this.crypto = crypto;
        this.prefs = prefs;
    }

    @Override
    public Completable clear(String id) {
        return Completable.fromAction(() -> {
            Timber.d("Clearing storage for %s", id);
            // The id leaves the recorded set before the file is deleted. deleteFile's result is
            // not checked, so clearing an id with no file still completes.
            prefs.removeStorageFileId(id);
            appContext.deleteFile(id);
            Timber.d("Storage cleared.");
        });
    }

    @Override
    public Completable clearAll() {
        // Deferred so the id set is read when the Completable is subscribed, not when clearAll is
        // called. Each id then goes through clear.
        return Completable.defer(() -> Observable.fromIterable(prefs.getStorageFileIds())
                .flatMapCompletable(this::clear));
    }

    @Override
    public Completable put(String id, byte[] value) {
        return Completable.create(emitter -> { try {
            doPut(id, value);
            // Recorded only after the write succeeds, so a failed write adds no id.
            prefs.addStorageFileId(id);
            emitter.onComplete();
        } catch (Throwable e) {
            Timber.e("Error while putting byte array into %s", id);
            emitter.onError(e);
        }});
    }

    private void doPut(String id, byte[] value) throws IOException, KeyChainException, CryptoInitializationException {
        FileOutputStream outputStream = appContext.openFileOutput(id, Context.MODE_PRIVATE);
        try {
            // The cipher stream is closed before the file stream, because closing it finishes the
            // encrypted output. The file stream is then closed quietly.
            OutputStream cipherOutputStream = AndroidConceal.get()
                    .createDefaultCrypto(new SharedPrefsBackedKeyChain(appContext, CryptoConfig.KEY_256))
                    .getCipherOutputStream(outputStream, Entity.create(id));
            try {
                IOUtils.write(value, cipherOutputStream);
            } finally {
                cipherOutputStream.close();
            }
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public Single<Optional<byte[]>> get(String id) {
        return Single.create(emitter -> { try {
            emitter.onSuccess(Optional.ofNullable(doGet(id)));
        } catch (Throwable e) {
            Timber.e(e, "Error while getting bytes from %s", id);
            emitter.onError(e);
        }});
    }

    private byte[] doGet(String id) throws IOException, CryptoInitializationException, KeyChainException {
        // A missing file gives null, which get turns into an empty Optional instead of an error.
        // Decryption failures reach the subscriber through onError.
        if (!appContext.getFileStreamPath(id).exists()) {
            return null;
        }
        FileInputStream fileInputStream = appContext.openFileInput(id);
        try {
            // The id is passed as the entity again, so data must be read under the same id it was
            // written with.
            InputStream cipherInputStream = crypto.getCipherInputStream(fileInputStream, Entity.create(id));
            try {
                return IOUtils.toByteArray(cipherInputStream);
            } finally {
                cipherInputStream.close();
            }
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
    }

}
