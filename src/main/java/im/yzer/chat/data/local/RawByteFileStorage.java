/*
 * Asynchronous byte-array storage keyed by string id: write, read as optional, delete one, delete
 * all.
 */
package im.yzer.chat.data.local;

import com.annimon.stream.Optional;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface RawByteFileStorage {

    Completable put(String id, byte[] value);

    Single<Optional<byte[]>> get(String id);

    Completable clear(String id);

    Completable clearAll();

}
