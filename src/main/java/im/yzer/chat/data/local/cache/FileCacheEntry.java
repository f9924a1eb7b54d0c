/*
 * Room row for one cached file, keyed by fileId, holding the local URI string, its size and the
 * last-use time in epoch milliseconds.
 */
package im.yzer.chat.data.local.cache;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class FileCacheEntry {
    @PrimaryKey
    public long fileId;
    public String localUri;
    public long size;
    public long lastUsedDate;

    public FileCacheEntry(long fileId, String localUri, long size, long lastUsedDate) {
        this.fileId = fileId;
        this.localUri = localUri;
        this.size = size;
        this.lastUsedDate = lastUsedDate;
    }
}
