/*
 * Immutable snapshot of who is typing in one dialog, pairing each typer's user record with their
 * typing event, and turns it into display text. The constructor copies the given list, so later
 * changes to the caller's list do not show up here.
 */
package im.yzer.chat.data.model.dialog.typing;

import android.content.Context;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.util.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogTypingState {

    /**
     * Has no dialog, yet formatTypingText still works on it because zero typers returns before
     * dialog is read.
     */
    public static final DialogTypingState EMPTY = new DialogTypingState(Collections.emptyList(), null);

    public final List<Tuple<User, UserTyping>> userTypings;

    public final Peer dialog;

    public DialogTypingState(List<Tuple<User, UserTyping>> userTypings, Peer dialog) {

        this.userTypings = new ArrayList<>(userTypings);
        this.dialog = dialog;
    }

    public boolean isAnyoneTyping() {
        return !userTypings.isEmpty();
    }

    public boolean isPlural() {
        return userTypings.size() > 1;
    }

    /**
     * Text depends on the count: a single typer yields userContent as is in a one-to-one dialog
     * and their first name elsewhere; two give e.g. "Ann and Bob" when inWord is "and"; three or
     * more give the count then peopleContent, e.g. "3 people".
     */
    public String formatTypingText(Context context, String inWord, String userContent, String peopleContent) {

        switch (userTypings.size()) {
            case 0:
                return "";
            case 1:
                if (dialog.getType() == Peers.PeerType.USER) {
                    return userContent;
                } else {
                    return userTypings.get(0).t1.tryToGetFirstName(context);
                }
            case 2:
                return userTypings.get(0).t1.tryToGetFirstName(context) +
                        " " + inWord + " " +
                        userTypings.get(1).t1.tryToGetFirstName(context);
            default:
                return userTypings.size() + " " + peopleContent;
        }
    }
}
