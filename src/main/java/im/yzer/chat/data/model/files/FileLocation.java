/*
 * Identifies a server-side file by id and access hash, together with its mimetype, name and MD5
 * bytes. Equality and hashing cover all five fields, and the nested converter lets Room store the
 * protobuf mimetype as its integer number.
 */
package im.yzer.chat.data.model.files;

import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import im.yzer.chat.api.proto.Files;

import java.util.Arrays;

public class FileLocation {
    private final long fileId;

    private final long accessHash;

    @TypeConverters(MimeTypeConverter.class)
    private final Files.Mimetype mimetype;

    private final String name;

    private final byte[] md5;

    public FileLocation(long fileId, long accessHash, Files.Mimetype mimetype, String name, byte[] md5) {
        this.fileId = fileId;
        this.accessHash = accessHash;
        this.mimetype = mimetype;
        this.name = name;
        this.md5 = md5;
    }

    public long getFileId() {
        return fileId;
    }

    public long getAccessHash() {
        return accessHash;
    }

    public Files.Mimetype getMimetype() {
        return mimetype;
    }

    public String getName() {
        return name;
    }

    public byte[] getMd5() {
        return md5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileLocation)) return false;

        FileLocation that = (FileLocation) o;

        if (fileId != that.fileId) return false;
        if (accessHash != that.accessHash) return false;
        // Enum constants are singletons, so comparing by identity is enough, and two null values
        // count as equal.
        if (mimetype != that.mimetype) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Arrays.equals compares the digests by content, so two separately allocated identical
        // digests match, and so do two nulls.
        return Arrays.equals(md5, that.md5);
    }

    @Override
    public int hashCode() {
        // XORs each long's high and low 32 bits so both halves affect the hash, the same way
        // Long.hashCode does.
        int result = (int) (fileId ^ (fileId >>> 32));
        result = 31 * result + (int) (accessHash ^ (accessHash >>> 32));
        result = 31 * result + (mimetype != null ? mimetype.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(md5);
        return result;
    }

    public static class MimeTypeConverter {
        @TypeConverter
        public Files.Mimetype fromInt(int code) {
            // Protobuf forNumber returns null for a code with no enum constant, so an unknown
            // stored value reads back as a null mimetype.
            return Files.Mimetype.forNumber(code);
        }

        @TypeConverter
        public int toCode(Files.Mimetype mimetype) {
            return mimetype.getNumber();
        }
    }
}
