/*
 * Room row that stores the named state of one call's machine, keyed by call id together with the
 * caller's id. The caller peer is embedded with the prefix caller_, which produces the caller_id
 * column used in the primary key and in the DAO queries. State is kept as a plain string, and
 * created and updated are stored as long values.
 */
package im.yzer.chat.data.model.call;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;

import im.yzer.chat.data.model.peer.UserPeer;

@Entity(
        tableName = "call_fsm_state",
        primaryKeys = {"callId", "caller_id"}
)
public class CallFSMState {
    /**
     * Id de call
     */
    private long callId;
    /**
     * Personne qui a lancé le call
     */
    @NonNull
    @Embedded(prefix = "caller_")
    private UserPeer caller;
    /**
     * Nom de l'état
     */
    private String state;
    /**
     * Date de création
     */
    private long created;
    /**
     * Date de mise à jour
     */
    private long updated;

    // Parameter names match the fields, which lets Room build rows through this constructor.
    public CallFSMState(long callId, @NonNull UserPeer caller, String state, long created, long updated) {
        this.callId = callId;
        this.caller = caller;
        this.state = state;
        this.created = created;
        this.updated = updated;
    }

    public long getCallId() {
        return callId;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    @NonNull
    public UserPeer getCaller() {
        return caller;
    }

    public void setCaller(@NonNull UserPeer caller) {
        this.caller = caller;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "CallFSMState{" +
                "callId=" + callId +
                ", caller=" + caller +
                ", state='" + state + '\'' +
                ", created=" + created +
                ", updated=" + updated +
                '}';
    }
}
