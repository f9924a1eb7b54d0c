/*
 * Identifies a message by its date and rid, both fixed at construction, and orders such references
 * by date, using rid only to break ties.
 */
package im.yzer.chat.data.model.message;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Comparator;

public class MessageRef implements Comparable<MessageRef>, Serializable {

    /**
     * For (5, 2) against (5, 9) the dates tie, so the rids decide and the result is negative.
     */
    public static final Comparator<MessageRef> ORDER = (MessageRef o1, MessageRef o2) -> {
        int cmp = Long.compare(o1.date, o2.date);
        if (cmp == 0) {
            cmp = Long.compare(o1.rid, o2.rid);
        }
        return cmp;
    };
    @NonNull
    public final long date;
    @NonNull
    public final long rid;

    public MessageRef(long date, long rid) {
        this.date = date;
        this.rid = rid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass test, a subclass instance never equals a plain MessageRef, even
        // with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        MessageRef that = (MessageRef) o;
        if (date != that.date) return false;
        return rid == that.rid;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit value into 32 bits by XOR of its halves, then combines the two with
        // 31, hashing the same fields equals compares.
        int result = (int) (date ^ (date >>> 32));
        result = 31 * result + (int) (rid ^ (rid >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MessageRef{" +
                "date=" + date +
                ", rid=" + rid +
                '}';
    }

    @Override
    public int compareTo(@NonNull MessageRef o) {
        return ORDER.compare(this, o);
    }

    public long getDate() {
        return date;
    }

    public long getRid() {
        return rid;
    }
}
