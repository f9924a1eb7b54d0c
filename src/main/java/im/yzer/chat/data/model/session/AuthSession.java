/*
 * Holds one authorized session row of the Room table auth_session: an id, an app id and title, a
 * device hash and title, and an authorization time. Every field is final and set only by the
 * constructor, which AuthSessionDao_Impl also calls to rebuild rows read from a cursor.
 */
package im.yzer.chat.data.model.session;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "auth_session")
public class AuthSession {

    /**
     * Primary key; equals and hashCode depend on this field alone.
     */
    @PrimaryKey
    private final long id;
    private final int appId;
    private final String appTitle;
    private final byte[] deviceHash;
    private final String deviceTitle;
    private final long authTime;

    public AuthSession(long id, int appId, String appTitle, byte[] deviceHash,
                       String deviceTitle, long authTime) {
        this.id = id;
        this.appId = appId;
        this.appTitle = appTitle;
        this.deviceHash = deviceHash;
        this.deviceTitle = deviceTitle;
        this.authTime = authTime;
    }

    public long getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this session's
     * value.
     */
    public byte[] getDeviceHash() {
        return deviceHash;
    }

    public String getDeviceTitle() {
        return deviceTitle;
    }

    public long getAuthTime() {
        return authTime;
    }

    /**
     * Two sessions with the same id are equal even if their titles, hash or time differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthSession that = (AuthSession) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, e.g. id 0x100000002
        // gives 1 ^ 2 = 3.
        return (int) (id ^ (id >>> 32));
    }
}
