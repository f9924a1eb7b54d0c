/*
 * Marks whether an entity exists only on the device or also on the server; each constant pairs a
 * stored int code with a remote flag, and Room persists it through the two converters.
 */
package im.yzer.chat.data.model;

import androidx.room.TypeConverter;

import im.yzer.chat.util.HasIntCode;

public enum EntityRemoteStatus implements HasIntCode {
    /**
     * Codes do not follow declaration order (LOCAL_ERROR is 2, CREATED is 1), so stored rows
     * depend on these numbers and not on ordinal().
     */
    LOCAL(0, false),
    LOCAL_ERROR(2, false),
    CREATED(1, true);

    private final int code;
    private final boolean remote;

    EntityRemoteStatus(int code, boolean remote) {
        this.code = code;
        this.remote = remote;
    }

    @Override
    public int getCode() {
        return code;
    }

    public boolean isRemote() {
        return remote;
    }

    @TypeConverter
    public static int toCode(EntityRemoteStatus remoteStatus) {
        return remoteStatus.getCode();
    }

    @TypeConverter
    public static EntityRemoteStatus findByCode(int code) {
        return EnumUtil.getByCode(code, values());
    }
}
