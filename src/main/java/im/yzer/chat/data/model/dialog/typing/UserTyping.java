/*
 * One user's typing event in one dialog, stamped with when in milliseconds and treated as live for
 * five seconds after it. Equality and hashing use only dialog and who, so two events from the same
 * user in the same dialog match whatever their timestamps; TypingSubModule relies on this to find
 * an earlier event from the same typer.
 */
package im.yzer.chat.data.model.dialog.typing;

import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UserTyping {

    public static final int TYPING_TIMEOUT_SEC = 5;
    public static final long TYPING_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(TYPING_TIMEOUT_SEC);

    public final Peer dialog;
    public final UserPeer who;
    public final long when;

    public UserTyping(Peer dialog, UserPeer who, long when) {
        this.dialog = dialog;
        this.who = who;
        this.when = when;
    }

    /**
     * Alive strictly before the five seconds are up: with when 10000, now 14999 is alive and now
     * 15000 is not.
     */
    public boolean isAlive(long now) {
        boolean alive = (now - when) < TYPING_TIMEOUT_MILLIS;

        Timber.d("AudioPlayerEvent alive? %b. %s", alive, dialog, who);

        return alive;
    }

    /**
     * Milliseconds until expiry, negative once past it, e.g. when 10000 and now 16000 give -1000.
     */
    public long getRemaining(long now) {

        return when + TYPING_TIMEOUT_MILLIS - now;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserTyping that = (UserTyping) o;

        if (dialog != null ? !dialog.equals(that.dialog) : that.dialog != null) return false;
        return who != null ? who.equals(that.who) : that.who == null;
    }

    @Override
    public int hashCode() {
        int result = dialog != null ? dialog.hashCode() : 0;
        result = 31 * result + (who != null ? who.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserTyping{" +
                "dialog=" + dialog +
                ", who=" + who +
                ", when=" + when +
                '}';
    }
}
