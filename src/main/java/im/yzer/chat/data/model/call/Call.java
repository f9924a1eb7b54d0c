/*
 * Room entity for one call record, keyed by the pair of call id and caller, with caller and callee
 * stored as embedded peers whose columns get caller_ and callee_ prefixes. Equality and hashing
 * use only that key, so two records that differ only in date, duration or answered state are
 * equal. Ref carries the same key as a serializable value that identifies a call without the full
 * record.
 */
package im.yzer.chat.data.model.call;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;

import im.yzer.chat.data.model.peer.UserPeer;

import java.io.Serializable;

@Entity(primaryKeys = {"id", "caller_id"})
public class Call {
    // The id alone is not the key: the same id with a different caller is a separate row.
    private long id;
    @NonNull
    @Embedded(prefix = "caller_")
    private UserPeer caller;
    @Embedded(prefix = "callee_")
    private UserPeer callee;
    private long date;
    private long duration;
    private long timeout;
    private boolean answered;

    public Call(long id, UserPeer caller, UserPeer callee, long date, long duration, long timeout, boolean answered) {
        this.id = id;
        this.caller = caller;
        this.callee = callee;
        this.date = date;
        this.duration = duration;
        this.timeout = timeout;
        this.answered = answered;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isAnswered() {
        return answered;
    }

    public UserPeer getCaller() {
        return caller;
    }

    public UserPeer getCallee() {
        return callee;
    }

    // Only duration and answered can change after construction; the key fields stay fixed, so
    // equals and hashCode remain stable while a record sits in a hash-based collection.
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Call call = (Call) o;

        if (id != call.id) return false;
        return caller != null ? caller.equals(call.caller) : call.caller == null;
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int by XOR of its high and low 32-bit halves, then combines it
        // with the caller hash using 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (caller != null ? caller.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Call{" +
                "id=" + id +
                ", date=" + date +
                ", duration=" + duration +
                ", timeout=" + timeout +
                ", answered=" + answered +
                ", caller=" + caller +
                ", userPeer=" + callee +
                '}';
    }

    // Builds a Ref from this record's key, equal to a Ref built from any other record with the
    // same id and caller.
    @Ignore
    public Ref asRef() {
        return new Ref(id, caller);
    }

    // Key of a call as a Serializable value; serialization succeeds only if the caller object can
    // itself be serialized.
    public static class Ref implements Serializable {
        public final long id;
        public final UserPeer caller;

        public Ref(long id, UserPeer caller) {
            this.id = id;
            this.caller = caller;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Ref ref = (Ref) o;

            if (id != ref.id) return false;
            return caller != null ? caller.equals(ref.caller) : ref.caller == null;
        }

        @Override
        public int hashCode() {
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (caller != null ? caller.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Ref{" +
                    "id=" + id +
                    ", caller=" + caller +
                    '}';
        }
    }
}
